/*
 * Assigns the iv_select and iv_delete views found in the source view to an
 * ImageSelectViewBinder.ViewHolder and nulls them on unbind. This binding holds the target only
 * between construction and its single unbind call.
 */
package com.zenreren.remoteconference.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class ImageSelectViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ImageSelectViewBinder.ViewHolder target;

  @UiThread
  public ImageSelectViewBinder$ViewHolder_ViewBinding(ImageSelectViewBinder.ViewHolder target, View source) {
    this.target = target;

    target.mIvSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSelectViewBinder.ViewHolder target = this.target;
    // Unbinding twice throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelect = null;
    target.mIvDelete = null;
  }
}
