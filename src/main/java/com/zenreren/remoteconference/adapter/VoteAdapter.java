/*
 * Binds VoteBean items into vote list rows. Each row gets a status icon, its created time, a
 * title, and an action label that is either 投票 or 查看. Items whose voteSecret is not 1 get a small
 * blue 【匿名】 suffix after the title.
 */
package com.zenreren.remoteconference.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.VoteBean;
import com.zenreren.remoteconference.util.TimeUtil;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.List;

public class VoteAdapter extends BaseRecyclerAdapter<VoteBean> {

    public VoteAdapter(List<VoteBean> list) {
        super(R.layout.item_vote_list, list);
    }

    public VoteAdapter(int layoutResId, List<VoteBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, VoteBean item, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvTime = (TextView) holder.getView(R.id.tv_conference_time);
        TextView tvSubmit = (TextView) holder.getView(R.id.tv_submit);
        // isVote 1 shows an unselected 查看 in the vote colour. Any other value shows a selected 投票
        // in white.
        if (item.getIsVote() == 1) {
            tvSubmit.setSelected(false);
            tvSubmit.setText("查看");
            tvSubmit.setTextColor(holder.itemView.getResources().getColor(R.color.vote_color));
        } else {
            tvSubmit.setSelected(true);
            tvSubmit.setText("投票");
            tvSubmit.setTextColor(holder.itemView.getResources().getColor(R.color.white));
        }

        // This check runs after the isVote branch so that an ended vote always shows 查看, whatever
        // its isVote value.
        if (TimeUtil.isAfterNow(ToolUtil.decodeJson(item.getEndTime()))) {
            ivIcon.setImageResource(R.drawable.icon_vote_ing);
        } else {
            ivIcon.setImageResource(R.drawable.icon_vote_done);
            tvSubmit.setSelected(false);
            tvSubmit.setText("查看");
            tvSubmit.setTextColor(holder.itemView.getResources().getColor(R.color.vote_color));
        }
        tvTime.setText(ToolUtil.decodeJson(item.getCreatedTime()));
        // Only voteSecret 1 shows the bare name. Any other value adds the suffix.
        if (item.getVoteSecret() == 1) {
            tvTitle.setText(ToolUtil.decodeJson(item.getVoteName()));
        } else {
            SpannableString ss = new SpannableString("【匿名】");
            ss.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.text_blue)),
                    0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The size is 12 dp, because the second argument marks it as device-independent.
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(ToolUtil.decodeJson(item.getVoteName()));
            // The styled suffix is appended after the decoded name, so the name keeps the default
            // style.
            tvTitle.append(ss);
        }


    }
}
