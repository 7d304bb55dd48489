/*
 * Connects MainFragment's fields to views in its layout: a search icon, a profile image, the list,
 * its refresh container, an empty-state text and the calendar views. Both clickable views forward
 * taps to the same onViewClicked(View) and pass the tapped view, so one method serves both. unbind
 * nulls every field, detaches both listeners and throws if called twice.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.CusCalendarTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View view7f090215;

  private View view7f090202;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view7f090215 = view;
    // The debounced listener passes the tapped view itself, so onViewClicked receives whichever of
    // the two views was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A missing required view fails here, with the field name in the message, rather than later as
    // a null field.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mycollect_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mycollect_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_main_personcenter, "field 'ivMainPersoncenter' and method 'onViewClicked'");
    target.ivMainPersoncenter = Utils.castView(view, R.id.iv_main_personcenter, "field 'ivMainPersoncenter'", CircleImageView.class);
    view7f090202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mCusCalendarTopView = Utils.findRequiredViewAsType(source, R.id.cus_calendar_top_view, "field 'mCusCalendarTopView'", CusCalendarTopView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // The target is cleared before the fields, so a second call throws here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.mRecyclerview = null;
    target.mRefreshLayout = null;
    target.ivMainPersoncenter = null;
    target.mEmptyView = null;
    target.mCusCalendarTopView = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;

    // The click views are held separately because their listeners keep pointing at the fragment
    // until they are removed here.
    view7f090215.setOnClickListener(null);
    view7f090215 = null;
    view7f090202.setOnClickListener(null);
    view7f090202 = null;
  }
}
