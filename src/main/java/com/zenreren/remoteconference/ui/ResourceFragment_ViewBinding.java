/*
 * Connects ResourceFragment's list and empty-label fields to views under the fragment's inflated
 * root. unbind sets them back to null, and the fragment calls it from onDestroyView.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class ResourceFragment_ViewBinding implements Unbinder {
  private ResourceFragment target;

  @UiThread
  public ResourceFragment_ViewBinding(ResourceFragment target, View source) {
    this.target = target;

    target.mRvClassMaterial = Utils.findRequiredViewAsType(source, R.id.rv_class_material, "field 'mRvClassMaterial'", RecyclerView.class);
    target.mTvClassMaterialEmpty = Utils.findRequiredViewAsType(source, R.id.tv_class_material_empty, "field 'mTvClassMaterialEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceFragment target = this.target;
    // A second unbind throws instead of clearing again, so each bind must be paired with exactly
    // one onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvClassMaterial = null;
    target.mTvClassMaterialEmpty = null;
  }
}
