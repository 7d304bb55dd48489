/*
 * Fills PreviewFileFragment's eight view fields from the inflated layout and later clears them.
 * The constructor looks up each id with Utils.findRequiredViewAsType, which throws when a view is
 * missing or has another type. unbind nulls the same fields and drops the target, so the binding
 * can be cleared only once.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

public class PreviewFileFragment_ViewBinding implements Unbinder {
  private PreviewFileFragment target;

  public PreviewFileFragment_ViewBinding(PreviewFileFragment target, View source) {
    this.target = target;

    target.mIvReturn = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'mIvReturn'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mClTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'mClTop'", ConstraintLayout.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mTvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'mTvLoad'", TextView.class);
    target.mLlDownload = Utils.findRequiredViewAsType(source, R.id.ll_download, "field 'mLlDownload'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PreviewFileFragment target = this.target;
    // A null target means unbind has already run; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mIvReturn = null;
    target.mTvTitle = null;
    target.mClTop = null;
    target.mIvIcon = null;
    target.mTvDownload = null;
    target.mIvDownload = null;
    target.mTvLoad = null;
    target.mLlDownload = null;
  }
}
