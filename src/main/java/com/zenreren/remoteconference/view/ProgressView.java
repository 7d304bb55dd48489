/*
 * A plain view that fills a light-blue rectangle over its full height, from the left edge across
 * the fraction of its width set through setProgress.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private double mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#e5f5ff"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fraction is not clamped. A width of 400 with progress 0.25 draws a 100-pixel bar,
        // and values above 1 fill the whole view.
        canvas.drawRect(0, 0, (int) (getWidth() * mProgress), getHeight(), mPaint);

    }

    public void setProgress(double progress) {
        mProgress = progress;
        // postInvalidate queues a redraw and may be called from any thread.
        postInvalidate();
    }

}
