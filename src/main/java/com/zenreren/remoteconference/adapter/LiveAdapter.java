/*
 * Binds each LiveBodBean to an item_main_live row: title and place text, a state tag, and three
 * icon-prefixed detail lines. The state tag depends first on isLive and then on getLiveStatus.
 * isSelected switches every text color and detail icon to a blue set. Text fields pass through
 * ToolUtil.decodeJson before display, and BaseRecyclerAdapter supplies the holder helpers used
 * here.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;

import java.util.List;

public class LiveAdapter extends BaseRecyclerAdapter<LiveBodBean> {
    /**
     * Status codes compared against getLiveStatus in convert; any value other than these two falls
     * to the ended branch.
     */
    public final static int NO_START = 0;
    public final static int LIVING = 1;
    private final int LIVIE_OVER = 2;
    private int[] meetcolor = new int[]{R.drawable.meet_blue, R.drawable.meet_green, R.drawable.meet_oranage};
    private Context mContext;

    public LiveAdapter(List<LiveBodBean> datas, Context context) {
        super(R.layout.item_main_live, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, LiveBodBean bean, int position) {
        super.convert(holder, bean, position);
        holder.setText(R.id.tv_live_title, ToolUtil.decodeJson(bean.getConferenceName()));
        holder.setText(R.id.tv_live_place, ToolUtil.decodeJson(bean.getClassroomName()));
        TextView tvTag = holder.getView(R.id.tv_live_state);
        // Beans that are not live always show the gray ended tag. For live beans the tag comes
        // from getLiveStatus: LIVING shows only the living icon with empty text, NO_START shows
        // red not-started text, and any other status, for example 2, shows gray ended text.
        if (bean.isLive()) {
            if (bean.getLiveStatus() == LIVING) {
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "", R.drawable.icon_living);
            } else if (bean.getLiveStatus() == NO_START) {
                tvTag.setTextColor(holder.itemView.getResources().getColor(R.color.red));
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "未开始",-1);
            } else {
                tvTag.setTextColor(holder.itemView.getResources().getColor(R.color.text_gray));
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "已结束", -1);
            }
        } else {
            // Clears the compound drawables because a recycled row may still carry the living icon
            // from an earlier bind.
            tvTag.setText("已结束");
            tvTag.setTextColor(holder.itemView.getResources().getColor(R.color.text_gray));
            tvTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Icon width shared by all three detail lines: 12 dp converted to pixels by
        // ToolUtil.dp2px.
        int drawWidth=ToolUtil.dp2px(mContext, 12);
        if (bean.isSelected()) {//如果是选中的会议，将字体颜色变蓝

            ((MarqueeTextView) holder.getView(R.id.tv_live_title)).setTextColor(holder.itemView.getResources().getColor(R.color.text_blue));
            ((TextView) holder.getView(R.id.tv_live_username)).setTextColor(holder.itemView.getResources().getColor(R.color.text_blue));
            ((TextView) holder.getView(R.id.tv_live_place)).setTextColor(holder.itemView.getResources().getColor(R.color.text_blue));
            ((TextView) holder.getView(R.id.tv_live_time)).setTextColor(holder.itemView.getResources().getColor(R.color.text_blue));
            // The place text set earlier is set again here together with its icon, so the icon
            // follows the selection state.
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_place, mContext, ToolUtil.decodeJson(bean.getClassroomName()), R.drawable.place_blue_icon,drawWidth);
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_username, mContext, ToolUtil.decodeJson(bean.getTeacherName()), R.drawable.teacher_blue_icon,drawWidth);
            // Start and end time are joined with a tilde before decoding, so both are decoded as
            // one string.
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_time, mContext, ToolUtil.decodeJson(bean.getStartTime() + "~" + bean.getEndTime()), R.drawable.time_blue_icon,drawWidth);
        } else {
            ((MarqueeTextView) holder.getView(R.id.tv_live_title)).setTextColor(holder.itemView.getResources().getColor(R.color.text_black));
            ((TextView) holder.getView(R.id.tv_live_username)).setTextColor(holder.itemView.getResources().getColor(R.color.gray));
            ((TextView) holder.getView(R.id.tv_live_place)).setTextColor(holder.itemView.getResources().getColor(R.color.gray));
            ((TextView) holder.getView(R.id.tv_live_time)).setTextColor(holder.itemView.getResources().getColor(R.color.gray));
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_place, mContext, ToolUtil.decodeJson(bean.getClassroomName()), R.drawable.place_icon,drawWidth);
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_username, mContext, ToolUtil.decodeJson(bean.getTeacherName()), R.drawable.teacher_icon,drawWidth);
            holder.setLeftDrawableTextWithWidth(R.id.tv_live_time, mContext, ToolUtil.decodeJson(bean.getStartTime() + "~" + bean.getEndTime()), R.drawable.time_icon,drawWidth);
        }


    }


}
