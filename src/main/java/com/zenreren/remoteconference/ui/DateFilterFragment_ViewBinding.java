/*
 * Connects DateFilterFragment's view fields to views found by id under a given root, and routes
 * clicks on the six clickable views to its onViewClicked. The constructor fills every field and
 * listener in one pass. unbind undoes both and may run only once, since a second call finds target
 * null and throws. The clickable views are kept in their own fields so unbind can still detach
 * their listeners after the fragment's fields are cleared.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class DateFilterFragment_ViewBinding implements Unbinder {
  private DateFilterFragment target;

  private View tvSwitchFilterView;

  private View ivReturnView;

  private View tvTimeStartView;

  private View tvTimeEndView;

  private View tvDatefilterOkView;

  private View tvAllDateView;

  public DateFilterFragment_ViewBinding(final DateFilterFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing or the view has
    // another type, so a layout change shows up here and not as a later null.
    target.tvDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_date_label, "field 'tvDateLabel'", TextView.class);
    // For a clickable view the view is fetched once, cast into the fragment field, kept in a local
    // field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_switch_filter, "field 'tvSwitchFilter' and method 'onViewClicked'");
    target.tvSwitchFilter = Utils.castView(view, R.id.tv_switch_filter, "field 'tvSwitchFilter'", TextView.class);
    tvSwitchFilterView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can branch on its id.
        target.onViewClicked(p0);
      }
    });
    target.fragmenPickview = Utils.findRequiredViewAsType(source, R.id.fragmen_pickview, "field 'fragmenPickview'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_filter_return, "field 'ivreturn' and method 'onViewClicked'");
    target.ivreturn = Utils.castView(view, R.id.iv_filter_return, "field 'ivreturn'", ImageView.class);
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_start, "field 'tvTimeStart' and method 'onViewClicked'");
    target.tvTimeStart = Utils.castView(view, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    tvTimeStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToLabel = Utils.findRequiredViewAsType(source, R.id.tv_to_label, "field 'tvToLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'tvTimeEnd' and method 'onViewClicked'");
    target.tvTimeEnd = Utils.castView(view, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    tvTimeEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDayFilter = Utils.findRequiredViewAsType(source, R.id.cl_day_filter, "field 'clDayFilter'", ConstraintLayout.class);
    target.tvmonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvmonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_datefilter_ok, "field 'tvok' and method 'onViewClicked'");
    target.tvok = Utils.castView(view, R.id.tv_datefilter_ok, "field 'tvok'", TextView.class);
    tvDatefilterOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.datepicker, "field 'datepicker'", DatePicker.class);
    target.ivCutvideobg = Utils.findRequiredViewAsType(source, R.id.iv_cutvideobg, "field 'ivCutvideobg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_all_date, "field 'tvAllDate' and method 'onViewClicked'");
    target.tvAllDate = Utils.castView(view, R.id.tv_all_date, "field 'tvAllDate'", TextView.class);
    tvAllDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DateFilterFragment target = this.target;
    // target is cleared right after this check, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment keeps no reference to the destroyed view tree.
    target.tvDateLabel = null;
    target.tvSwitchFilter = null;
    target.fragmenPickview = null;
    target.ivreturn = null;
    target.tvTimeStart = null;
    target.tvToLabel = null;
    target.tvTimeEnd = null;
    target.clDayFilter = null;
    target.tvmonth = null;
    target.tvok = null;
    target.datepicker = null;
    target.ivCutvideobg = null;
    target.tvAllDate = null;

    // Listeners are detached through the kept views, because the fragment's own fields are already
    // null at this point.
    tvSwitchFilterView.setOnClickListener(null);
    tvSwitchFilterView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvTimeStartView.setOnClickListener(null);
    tvTimeStartView = null;
    tvTimeEndView.setOnClickListener(null);
    tvTimeEndView = null;
    tvDatefilterOkView.setOnClickListener(null);
    tvDatefilterOkView = null;
    tvAllDateView.setOnClickListener(null);
    tvAllDateView = null;
  }
}
