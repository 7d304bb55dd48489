// Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The vertical container that holds a CalendarView and the content below it. */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
