/*
 * Assigns VoteFragment's three view fields from the given root view, failing if any id is missing
 * or has the wrong type, and nulls them again in unbind, which may run only once.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.remoteconference.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VoteFragment_ViewBinding implements Unbinder {
  private VoteFragment target;

  public VoteFragment_ViewBinding(VoteFragment target, View source) {
    this.target = target;

    target.mRvClassVote = Utils.findRequiredViewAsType(source, R.id.rv_class_vote, "field 'mRvClassVote'", RecyclerView.class);
    target.mTvClassVoteEmpty = Utils.findRequiredViewAsType(source, R.id.tv_class_vote_empty, "field 'mTvClassVoteEmpty'", TextView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of touching the fields again;
    // VoteFragment's null checks rely on these fields becoming null.
    this.target = null;

    target.mRvClassVote = null;
    target.mTvClassVoteEmpty = null;
    target.mSmartRefreshLayout = null;
  }
}
