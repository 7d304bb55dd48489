/*
 * Links the activity's return ImageView field to its layout view and clears it again.
 * ButterKnife.bind in onCreate creates this object, using the window's decor view as the root of
 * the search.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class PreviewPhotoActivity_ViewBinding implements Unbinder {
  private PreviewPhotoActivity target;

  @UiThread
  public PreviewPhotoActivity_ViewBinding(PreviewPhotoActivity target) {
    // The decor view is the top of the whole window, so the search covers every view the activity
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewPhotoActivity_ViewBinding(PreviewPhotoActivity target, View source) {
    this.target = target;

    target.mIvLiveReturn = Utils.findRequiredViewAsType(source, R.id.iv_live_return, "field 'mIvLiveReturn'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreviewPhotoActivity target = this.target;
    // A second unbind fails here instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLiveReturn = null;
  }
}
