// Stand-in for BasePopup 2.x (razerdp.basepopup), which no registry serves: only the members this app calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup on android.widget.PopupWindow. The popup window covers the screen with a background
 * colour (dim by default); the content view made by {@link #onCreateContentView()} sits in it,
 * centred, or next to the anchor given to {@link #showPopupWindow(View)} as
 * {@link #setPopupGravity} says (TOP: above the anchor, BOTTOM: below it, LEFT / RIGHT: beside
 * it, CENTER_HORIZONTAL / CENTER_VERTICAL: centred on it). Back or a tap outside the content
 * dismisses it.
 */
public abstract class BasePopupWindow {

    private static final int DEFAULT_BACKGROUND = 0x8f000000;

    private final Context mContext;
    private final View mContentView;
    private final PopupRoot mRoot;
    private final PopupWindow mPopupWindow;
    private int mGravity = Gravity.NO_GRAVITY;
    private boolean mDismissing;
    private OnDismissListener mOnDismissListener;

    /** Called when the popup has been dismissed (by {@link #dismiss()}, Back or a tap outside). */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mRoot = new PopupRoot(context);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        mRoot.addView(mContentView, new FrameLayout.LayoutParams(
                lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.setBackgroundColor(DEFAULT_BACKGROUND);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the content must not reach the dismissing background.
        mContentView.setClickable(true);
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDismissing = false;
                if (mOnDismissListener != null) mOnDismissListener.onDismiss();
            }
        });
    }

    /** The popup's content; called once, from the constructor. */
    public abstract View onCreateContentView();

    /** Inflates a layout for {@link #onCreateContentView()}, keeping its root's layout size. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Grows from (or shrinks to) the centre of the content. */
    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation animation = in
                ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /** The colour that covers the screen around the content (0 for none). */
    public BasePopupWindow setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    /** Shows the content centred on the screen (or as the gravity says, relative to the screen). */
    public void showPopupWindow() {
        View parent = windowView();
        if (parent == null) return;
        mRoot.anchor = null;
        show(parent);
    }

    /** Shows the content next to {@code anchorView}, as the gravity says (below it by default). */
    public void showPopupWindow(View anchorView) {
        Rect rect = new Rect();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        mRoot.anchor = rect;
        show(anchorView);
    }

    private void show(View parent) {
        if (isShowing()) return;
        mDismissing = false;
        mRoot.requestLayout();
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        if (animation != null) mContentView.startAnimation(animation);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing() && !mDismissing;
    }

    /** Plays the dismiss animation, if any, then closes the popup. */
    public void dismiss() {
        if (!isShowing()) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        animation.setFillAfter(true);
        mContentView.startAnimation(animation);
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentView.clearAnimation();
                if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
            }
        }, animation.getDuration());
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    private View windowView() {
        Context context = mContext;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    /** The full-screen holder: lays the content out centred, or next to the anchor. */
    private final class PopupRoot extends FrameLayout {

        Rect anchor;

        PopupRoot(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View content = mContentView;
            int w = content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            int width = right - left;
            int height = bottom - top;
            int x;
            int y;
            int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (anchor == null) {
                x = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? width - w : (width - w) / 2;
                y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? height - h : (height - h) / 2;
            } else {
                int[] origin = new int[2];
                getLocationOnScreen(origin);
                Rect a = new Rect(anchor);
                a.offset(-origin[0], -origin[1]);
                if (horizontal == Gravity.LEFT) x = a.left - w;
                else if (horizontal == Gravity.RIGHT) x = a.right;
                else if (horizontal == Gravity.CENTER_HORIZONTAL) x = a.centerX() - w / 2;
                else x = a.left;
                if (vertical == Gravity.TOP) y = a.top - h;
                else if (vertical == Gravity.CENTER_VERTICAL) y = a.centerY() - h / 2;
                else y = a.bottom;
                x = Math.max(0, Math.min(x, width - w));
                y = Math.max(0, Math.min(y, height - h));
            }
            content.layout(x, y, x + w, y + h);
        }
    }
}
