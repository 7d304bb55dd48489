/*
 * An ImageSpan for a bitmap that sizes the line around the image, centring it on the text's
 * midline, and then draws the image at that same centre. getSize and draw must compute the same
 * centre, or the reserved space and the drawn image drift apart.
 */
package com.zenreren.themetalk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片（表情）
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            // The text centre lies midway between ascent and descent. With ascent -30 and descent
            // 10, fontHeight is 40 and centerY is -10, so a 60px image sets ascent to -40 and
            // descent to 20, and the line grows to fit it.
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width is the drawable's right bound, which equals its width when the bounds start at
        // 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; adding the mean of descent and ascent gives the text centre, and half
        // the image height moves up to the image top. With baseline 100, ascent -30, descent 10
        // and a 60px image, transY is 100 - 10 - 30 = 60.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
