/*
 * Ring progress indicator. onDraw paints a full light-grey ring and, over it, an arc that starts
 * at 12 o'clock and grows with progress. setProgress turns a percentage into a negative angle and
 * redraws, and startAnim drives that setter through an ObjectAnimator on the "progress" property.
 * Color and width come from XML attributes and can be changed later, with each setter invalidating
 * the view.
 */
package com.zenreren.remoteconference.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenreren.remoteconference.R;

/**
 * 自定义圆形进度
 */
public class CircularProgressView extends View {

    /**
     * Stored as a negative angle in degrees, so 25 percent is kept as -90.
     */
    protected float progress;
    protected int ringColor;
    protected int ringWidth;
    protected String progressTitle;

    /**
     * Negative so that onDraw's sweep of -progress is positive, meaning clockwise from the top.
     */
    public static final int PROGRESS_FACTOR = -360;
    /**
     * ObjectAnimator resolves this name to setProgress, so renaming that method breaks startAnim.
     */
    public static final String PROGRESS_PROPERTY = "progress";

    protected final Paint paint;
    protected final RectF arcElements;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        // A missing ringColor gives 0, which onDraw treats as unset.
        ringColor = a.getColor(R.styleable.CircularProgressView_ringColor, 0);
        // The default is 20 pixels, since getDimension returns pixels.
        ringWidth = (int) a.getDimension(R.styleable.CircularProgressView_ringWidth, 20);
        progressTitle = a.getString(R.styleable.CircularProgressView_progressTitle);
        a.recycle();

        progress = 0;
        paint = new Paint();
        paint.setAntiAlias(true);

        arcElements = new RectF();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example at 200x200 with ringWidth 20: radius is 90, left and top are 10, and the inset
        // is 10. The arc rect is therefore 20..180, and the 20-pixel stroke centered on it spans
        // 10..190.
        int radius = Math.min(getHeight(), getWidth()) / 2 - ringWidth / 2;
        float left = (getWidth() - radius * 2f) / 2;
        float top = (getHeight() - radius * 2f) / 2;
        int rectInterval = ringWidth / 2;//边界间隔

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        arcElements.set(left + rectInterval, top + rectInterval, left + radius * 2 - rectInterval, top + radius * 2 - rectInterval);

        paint.setColor(Color.parseColor("#EAEAEA"));
        canvas.drawArc(arcElements, 0, 360, false, paint);

        if (ringColor != 0) {
            paint.setColor(ringColor);
            // The start angle -90 is 12 o'clock. With progress -90 the sweep is 90, a clockwise
            // quarter.
            canvas.drawArc(arcElements, -90, -progress, false, paint);
        } else {
            // With ringColor 0 the paint still holds the grey from the background ring, so the arc
            // is drawn in that same grey.
            canvas.drawArc(arcElements, -90, -progress, false, paint);
        }
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public float getProgress() {
        // Returns a fraction, not the percentage given to setProgress: 25 is stored as -90 and
        // read back as 0.25.
        return progress / PROGRESS_FACTOR;
    }

    public void setProgress(float progress) {
        // Example: 50 becomes 0.5 * -360 = -180.
        this.progress = (progress / 100) * PROGRESS_FACTOR;
        invalidate();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidate();
    }


    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public int getRingWidth() {
        return this.ringWidth;
    }

    public void setProgressTitle(String sign) {
        this.progressTitle = sign;
        invalidate();
    }

    public void startAnim(float percentage, boolean isInit) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Start and end are both given, so values passed to setProgress run from 0 up to
        // percentage, a value in 0..100. Each call restarts the ring from empty. With isInit false
        // the duration is 0, so the ring jumps straight to percentage.
        ObjectAnimator progress = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0, percentage);
        progress.setDuration(isInit ? 1000 : 0);
        progress.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(progress);
        animatorSet.start();
    }
}
