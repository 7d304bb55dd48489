/*
 * Connects a TeacherCourseFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it and stores it in the fragment's fields. It also gives the return icon and
 * the date label a debounced click listener that forwards to onViewClicked. unbind reverses this
 * by clearing the fragment fields and both listeners, and it may run only once.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.SelectTimeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TeacherCourseFragment_ViewBinding implements Unbinder {
  private TeacherCourseFragment target;

  private View ivTeachervideoReturnView;

  private View tvMainDateView;

  public TeacherCourseFragment_ViewBinding(TeacherCourseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so
    // every id here must exist.
    view = Utils.findRequiredView(source, R.id.iv_teachervideo_return, "field 'ivTeachervideoReturn' and method 'onViewClicked'");
    target.ivTeachervideoReturn = Utils.castView(view, R.id.iv_teachervideo_return, "field 'ivTeachervideoReturn'", ImageView.class);
    ivTeachervideoReturnView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.teacher_res_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.teacher_res_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivTeachervideoEmptydata = Utils.findRequiredViewAsType(source, R.id.iv_teachervideo_emptydata, "field 'ivTeachervideoEmptydata'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_main_date, "field 'tvMainDate' and method 'onViewClicked'");
    target.tvMainDate = Utils.castView(view, R.id.tv_main_date, "field 'tvMainDate'", TextView.class);
    tvMainDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.selectTimeView = Utils.findRequiredViewAsType(source, R.id.select_time_view, "field 'selectTimeView'", SelectTimeView.class);
  }

  @Override
  public void unbind() {
    TeacherCourseFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTeachervideoReturn = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.ivTeachervideoEmptydata = null;
    target.tvMainDate = null;
    target.selectTimeView = null;

    // The clickable views are kept in fields only so that their listeners can be removed here.
    ivTeachervideoReturnView.setOnClickListener(null);
    ivTeachervideoReturnView = null;
    tvMainDateView.setOnClickListener(null);
    tvMainDateView = null;
  }
}
