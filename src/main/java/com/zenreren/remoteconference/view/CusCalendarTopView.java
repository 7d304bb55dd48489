/*
 * Builds its three children in code, with no layout file: a square left arrow, a weighted title
 * that fills the remaining width, and a square right arrow. Arrow clicks go to the callback when
 * one is set. setTitle changes the title text from outside.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the home calendar: "‹" (previous month), the month shown, "›" (next month).
 */
public class CusCalendarTopView extends LinearLayout {

    public interface CusCalendarTopViewCallback {
        /**
         * Called for the left arrow.
         */
        void onCLickLeft();

        void onClickRight();
    }

    private final TextView mTvTitle;
    /**
     * Null until set; arrow clicks do nothing until then.
     */
    private CusCalendarTopViewCallback mCallback;

    public CusCalendarTopView(Context context) {
        // Passes null attributes, so code-built and inflated instances go through the same
        // construction.
        this(context, null);
    }

    public CusCalendarTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 dp in pixels; a density of 2.0 gives 88. It is used as both the row height and the
        // arrow width, so the arrows are square.
        int height = (int) (44 * getResources().getDisplayMetrics().density);

        TextView left = arrow(context, "‹");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onCLickLeft();
            }
        });
        addView(left, new LayoutParams(height, height));

        mTvTitle = new TextView(context);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Zero width with weight 1 lets the title take all the width the two arrows leave and
        // centre its text there.
        addView(mTvTitle, new LayoutParams(0, height, 1));

        TextView right = arrow(context, "›");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onClickRight();
            }
        });
        addView(right, new LayoutParams(height, height));
    }

    /**
     * Both arrows share this style and differ only in text and click target.
     */
    private static TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextColor(Color.parseColor("#666666"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return arrow;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setCusCalendarTopViewCallback(CusCalendarTopViewCallback callback) {
        mCallback = callback;
    }
}
