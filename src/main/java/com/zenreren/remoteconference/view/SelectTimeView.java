/*
 * A filter panel that lets the user pick either a start/end date range or a single month from one
 * DatePicker, and reports the choice through OnSelectTimeListener. The constructor inflates the
 * layout and seeds the picker and the start field with today. Clicks on the start, end, switch, OK
 * and all-dates controls are routed through onClick. isstartDate picks which range field takes
 * picker changes, and isselectByDay picks range or month, while switchDateType and finishActivity
 * read the mode from the switch button's text. initDayPicker must receive the host activity before
 * the mode is switched, because toggling the day column finds the picker through that activity's
 * window.
 */
package com.zenreren.remoteconference.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenreren.remoteconference.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SelectTimeView";
    OnSelectTimeListener onSelectTimeListener;
    //切换按时间段或按月选择
    TextView tvSwitchFilter;
    //日期选择
    FrameLayout fragmenPickview;
    //开始日期选择展示
    TextView tvTimeStart;
    //开始与结束日期之间的标签
    TextView tvToLabel;
    //结束日期展示
    TextView tvTimeEnd;
    //由月份切换回来的滤筛日期选择
    ConstraintLayout clDayFilter;
    //月份滤筛展示日期
    TextView tvmonth;
    //完成按扭
    TextView tvok;
    //日期选择对象
    DatePicker datepicker;
    //滤筛条件背景图
    ImageView ivCutvideobg;
    //全部日期
    TextView tvAllDate;
    /**
     * Month as year-month text, e.g. "2024-03" after a picker change. It is emptied in range mode
     * when the result is sent.
     */
    private String mmonth;
    //开始日期或结束日期选择，true选择开始日期，false选择结束日期
    private boolean isstartDate = true;
    //是否为按天数过滤
    private boolean isselectByDay = true;
    private Activity mActivity;
    /**
     * Today as year-month-day without zero padding, e.g. "2024-3-5". It fills the end field the
     * first time that field is focused.
     */
    private String mcurrentTime;

    public SelectTimeView(Context context) {
        this(context, null);
    }

    public SelectTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null parent the root's layout_ attributes are dropped, and addView then gives it
        // this FrameLayout's default params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_date_filter, null, false);
        init(inflate);
        addView(inflate);
    }

    private void init(View inflate) {
        tvSwitchFilter = (TextView) inflate.findViewById(R.id.tv_switch_filter);
        tvSwitchFilter.setOnClickListener(this);
        fragmenPickview = (FrameLayout) inflate.findViewById(R.id.fragmen_pickview);
        tvTimeStart = (TextView) inflate.findViewById(R.id.tv_time_start);
        tvTimeStart.setOnClickListener(this);
        tvToLabel = (TextView) inflate.findViewById(R.id.tv_to_label);
        tvTimeEnd = (TextView) inflate.findViewById(R.id.tv_time_end);
        tvTimeEnd.setOnClickListener(this);
        clDayFilter = (ConstraintLayout) inflate.findViewById(R.id.cl_day_filter);
        tvmonth = (TextView) inflate.findViewById(R.id.tv_month);
        tvok = (TextView) inflate.findViewById(R.id.tv_datefilter_ok);
        tvok.setOnClickListener(this);
        datepicker = (DatePicker) inflate.findViewById(R.id.datepicker);
        ivCutvideobg = (ImageView) inflate.findViewById(R.id.iv_cutvideobg);
        tvAllDate = (TextView) inflate.findViewById(R.id.tv_all_date);
        tvAllDate.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Registers onDateSetListener, so every later wheel change updates the focused field or
        // the month label.
        datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        datepicker.setCalendarViewShown(false);
        mcurrentTime = datepicker.getYear() + "-" + (datepicker.getMonth() + 1) + "-" + datepicker.getDayOfMonth();
        tvTimeStart.setText(mcurrentTime);
        tvTimeStart.setTextColor(getResources().getColor(R.color.date_filter_date_focus));
        tvTimeEnd.setTextColor(getResources().getColor(R.color.date_filter_date_unfocus));
    }

    /**
     * 查找DatePicker
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker met in child order, or null for a
        // null group or when none is found.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    public void initDayPicker(Activity activity) {
        mActivity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // If the window holds no DatePicker, picker is null and the next line throws.
        DatePicker picker = findDatePicker(decorView);
        // The path child 0, then child 0, then child 2 relies on the platform's internal view
        // layout of the picker in spinner mode.
        ViewGroup llFirst = (ViewGroup) picker.getChildAt(0);
        ViewGroup llSecond = (ViewGroup) llFirst.getChildAt(0);
        //显示日的选择列
        llSecond.getChildAt(2).setVisibility(View.VISIBLE);
    }

    private void initMonthPicker() {
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // mActivity is only set by initDayPicker, so that call must come first.
        DatePicker picker = findDatePicker(decorView);
        ViewGroup llFirst = (ViewGroup) picker.getChildAt(0);
        ViewGroup llSecond = (ViewGroup) llFirst.getChildAt(0);
        //隐藏日的选择列
        llSecond.getChildAt(2).setVisibility(View.GONE);
    }

    private DatePicker.OnDateChangedListener onDateSetListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Log.i(TAG, "onDateSet: year " + year + "    monthOfYear " + monthOfYear + "  dayOfMonth " + dayOfMonth);
            if (isselectByDay) {
                // Only the month is zero-padded: monthOfYear 2 with day 5 gives "2024-03-5", and
                // monthOfYear 9 gives "2024-10-5".
                String s = monthOfYear >= 9 ? "-" : "-0";
                if (isstartDate) {
                    tvTimeStart.setText(year + s + (monthOfYear + 1) + "-" + dayOfMonth);
                } else {
                    tvTimeEnd.setText(year + s + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            } else {
                String s = monthOfYear >= 9 ? "-" : "-0";
                mmonth = year + s + (monthOfYear + 1);
                tvmonth.setText(mmonth);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The start and end cases both relabel the switch button to range mode, which
            // switchDateType and finishActivity later read as the mode.
            case R.id.tv_switch_filter://切换日月筛选
                switchDateType();
                break;
            case R.id.tv_datefilter_ok:
                finishActivity();
                break;
            case R.id.tv_time_start:
                isstartDate = true;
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
                // On first focus the end field still shows the text 结束日期. It is replaced by today,
                // and the empty string makes setDatePicker reset the picker to now.
                if (tvTimeEnd.getText().equals("结束日期")) {
                    tvTimeEnd.setText(mcurrentTime);
                    setDatePicker("");
                } else {
                    setDatePicker(tvTimeEnd.getText().toString());
                }
                tvSwitchFilter.setText("按时间段选择");
                break;
            case R.id.tv_all_date:
                if (onSelectTimeListener != null) {
                    // Three empty strings tell the listener that no date filter applies.
                    onSelectTimeListener.onSelectTime("", "", "");
                }
                hide();
                break;
        }
    }

    /**
     * When showing, only the panel for the current mode becomes visible, judged by the switch
     * button's text. Hiding hides all three controls.
     */
    private void allDateSwitch(int visibility) {
        if (visibility == View.VISIBLE) {
            datepicker.setVisibility(visibility);
            if (tvSwitchFilter.getText().equals("按时间段选择")) {
                clDayFilter.setVisibility(visibility);
            } else {
                tvmonth.setVisibility(visibility);
            }
        } else {
            //全部筛选控件使用同一可见性
            clDayFilter.setVisibility(visibility);
            tvmonth.setVisibility(visibility);
            datepicker.setVisibility(visibility);
        }
    }

    private void setDatePicker(String time) {
        // An empty string means today. Otherwise the text must hold year, month and day separated
        // by dashes.
        if (time.equals("")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        } else {
            // A limit of 3 keeps the day part whole. Text with fewer than two dashes yields fewer
            // parts, and split[1] or split[2] then throws.
            String[] split = time.split("-", 3);
            Calendar calendar = Calendar.getInstance();
            String year = split[0];
            String month = split[1];
            String day = split[2];
            // For "03" the zeros become spaces (" 3"), and trim leaves "3". Months 10 to 12 never
            // start with '0' and are left as they are.
            if (month.charAt(0) == '0') {
                month = month.replace('0', ' ').trim();
            }
            // Calendar months are zero-based, hence the minus one. init re-registers the listener
            // without firing it.
            calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
            datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateSetListener);
        }
    }

    /**
     * 切换筛选条件
     */
    private void switchDateType() {
        // The mode is read from the button text, where 按月选择 means month mode is currently shown.
        if (tvSwitchFilter.getText().equals("按月选择")) {
            tvSwitchFilter.setText("按时间段选择");
            clDayFilter.setVisibility(VISIBLE);
            tvmonth.setVisibility(GONE);
            isselectByDay = true;
            // Shows the day column again and moves the picker to whichever range field has focus.
            initDayPicker(mActivity);
            if (isstartDate) {
                setDatePicker(tvTimeStart.getText().toString());
            } else {
                setDatePicker(tvTimeEnd.getText().toString());

            }
        } else {
            isselectByDay = false;
            // This first month text is unpadded, e.g. "2024-3". onDateChanged pads it on the next
            // wheel change.
            mmonth = datepicker.getYear() + "-" + (datepicker.getMonth() + 1);
            tvSwitchFilter.setText("按月选择");
            clDayFilter.setVisibility(INVISIBLE);
            tvmonth.setVisibility(VISIBLE);
            tvmonth.setText(mmonth);
            initMonthPicker();
        }
    }

    /**
     * 回调所选时间并隐藏本视图
     */
    private void finishActivity() {
        // Month mode clears both range fields so the listener gets only the month. Range mode
        // clears the month and turns the placeholder texts into empty strings.
        if (tvSwitchFilter.getText().equals("按月选择")) {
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
        if (onSelectTimeListener != null) {
            onSelectTimeListener.onSelectTime(tvTimeStart.getText().toString(), tvTimeEnd.getText().toString(), mmonth);
        }
        hide();
    }

    /**
     * 将给定时间格式化为 yyyy-MM-dd 格式
     */
    private String getDayTime(Date time) {
        // Formats with the default locale and makes a new formatter on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(time);
        return str;
    }

    /**
     * 将给定时间格式化为 yyyy-MM 格式
     */
    private String getMonthTime(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String str = sdf.format(time);
        return str;
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * starttime and endtime are empty in month mode, month is empty in range mode, and all three
     * are empty for the all-dates choice.
     */
    public interface OnSelectTimeListener {
        void onSelectTime(String starttime, String endtime, String month);
    }
}
