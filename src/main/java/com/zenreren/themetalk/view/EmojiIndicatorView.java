/*
 * A horizontal row of round dots, one per page, each given its own GradientDrawable.
 * playByStartPointToNext recolours only the two indices it is given, so the caller must pass the
 * previously selected index to leave exactly one dot dark.
 */
package com.zenreren.themetalk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 表情分页的圆点指示器，当前页为深色
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF808080;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    private int dotSize;

    public EmojiIndicatorView(Context context) {
        super(context);
        // Every constructor runs init, so dotSize is set before initIndicator uses it.
        init();
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 6dp in pixels, truncated: at density 2.75 this is 16.5, so 16.
        dotSize = (int) (6 * getResources().getDisplayMetrics().density);
    }

    /**
     * 按页数建立圆点，第一页选中
     */
    public void initIndicator(int count) {
        // Clears the old dots, so calling this again with a new page count replaces them rather
        // than appending.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side leaves a full dot width between neighbours.
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            // A new drawable for each dot, so recolouring one never changes another.
            dot.setBackground(createDot(i == 0));
            addView(dot, params);
        }
    }

    /**
     * 选中点从 startPosition 移到 nextPosition
     */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        // Indices outside the dot range are ignored, so -1 or a position past the last dot does
        // nothing.
        if (startPosition >= 0 && startPosition < getChildCount()) {
            getChildAt(startPosition).setBackground(createDot(false));
        }
        if (nextPosition >= 0 && nextPosition < getChildCount()) {
            getChildAt(nextPosition).setBackground(createDot(true));
        }
    }

    private GradientDrawable createDot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return drawable;
    }
}
