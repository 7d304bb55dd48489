/*
 * Binds VoteSubmitFragment's views from its inflated layout and later releases them. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the
 * fragment. It gives three of those views click listeners that forward to the fragment's onClick.
 * unbind, reached through the Unbinder the fragment keeps, nulls every field and removes those
 * listeners.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoteSubmitFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null so that a second call can be detected.
   */
  private VoteSubmitFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View view7f0901d2;

  private View view7f09049a;

  private View view7f090338;

  @UiThread
  public VoteSubmitFragment_ViewBinding(final VoteSubmitFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view7f0901d2 = view;
    // The debouncing listener drops a repeated click that arrives before the previous one is
    // handled, then passes the clicked view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Type-checked lookup for views that need no click handling.
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", ConstraintLayout.class);
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'mCircleImageView'", CircleImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_conference_time, "field 'mTvPublishTime'", TextView.class);
    target.mTvRts = Utils.findRequiredViewAsType(source, R.id.tv_rts, "field 'mTvRts'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    target.mTvTicketsNum = Utils.findRequiredViewAsType(source, R.id.tv_tickets_num, "field 'mTvTicketsNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    view7f09049a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rv_head_imgs, "field 'mRvHeadImgs' and method 'onClick'");
    target.mRvHeadImgs = Utils.castView(view, R.id.rv_head_imgs, "field 'mRvHeadImgs'", RecyclerView.class);
    view7f090338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvHasSubmit = Utils.findRequiredViewAsType(source, R.id.tv_has_submit, "field 'mTvHasSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteSubmitFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the fragment.
    this.target = null;

    target.mIvClose = null;
    target.mRlTop = null;
    target.mCircleImageView = null;
    target.mTvUsername = null;
    target.mTvPublishTime = null;
    target.mTvRts = null;
    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvSelect = null;
    target.mTvTicketsNum = null;
    target.mTvSubmit = null;
    target.mRvList = null;
    target.mRvHeadImgs = null;
    target.mTvHasSubmit = null;

    // Removing the listeners stops these views from calling into the fragment after its view is
    // destroyed.
    view7f0901d2.setOnClickListener(null);
    view7f0901d2 = null;
    view7f09049a.setOnClickListener(null);
    view7f09049a = null;
    view7f090338.setOnClickListener(null);
    view7f090338 = null;
  }
}
