/*
 * Binds CollectFragment's views from its inflated layout. The constructor looks up each required
 * id, casts it to its field's type and stores it on the fragment. For five of the views it also
 * keeps the View and attaches a debounced click listener that forwards to the fragment's
 * onViewClicked. unbind reverses all of this once: it clears the stored target, nulls every bound
 * fragment field, then detaches the five listeners and drops the kept views. The constructor must
 * run on the fragment's root view before any bound field is read.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.SelectTimeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * ButterKnife binding. It throws if a required view is missing or has the wrong type, and it
 * routes the return, edit, teacher, delete and date clicks to onViewClicked.
 */
public class CollectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CollectFragment target;

  /**
   * The five View fields keep the clickable views so unbind can still reach them and detach their
   * listeners after the fragment's own fields have been nulled.
   */
  private View ivMycollectreturnView;

  private View tvCollectEditView;

  private View tvMainTeacherView;

  private View tvCollectDeleteView;

  private View tvMainDateView;

  public CollectFragment_ViewBinding(final CollectFragment target, View source) {
    this.target = target;

    // view is reused for each clickable view. findRequiredView throws with the quoted description
    // if the id is absent, and castView throws if the view is not of the given class.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_mycollectreturn, "field 'ivMycollectreturn' and method 'onViewClicked'");
    target.ivMycollectreturn = Utils.castView(view, R.id.iv_mycollectreturn, "field 'ivMycollectreturn'", ImageView.class);
    ivMycollectreturnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five handlers call the same onViewClicked, and the clicked view passed in is the
        // only thing that differs between them.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect_edit, "field 'tvCollectEdit' and method 'onViewClicked'");
    target.tvCollectEdit = Utils.castView(view, R.id.tv_collect_edit, "field 'tvCollectEdit'", TextView.class);
    tvCollectEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // For views without a click handler, findRequiredViewAsType does the lookup and the cast in
    // one step and no View is kept.
    target.tabAfterclassbod = Utils.findRequiredViewAsType(source, R.id.tab_afterclassbod, "field 'tabAfterclassbod'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_main_teacher, "field 'tvMainTeacher' and method 'onViewClicked'");
    target.tvMainTeacher = Utils.castView(view, R.id.tv_main_teacher, "field 'tvMainTeacher'", TextView.class);
    tvMainTeacherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mycollect_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mycollect_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // ivemptydata and cbCollectSelect are both cast to TextView. If either the field or the layout
    // view changes to another type, castView throws at bind time.
    target.ivemptydata = Utils.findRequiredViewAsType(source, R.id.iv_frag_emptydata, "field 'ivemptydata'", TextView.class);
    target.cbCollectSelect = Utils.findRequiredViewAsType(source, R.id.tv_collect_all_select, "field 'cbCollectSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collect_delete, "field 'tvCollectDelete' and method 'onViewClicked'");
    target.tvCollectDelete = Utils.castView(view, R.id.tv_collect_delete, "field 'tvCollectDelete'", TextView.class);
    tvCollectDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The view behind cl_collect_manage must be a LinearLayout or a subclass of it, or binding
    // throws.
    target.clCollectManage = Utils.findRequiredViewAsType(source, R.id.cl_collect_manage, "field 'clCollectManage'", LinearLayout.class);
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
    // The ViewPager is bound last, so every lookup above must have succeeded before this field is
    // set.
    target.afterclassbodViewpager = Utils.findRequiredViewAsType(source, R.id.afterclassbod_viewpager, "field 'afterclassbodViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CollectFragment target = this.target;
    // unbind may run only once, and a second call throws. The target is cleared before its fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on every bound field of the fragment is null, so fragment code that runs after
    // unbind must not touch them.
    target.ivMycollectreturn = null;
    target.tvCollectEdit = null;
    target.tabAfterclassbod = null;
    target.tvMainTeacher = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.ivemptydata = null;
    target.cbCollectSelect = null;
    target.tvCollectDelete = null;
    target.clCollectManage = null;
    target.tvMainDate = null;
    target.selectTimeView = null;
    target.afterclassbodViewpager = null;

    // Clearing the listeners stops the views from keeping a reference to the fragment.
    ivMycollectreturnView.setOnClickListener(null);
    ivMycollectreturnView = null;
    tvCollectEditView.setOnClickListener(null);
    tvCollectEditView = null;
    tvMainTeacherView.setOnClickListener(null);
    tvMainTeacherView = null;
    tvCollectDeleteView.setOnClickListener(null);
    tvCollectDeleteView = null;
    tvMainDateView.setOnClickListener(null);
    tvMainDateView = null;
  }
}
