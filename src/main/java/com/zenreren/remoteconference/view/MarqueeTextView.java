/*
 * Text view whose constructors all chain to the three-argument super constructor, with
 * defStyleAttr 0 when none is given, and which answers true to every focus query regardless of
 * actual focus.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        //始终视为获得焦点，使跑马灯持续滚动
        return true;
    }
}
