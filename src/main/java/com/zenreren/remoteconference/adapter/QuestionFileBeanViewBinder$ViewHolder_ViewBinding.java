/*
 * Binds the single iv_select ImageView of a QuestionFileBeanViewBinder.ViewHolder from the source
 * view and releases it on unbind. After unbind, this binding holds no target.
 */
package com.zenreren.remoteconference.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class QuestionFileBeanViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private QuestionFileBeanViewBinder.ViewHolder target;

  @UiThread
  public QuestionFileBeanViewBinder$ViewHolder_ViewBinding(QuestionFileBeanViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFileBeanViewBinder.ViewHolder target = this.target;
    // Guards against unbinding twice; the second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelect = null;
  }
}
