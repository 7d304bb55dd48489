// Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;

/**
 * A month grid (weeks from Sunday, six rows, days of the neighbouring months in grey). It opens on
 * the current month with today selected. Tapping a day selects it (a day of another month first
 * turns to that month); a horizontal swipe turns the month when the month view is scrollable.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /** A tapped day outside the allowed range (this calendar has no range limit). */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** Month view / week view switches; this calendar only has the month view. */
    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#cccccc");
    private static final int COLOR_WEEK = Color.parseColor("#999999");
    private static final int COLOR_ACCENT = Color.parseColor("#3f8cff");

    private final TextView[] mCells = new TextView[42];
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShowYear;
    private int mShowMonth;
    private Calendar mSelected;
    private boolean mMonthViewScrollable = true;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnViewChangeListener mViewChangeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mShowYear = mCurYear;
        mShowMonth = mCurMonth;
        mSelected = new Calendar(mCurYear, mCurMonth, mCurDay);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekRow = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setText(day);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(COLOR_WEEK);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekRow.addView(label, new LinearLayout.LayoutParams(0, dp(32), 1));
        }
        column.addView(weekRow);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                FrameLayout cell = new FrameLayout(context);
                TextView dayView = new TextView(context);
                dayView.setGravity(Gravity.CENTER);
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                dayView.setOnClickListener(mCellClick);
                cell.addView(dayView, new LayoutParams(dp(36), dp(36), Gravity.CENTER));
                line.addView(cell, new LinearLayout.LayoutParams(0, dp(44), 1));
                mCells[row * 7 + col] = dayView;
            }
            column.addView(line);
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final OnClickListener mCellClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] date = (int[]) v.getTag();
            select(date[0], date[1], date[2], true);
        }
    };

    /** Draws the shown month. */
    private void refresh() {
        java.util.Calendar day = new GregorianCalendar(mShowYear, mShowMonth - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, -(day.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (TextView cell : mCells) {
            int year = day.get(java.util.Calendar.YEAR);
            int month = day.get(java.util.Calendar.MONTH) + 1;
            int date = day.get(java.util.Calendar.DAY_OF_MONTH);
            cell.setTag(new int[]{year, month, date});
            cell.setText(String.valueOf(date));
            boolean inMonth = year == mShowYear && month == mShowMonth;
            boolean today = year == mCurYear && month == mCurMonth && date == mCurDay;
            if (inMonth && mSelected != null && mSelected.isSameDay(year, month, date)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(COLOR_ACCENT);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(!inMonth ? COLOR_OTHER_MONTH : today ? COLOR_ACCENT : COLOR_TEXT);
            }
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void showMonth(int year, int month) {
        if (year == mShowYear && month == mShowMonth) return;
        mShowYear = year;
        mShowMonth = month;
        refresh();
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    private void select(int year, int month, int day, boolean isClick) {
        showMonth(year, month);
        mSelected = new Calendar(year, month, day);
        refresh();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
    }

    private void turnMonth(int delta) {
        java.util.Calendar month = new GregorianCalendar(mShowYear, mShowMonth - 1, 1);
        month.add(java.util.Calendar.MONTH, delta);
        showMonth(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH) + 1);
    }

    /** Shows the previous month. */
    public void scrollToPre(boolean smoothScroll) {
        // The smoothScroll argument is ignored in this stub, so the month changes at once, unlike
        // the library, which can animate the page turn.
        turnMonth(-1);
    }

    /** Shows the next month. */
    public void scrollToNext(boolean smoothScroll) {
        turnMonth(1);
    }

    /** Shows the month of this day and selects it (reported with isClick false); month is 1..12. */
    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        // smoothScroll is ignored here as well, and the month is drawn at once.
        select(year, month, day, false);
    }

    public void clearSingleSelect() {
        mSelected = null;
        refresh();
    }

    /** Whether a horizontal swipe turns the month. */
    public void setMonthViewScrollable(boolean monthViewScrollable) {
        mMonthViewScrollable = monthViewScrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        // The stub stores this listener but never calls it, since it has no week view. The library
        // reports switches between its month and week views through it.
        mViewChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mMonthViewScrollable) {
            float dx = Math.abs(ev.getX() - mDownX);
            return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mMonthViewScrollable;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (mMonthViewScrollable && Math.abs(dx) > mTouchSlop) {
                    turnMonth(dx < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
