/*
 * Binds BottomPhotoDialog: the constructor fills its two TextView fields from the source view, and
 * unbind clears them once.
 */
package com.zenreren.remoteconference.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class BottomPhotoDialog_ViewBinding implements Unbinder {
  private BottomPhotoDialog target;

  public BottomPhotoDialog_ViewBinding(BottomPhotoDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or is not a TextView, naming the quoted
    // field in its message.
    target.mTvTakePhoto = Utils.findRequiredViewAsType(source, R.id.tv_take_photo, "field 'mTvTakePhoto'", TextView.class);
    target.mTvSelectPhoto = Utils.findRequiredViewAsType(source, R.id.tv_select_photo, "field 'mTvSelectPhoto'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomPhotoDialog target = this.target;
    // A second unbind throws because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTakePhoto = null;
    target.mTvSelectPhoto = null;
  }
}
