/*
 * Connects SearchFragment's annotated fields and click handler to views in the inflated layout,
 * and undoes that in unbind. The constructor looks up each view by id as required, so a missing or
 * wrongly typed view fails with the quoted field name. The cancel text and the return icon both
 * get click listeners that call onViewClicked. Those two views are also kept so unbind can detach
 * their listeners. unbind clears the target first, so a second call throws instead of running
 * twice.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * These hold the clickable views only so unbind can remove their listeners after the target's
   * fields are set to null.
   */
  private View tvSearchcancelView;
  private View ivReturnView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_searchcancel, "field 'tvSearchcancel' and method 'onViewClicked'");
    target.tvSearchcancel = Utils.castView(view, R.id.tv_searchcancel, "field 'tvSearchcancel'", TextView.class);
    tvSearchcancelView = view;
    // The debouncing listener drops a click that comes right after another, so a fast double tap
    // on cancel calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.progressBarSearch = Utils.findRequiredViewAsType(source, R.id.progress_bar_search, "field 'progressBarSearch'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'mIvReturn' and method 'onViewClicked'");
    target.mIvReturn = Utils.castView(view, R.id.iv_return, "field 'mIvReturn'", ImageView.class);
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.tvSearchcancel = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.progressBarSearch = null;
    target.mEmptyView = null;
    target.mIvReturn = null;
    target.searchView = null;

    tvSearchcancelView.setOnClickListener(null);
    tvSearchcancelView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
