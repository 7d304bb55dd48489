/*
 * A single header row sits above the items and is hidden by a top padding equal to minus its
 * height. onTouchEvent runs a four-state machine. A downward drag that starts at the top sets the
 * padding to drag/RATIO minus the height. On release the header is either held fully open while
 * the listener loads, or collapsed again. onRefreshComplete returns to the hidden state. Pulls are
 * tracked only while a listener is set and no load is running.
 */
package com.example.multichatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉加载更早消息的ListView：列表在顶部时下拉露出头部，松开超过头部高度即回调 onRefresh，
 * 加载完成后调用 onRefreshComplete 收起头部。头部是列表唯一的 header view。
 */
public class MyListView extends ListView {

    /**
     * DONE means the header is hidden, PULL partly shown, RELEASE dragged past its full height,
     * and REFRESHING held open until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    //手指移动距离与头部露出距离之比
    private static final int RATIO = 2;

    private LinearLayout headView;
    private ProgressBar progressBar;
    private TextView tipsView;
    /**
     * 50dp converted to pixels by screen density, for example 100 px at density 2.0.
     */
    private int headHeight;
    private int state = STATE_DONE;
    /**
     * Y of the touch where the pull began; offsets are measured from it.
     */
    private float startY;
    /**
     * True while a pull from the top of the list is being tracked; it is reset on up or cancel.
     */
    private boolean recording;
    private OnRefreshListener refreshListener;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // The progress bar is a square half the header's height, and the tip text sits half of
        // that to its right: a 50 px bar and a 25 px margin for a 100 px header.
        int size = headHeight / 2;
        headView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        tipsView = new TextView(context);
        tipsView.setTextColor(0xFF888888);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight);
        tipsParams.leftMargin = size / 2;
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        headView.addView(tipsView, tipsParams);
        // A negative top padding equal to the height moves the header's content out of view
        // without removing the header.
        headView.setPadding(0, -headHeight, 0, 0);
        // With null data and isSelectable false, the header cannot be clicked or selected as a
        // list item.
        addHeaderView(headView, null, false);
        changeState(STATE_DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, nothing is tracked, so a second drag cannot call onRefresh again. The
        // event still goes to ListView for scrolling.
        if (refreshListener != null && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that starts lower in the list begins tracking once the first row is
                    // visible. startY is reset to that point so the header opens from zero.
                    if (!recording && getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = ev.getY();
                    }
                    if (recording) {
                        // Example with headHeight 100: a 240 px drag gives offset 120, padding 20
                        // and RELEASE; a 120 px drag gives offset 60, padding -40 and PULL.
                        int offset = (int) ((ev.getY() - startY) / RATIO);
                        if (offset > 0) {
                            headView.setPadding(0, offset - headHeight, 0, 0);
                            changeState(offset >= headHeight ? STATE_RELEASE : STATE_PULL);
                            // Keeps the list at its first row while the header grows, so the drag
                            // opens the header instead of scrolling items.
                            setSelection(0);
                        } else if (state != STATE_DONE) {
                            changeState(STATE_DONE);
                            headView.setPadding(0, -headHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == STATE_RELEASE) {
                        changeState(STATE_REFRESHING);
                        // Zero padding shows the header at exactly its full height while loading.
                        headView.setPadding(0, 0, 0, 0);
                        refreshListener.onRefresh();
                    } else if (state == STATE_PULL) {
                        changeState(STATE_DONE);
                        headView.setPadding(0, -headHeight, 0, 0);
                    }
                    recording = false;
                    break;
            }
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_PULL:
            case STATE_DONE:
                progressBar.setVisibility(View.GONE);
                tipsView.setText("下拉加载更多消息");
                break;
            case STATE_RELEASE:
                progressBar.setVisibility(View.GONE);
                tipsView.setText("松开加载更多消息");
                break;
            case STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                tipsView.setText("正在加载...");
                break;
        }
    }

    /**
     * Passing null turns the pull gesture off, because onTouchEvent checks for a listener first.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 加载结束，收起头部
     */
    public void onRefreshComplete() {
        // Until this runs, state stays REFRESHING and further pulls are ignored. It changes views,
        // so call it on the UI thread.
        changeState(STATE_DONE);
        headView.setPadding(0, -headHeight, 0, 0);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
