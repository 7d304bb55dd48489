/*
 * Binds vote choices into a RecyclerView through BaseRecyclerAdapter in one of two modes, chosen
 * by setIsSumbitPage. Submit mode shows the user's current selection with an icon and a
 * highlighted row. Results mode marks the choice voted for and fills a progress bar with this
 * choice's share of the total passed as sum. The mode and the total are adapter-wide fields read
 * on every bind, so callers set them before the list is bound or refreshed.
 */
package com.zenreren.remoteconference.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.VoteInfo;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.ProgressView;

import java.util.List;

public class VoteChoiceAdapter extends BaseRecyclerAdapter<VoteInfo.ChoicesBean> {
    /**
     * False by default, so rows render in results mode until a setter passes true.
     */
    private boolean mIsSubmitPage = false;
    /**
     * Denominator for every row's progress. Only the two-argument setter changes it, so it stays 0
     * unless that setter is called.
     */
    private int mSum;

    public VoteChoiceAdapter(List<VoteInfo.ChoicesBean> data) {
        super(R.layout.item_vote_choice, data);
    }

    public VoteChoiceAdapter(int layoutResId, List<VoteInfo.ChoicesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseRecyclerHolder holder, VoteInfo.ChoicesBean item, int position) {
        super.convert(holder, item, position);
        ImageView imageView = holder.getView(R.id.iv_icon_select);//选中图标
        TextView tvTitle = holder.getView(R.id.tv_title);//选项内容
        ProgressView progressView = holder.getView(R.id.progress_layout);//进度条
        TextView tv_vote = holder.getView(R.id.tv_vote_num);//票数
        ConstraintLayout rootView = holder.getView(R.id.cl_root);//根布局

        if (mIsSubmitPage) {
            if (item.isSelected()) {
                imageView.setImageResource(R.drawable.icon_select);
                rootView.setBackgroundColor(Color.parseColor("#e5f5ff"));
            } else {
                imageView.setImageResource(R.drawable.icon_unselect);
                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else {
            imageView.setEnabled(false);
            if (item.getIsVote() == 1) {
                imageView.setImageResource(R.drawable.icon_select);
            } else {
                imageView.setImageResource(R.drawable.icon_unselect);
            }
            // The vote count is taken as a double before dividing, so the share is fractional: 3
            // votes with mSum 12 gives 0.25. With mSum left at 0, the division gives NaN or
            // Infinity rather than throwing.
            progressView.setProgress(Double.valueOf(item.getVoteCount()) / mSum);
        }

        // Choice text is passed through ToolUtil.decodeJson before display. The vote label below
        // shows the count followed by "票" (votes) in both modes.
        tvTitle.setText(ToolUtil.decodeJson(item.getItemContent()));
        if (!TextUtils.isEmpty(item.getVoteCount() + "")) {
            tv_vote.setText(item.getVoteCount() + "票");
        }
    }

    /**
     * 设置子项状态
     *
     * @param isSumbitPage
     * @param sum
     */
    public void setIsSumbitPage(boolean isSumbitPage, int sum) {
        mIsSubmitPage = isSumbitPage;
        this.mSum = sum;
    }

    public void setIsSumbitPage(boolean isSumbitPage) {
        mIsSubmitPage = isSumbitPage;
    }

}
