/*
 * A ListView that measures itself to the full height of all its rows, so it can be placed inside
 * another scrolling container.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SearchHistoryListView extends ListView {
    public SearchHistoryListView(Context context) {
        super(context);
    }

    public SearchHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining bits while staying practically unlimited under AT_MOST.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
