// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date picker (year, month, day wheels: a DatePicker in spinner mode) in a dialog with
 * 取消 / 确定; 确定 hands the chosen day to the OnTimeSelectListener.
 */
public class TimePickerView {

    private final OnTimeSelectListener mListener;
    private final DatePicker mDatePicker;
    private final AlertDialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, ViewGroup decorView) {
        mListener = listener;
        mDatePicker = new DatePicker(decorView != null ? decorView.getContext() : context, null, 0,
                android.R.style.Widget_Holo_DatePicker);
        mDatePicker.setCalendarViewShown(false);
        mDialog = new AlertDialog.Builder(context)
                .setView(mDatePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDatePicker.clearFocus();
                        Calendar chosen = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                        if (mListener != null) mListener.onTimeSelect(chosen.getTime(), mDatePicker);
                    }
                })
                .create();
    }

    /** The day the wheels show when opened; null leaves them as they are. */
    public void setDate(Calendar date) {
        if (date == null) return;
        mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        mDialog.show();
    }
}
