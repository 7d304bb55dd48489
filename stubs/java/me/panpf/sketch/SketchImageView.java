// Stand-in for Sketch (me.panpf.sketch), which no registry serves: only the members this app calls.
package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView whose images are loaded with Glide. With zoom enabled, two fingers scale the view
 * (1x to 4x) and one finger moves the enlarged picture; back at 1x it sits in place again.
 */
public class SketchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private boolean mZoomEnabled;
    private ScaleGestureDetector mScaleDetector;
    private boolean mGestureTaken;
    private float mLastX;
    private float mLastY;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param uri an http(s) URL, a file path or a content/file/android.resource URI */
    public void displayImage(String uri) {
        Glide.with(getContext()).load(uri).into(this);
    }

    public void displayResourceImage(int drawableResId) {
        Glide.with(getContext()).load(drawableResId).into(this);
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
        if (enabled && mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                    setScaleX(scale);
                    setScaleY(scale);
                    if (scale == 1f) {
                        setTranslationX(0);
                        setTranslationY(0);
                    }
                    return true;
                }
            });
        }
        if (!enabled) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGestureTaken = false;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                takeGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScaleX() > 1f && event.getPointerCount() == 1) {
                    float dx = event.getRawX() - mLastX;
                    float dy = event.getRawY() - mLastY;
                    if (mGestureTaken || Math.hypot(dx, dy) > 8 * getResources().getDisplayMetrics().density) {
                        takeGesture(event);
                        setTranslationX(getTranslationX() + dx);
                        setTranslationY(getTranslationY() + dy);
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                    }
                }
                break;
        }
        if (mGestureTaken) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** From here on the gesture zooms or moves: a click or long press already begun is cancelled. */
    private void takeGesture(MotionEvent event) {
        if (mGestureTaken) return;
        mGestureTaken = true;
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
