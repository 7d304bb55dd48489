/*
 * Connects FragmentCollect's bound fields to views in an inflated layout and routes taps on the
 * delete view to its onViewClicked. The constructor finds each required view and attaches a
 * debounced click listener. unbind clears those fields and the listener, and it can run once per
 * binding.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class FragmentCollect_ViewBinding implements Unbinder {
  private FragmentCollect target;

  private View view7f09041e;

  @UiThread
  public FragmentCollect_ViewBinding(final FragmentCollect target, View source) {
    this.target = target;

    View view;
    target.cbCollectSelect = Utils.findRequiredViewAsType(source, R.id.tv_collect_all_select, "field 'cbCollectSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collect_delete, "field 'tvCollectDelete' and method 'onViewClicked'");
    target.tvCollectDelete = Utils.castView(view, R.id.tv_collect_delete, "field 'tvCollectDelete'", TextView.class);
    // Kept so unbind can detach the click listener.
    view7f09041e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.clCollectManage = Utils.findRequiredViewAsType(source, R.id.cl_collect_manage, "field 'clCollectManage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCollect target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCollectSelect = null;
    target.tvCollectDelete = null;
    target.clCollectManage = null;

    view7f09041e.setOnClickListener(null);
    view7f09041e = null;
  }
}
