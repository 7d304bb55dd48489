// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/** The classic header and footer: a line of text saying what pulling does in each state. */
public abstract class InternalClassics extends TextView {

    protected InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(60));
        setTextSize(14);
        setTextColor(Color.parseColor("#666666"));
        setText(textOf(RefreshState.None));
    }

    /** The text for a state, or null to keep the current one. */
    protected abstract String textOf(RefreshState state);

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        String text = textOf(newState);
        if (text != null) {
            setText(text);
        }
    }
}
