/*
 * Lets the user pick a filter as a day range, a single month or all dates, and returns the choice
 * to the previous screen. One DatePicker serves every mode: isstartDate picks which label it
 * edits, and isselectByDay picks whether changes land in a day label or in the month text, both
 * read by onDateSetListener. Taps go through onViewClicked. The confirm button runs
 * finishActivity, which blanks the values that do not belong to the active mode and hands start,
 * end and month back in a Bundle before popping. Day and month mode differ by whether one picker
 * column is shown, toggled by initDayPicker and initMonthPicker.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFilterFragment extends BaseFragment {

    private static final String TAG = "DateFilterActivity";
@BindView(R.id.tv_date_label)
    TextView tvDateLabel;
    @BindView(R.id.tv_switch_filter)
    TextView tvSwitchFilter;
    @BindView(R.id.fragmen_pickview)
    FrameLayout fragmenPickview;
    @BindView(R.id.iv_filter_return)
    ImageView ivreturn;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_to_label)
    TextView tvToLabel;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.cl_day_filter)
    ConstraintLayout clDayFilter;
    @BindView(R.id.tv_month)
    TextView tvmonth;
    @BindView(R.id.tv_datefilter_ok)
    TextView tvok;
    @BindView(R.id.datepicker)
    DatePicker datepicker;
    @BindView(R.id.iv_cutvideobg)
    ImageView ivCutvideobg;
    /**
     * True while the start label is the one the picker edits; when false, picker changes go to the
     * end label.
     */
    private boolean isstartDate = true;
    /**
     * Read by onDateSetListener: true writes picker changes into a day label, false writes them
     * into the month text.
     */
    private boolean isselectByDay = true;
    /**
     * Toggled by the all-dates button; when true, finishActivity returns start, end and month all
     * empty.
     */
    private boolean misSelectAll = false;
    private Unbinder unbinder;
    /**
     * Today as year-month-day without zero padding, captured once in onViewCreated and used to
     * seed the end label the first time it is tapped.
     */
    private String mcurrentTime;
    @BindView(R.id.tv_all_date)
    TextView tvAllDate;
    /**
     * Month result as year-month; finishActivity empties it unless month mode is active.
     */
    private String mmonth;

    public static DateFilterFragment newInstance() {
        return new DateFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_date_filter, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the picker on today with onDateSetListener attached; every later re-seed goes
        // through setDatePicker, which calls init again with the same listener.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        // Hides the calendar so only the spinners remain, which is the child layout initDayPicker
        // and initMonthPicker reach into.
        datepicker.setCalendarViewShown(false);
        // The picker's month is zero-based, hence the +1.
        mcurrentTime = datepicker.getYear() + "-" + (datepicker.getMonth() + 1) + "-" + datepicker.getDayOfMonth();
        tvTimeStart.setText(mcurrentTime);
        tvTimeStart.setTextColor(getResources().getColor(R.color.date_filter_date_focus));
        tvTimeEnd.setTextColor(getResources().getColor(R.color.date_filter_date_unfocus));
        initDayPicker();
    }

    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            // Depth-first: a nested group is searched fully before the next sibling, and the first
            // DatePicker found is returned; a null group or no match gives null.
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Searches this screen's views (not the whole window, where a fragment below may hold another
     * DatePicker) and uses the first DatePicker met depth-first. The third child inside the
     * picker's first two nested layouts is shown in day mode and hidden by initMonthPicker. This
     * rests on the platform's internal child order for the picker with its calendar view turned
     * off.
     */
    private void initDayPicker() {
        DatePicker mDatePicker = findDatePicker((ViewGroup) getView());
        ((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
    }

    /**
     * Same lookup as initDayPicker; GONE rather than INVISIBLE lets the remaining spinners take
     * the freed space.
     */
    private void initMonthPicker() {
        DatePicker mDatePicker = findDatePicker((ViewGroup) getView());
        ((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_filter_return, R.id.tv_switch_filter, R.id.tv_time_end, R.id.tv_time_start, R.id.tv_datefilter_ok, R.id.tv_all_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Toggles all-dates mode: turning it on hides the picker and both date areas, turning
            // it off restores the picker plus whichever area the current mode uses.
            case R.id.tv_all_date:
                if (!misSelectAll) {
                    misSelectAll = true;
                    tvAllDate.setBackgroundResource(R.drawable.all_date_focus);
                    tvAllDate.setTextColor(getResources().getColor(R.color.white));
                    allDateSwitch(View.INVISIBLE);
                } else {
                    misSelectAll = false;
                    tvAllDate.setBackgroundResource(R.drawable.all_date_unfocus);
                    tvAllDate.setTextColor(getResources().getColor(R.color.base_color));
                    allDateSwitch(View.VISIBLE);
                }
                break;
            case R.id.tv_datefilter_ok:
                finishActivity();
                break;
            case R.id.iv_filter_return:
                pop();
                break;
            case R.id.tv_time_start:
                // Focuses the start label and re-seeds the picker from its text, so spinner moves
                // continue from that date.
                isstartDate =true;
                tvTimeStart.setBackgroundResource(R.drawable.datefilter_border_focus);
                tvTimeEnd.setBackgroundResource(R.drawable.datefilter_border_unfocus);
                tvTimeStart.setTextColor(getResources().getColor(R.color.date_filter_date_focus));
                tvTimeEnd.setTextColor(getResources().getColor(R.color.date_filter_date_unfocus));
                tvSwitchFilter.setText("按时间段选择");
                setDatePicker(tvTimeStart.getText().toString());
                break;
            case R.id.tv_time_end:
                isstartDate = false;
                tvTimeStart.setBackgroundResource(R.drawable.datefilter_border_unfocus);
                tvTimeEnd.setBackgroundResource(R.drawable.datefilter_border_focus);
                tvTimeStart.setTextColor(getResources().getColor(R.color.date_filter_date_unfocus));
                tvTimeEnd.setTextColor(getResources().getColor(R.color.date_filter_date_focus));
                //no end date chosen yet: start from today
                if (tvTimeEnd.getText().equals("结束日期")){
                    tvTimeEnd.setText(mcurrentTime);
                    // An empty string makes setDatePicker use today, matching the text just put in
                    // the label.
                    setDatePicker("");
                } else {
                    setDatePicker(tvTimeEnd.getText().toString());
                }
                tvSwitchFilter.setText("按时间段选择");
                break;
            case R.id.tv_switch_filter:
                switchDateType();
                break;
        }
    }

    /**
     * With VISIBLE, the picker comes back along with only the area for the current mode, read from
     * the switch label: the day range when it reads the period text, otherwise the month text. Any
     * other value hides all three, so the picker, day range and month are never left half shown.
     */
    private void allDateSwitch(int i){
        if (i ==View.VISIBLE) {
            datepicker.setVisibility(i);
            if (tvSwitchFilter.getText().equals("按时间段选择")) {
                clDayFilter.setVisibility(i);
            } else {
                tvmonth.setVisibility(i);
            }
        } else { //Invisible
            clDayFilter.setVisibility(i);
            tvmonth.setVisibility(i);
            datepicker.setVisibility(i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches their click listeners; the fields are null
        // afterwards, so no code may touch them after this point.
        unbinder.unbind();
    }


    /**
     * Flips between period and month mode, using the switch label text as the record of the mode.
     * Going to period mode shows the day row, restores the day column and re-seeds the picker from
     * whichever label is focused. Going to month mode builds the month text from the picker's
     * current state, for example month index 2 gives "-3", and hides the day column.
     */
    private void switchDateType(){
        if (tvSwitchFilter.getText().equals("按月选择")){
            //切换为按时间段选择
            tvSwitchFilter.setText("按时间段选择");
            clDayFilter.setVisibility(View.VISIBLE);
            tvmonth.setVisibility(View.GONE);
            isselectByDay = true;
            initDayPicker();
            if (isstartDate) {
                setDatePicker(tvTimeStart.getText().toString());
            } else {
                setDatePicker(tvTimeEnd.getText().toString());
            }
        } else {
            isselectByDay = false;
            mmonth = datepicker.getYear() + "-" + (datepicker.getMonth() + 1);
            tvSwitchFilter.setText("按月选择");
            clDayFilter.setVisibility(View.INVISIBLE);
            tvmonth.setVisibility(View.VISIBLE);
            tvmonth.setText(mmonth);
            initMonthPicker();
        }
    }

    /**
     * Re-initialises the picker from a label's text. An empty string means today; otherwise the
     * text must be numeric year-month-day, either in the padded form onDateSetListener writes or
     * the unpadded form built in onViewCreated.
     */
    private void setDatePicker(String curtext) {
        if (curtext.equals("")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        } else {
            String[] date = curtext.split("-", 3);
            Calendar calendar = Calendar.getInstance();
            String year = date[0];
            String month = date[1];
            String day = date[2];
            // A leading zero is blanked and trimmed, so "03" becomes "3"; months 10 to 12 start
            // with '1' and are left as they are.
            if (month.charAt(0) == '0') {
                month = month.replace('0', ' ').trim();
            }
            // The month goes back to zero-based. Calendar is lenient by default, so an
            // out-of-range day rolls into the next month, and the get calls below read the
            // normalised values.
            calendar.set(Integer.valueOf(year).intValue(), Integer.valueOf(month).intValue() - 1, Integer.valueOf(day).intValue());
            datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        }
    }


    /**
     * Mirrors each picker change into the active label. Months are padded to two digits:
     * monthOfYear 2 writes "-03", while from 9 upward no zero is needed, so 9 writes "-10". Days
     * are not padded.
     */
    private DatePicker.OnDateChangedListener onDateSetListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Log.i(TAG, "onDateSet: year " + year + "    monthOfYear " + monthOfYear + "  dayOfMonth " + dayOfMonth);

            if (isselectByDay) {
                String str = "-0";
                if (monthOfYear >= 9) {
                    str = "-";
                }
                if (isstartDate) {
                    tvTimeStart.setText(year + str + (monthOfYear + 1) + "-" + dayOfMonth);
                } else {
                    tvTimeEnd.setText(year + str + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            } else {
                String str = "-0";
                if (monthOfYear >= 9) {
                    str = "-";
                }
                mmonth = year + str + (monthOfYear + 1);
                tvmonth.setText(mmonth);
            }
        }
    };

    /**
     * Builds the result from the active mode. All dates: start, end and month are all empty. Month
     * mode: only the month is kept. Period mode: the month is emptied and any label still showing
     * its placeholder becomes empty, so an untouched end date returns an empty string.
     */
    private void finishActivity() {
        if (misSelectAll) {  //全部日期
            tvTimeStart.setText("");
            tvTimeEnd.setText("");
            mmonth = "";
        } else if (tvSwitchFilter.getText().equals("按月选择")) {
            tvTimeStart.setText("");
            tvTimeEnd.setText("");
        } else {
            mmonth = "";
            if (tvTimeStart.getText().equals("起始日期")) {
                tvTimeStart.setText("");
            }
            if (tvTimeEnd.getText().equals("结束日期")) {
                tvTimeEnd.setText("");
            }
        }

        // All three keys are always put, empty when unused, and the bundle is handed back under
        // code 3 before the screen is popped.
        Bundle bundle = new Bundle();
        bundle.putString("starttime",tvTimeStart.getText().toString());
        bundle.putString("endtime",tvTimeEnd.getText().toString());
        bundle.putString("month",mmonth);
        setFragmentResult(3,bundle);
        pop();
    }

    private String getDayTime(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String reDate = dateFormat.format(date);
        return reDate;
    }

    private String getMonthTime(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String reDate = dateFormat.format(date);
        return reDate;
    }
}
