/*
 * Connects ResourceActivity's return button and list view to their layout views, and wires a click
 * on the button to onViewClicked. unbind undoes all of this. ButterKnife.bind in onCreate creates
 * this object with the window's decor view as the root.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class ResourceActivity_ViewBinding implements Unbinder {
  private ResourceActivity target;

  private View ivDownloadReturnView;

  @UiThread
  public ResourceActivity_ViewBinding(ResourceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceActivity_ViewBinding(final ResourceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_download_return, "field 'ivDownloadReturn' and method 'onViewClicked'");
    target.ivDownloadReturn = Utils.castView(view, R.id.iv_download_return, "field 'ivDownloadReturn'", ImageView.class);
    // Kept so that unbind can still remove the listener after the field has been cleared.
    ivDownloadReturnView = view;
    // The debouncing listener drops a click that arrives right after another, so one tap calls
    // onViewClicked and finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ResourceActivity target = this.target;
    // Unbinding a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDownloadReturn = null;
    target.mListView = null;

    ivDownloadReturnView.setOnClickListener(null);
    ivDownloadReturnView = null;
  }
}
