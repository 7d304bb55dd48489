/*
 * Binds nine views from a chat screen layout to fields of a ChatFragment, then releases them
 * later. The constructor looks up each view in the given root by resource id, checks its type and
 * assigns it to the matching fragment field. unbind drops the stored fragment reference and nulls
 * the same fields. The constructor runs first, and unbind may be called only once per instance.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.multichatroom.view.MyListView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward marks this binding as cleared.
   */
  private ChatFragment target;

  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has a different type, so a layout change fails here at bind time.
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'mLeftBtn'", ImageView.class);
    target.mIvUpvoteoption = Utils.findRequiredViewAsType(source, R.id.iv_upvoteoption, "field 'mIvUpvoteoption'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", MarqueeTextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'mRightBtn'", ImageView.class);
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", FrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", MyListView.class);
    target.mTvNoResource = Utils.findRequiredViewAsType(source, R.id.tv_no_resource, "field 'mTvNoResource'", TextView.class);
    target.mCircleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mCircleProgress'", CircularProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field removes the fragment's references to the bound views.
    target.mLeftBtn = null;
    target.mIvUpvoteoption = null;
    target.mTitleView = null;
    target.mRightBtn = null;
    target.mTitlebar = null;
    target.mListView = null;
    target.mTvNoResource = null;
    target.mCircleProgress = null;
    target.mTvProgress = null;
  }
}
