// Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members this app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The badge is drawn in the target view's overlay, so the target keeps its place in its layout.
 */
public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable mDrawable = new BadgeDrawable();
    private View mTarget;
    private String mText;

    public QBadgeView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(Color.parseColor("#ff3b30"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
            mTarget.removeOnLayoutChangeListener(mLayoutListener);
        }
        mTarget = targetView;
        if (mTarget != null) {
            mDrawable.setBounds(0, 0, mTarget.getWidth(), mTarget.getHeight());
            mTarget.getOverlay().add(mDrawable);
            mTarget.addOnLayoutChangeListener(mLayoutListener);
        }
        return this;
    }

    private final OnLayoutChangeListener mLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        return setBadgeText(badgeNumber > 99 ? "99+" : badgeNumber > 0 ? String.valueOf(badgeNumber) : badgeNumber < 0 ? "" : null);
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mText = badgeText;
        mDrawable.invalidateSelf();
        if (mTarget != null) mTarget.invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate argument is ignored here and the badge is just cleared, whereas the
        // library's QBadgeView can play a hide animation when animate is true.
        setBadgeText(null);
    }

    private final class BadgeDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            if (mText == null) return;
            float density = getResources().getDisplayMetrics().density;
            float right = getBounds().right;
            float top = getBounds().top;
            if (mText.isEmpty()) {
                float radius = 4 * density;
                canvas.drawCircle(right - radius, top + radius, radius, mBackgroundPaint);
                return;
            }
            float height = 16 * density;
            float width = Math.max(height, mTextPaint.measureText(mText) + 8 * density);
            RectF rect = new RectF(right - width, top, right, top + height);
            canvas.drawRoundRect(rect, height / 2, height / 2, mBackgroundPaint);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            canvas.drawText(mText, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
