/*
 * Fills item_main_live rows for LiveBodBean search results inside BaseRecyclerAdapter's convert
 * step. The title, place, teacher and time range are decoded from JSON text, and the first
 * occurrence of the search text set with setMatchSubString is coloured red. Place, teacher and
 * time each get a 12 dp left icon. A state label is chosen from the item's live flag and live
 * status.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;

import java.util.List;

public class SearchBodAdapter extends BaseRecyclerAdapter<LiveBodBean> {

    private Context mContext;
    private String mMatchSubStr;
    private final int NO_START = 0;
    private final int LIVING = 1;
    private final int LIVIE_OVER = 2;
    private int[] meetcolor = {R.drawable.meet_blue, R.drawable.meet_green, R.drawable.meet_oranage};

    public SearchBodAdapter(List<LiveBodBean> list, Context context) {
        super(R.layout.item_main_live, list);
        mContext = context;
    }

    public void setMatchSubString(String subStr) {
        this.mMatchSubStr = subStr;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, LiveBodBean item, int position) {
        // The base class's binding runs first, so the texts set below take precedence.
        super.convert(holder, item, position);
        ((MarqueeTextView) holder.getView(R.id.tv_live_title)).setText(addColorSpan(ToolUtil.decodeJson(item.getConferenceName())));
        ((TextView) holder.getView(R.id.tv_live_place)).setText(addColorSpan(ToolUtil.decodeJson(item.getClassroomName())));
        // Converts 12 dp to pixels once, and the same width is used for all three left icons.
        int width = ToolUtil.dp2px(mContext, 12);
         // Sets the place text again, this time with its icon, so the result replaces the plain
         // text set just above.
         holder.setLeftDrawableTextWithWidth(R.id.tv_live_place, mContext, addColorSpan(ToolUtil.decodeJson(item.getClassroomName())), R.drawable.place_icon,width);
        holder.setLeftDrawableTextWithWidth(R.id.tv_live_username, mContext,addColorSpan( ToolUtil.decodeJson(item.getTeacherName())), R.drawable.teacher_icon,width);
        // Start and end are joined with ~ before decoding and matching, so a search term that
        // appears in the times is highlighted too.
        holder.setLeftDrawableTextWithWidth(R.id.tv_live_time, mContext, addColorSpan(ToolUtil.decodeJson(item.getStartTime() + "~" + item.getEndTime())), R.drawable.time_icon,width);
        // For live items, status 1 shows only the living icon and status 0 shows 未开始. Other status
        // values show 已结束. Items that are not live always show 已结束.
        if (item.isLive()) {
            if (item.getLiveStatus() == 1) {
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "", R.drawable.icon_living);
            } else if (item.getLiveStatus() == 0) {
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "未开始", -1);
            } else {
                holder.setLeftDrawableText(R.id.tv_live_state, mContext, "已结束", -1);
            }
        } else {
            holder.setLeftDrawableText(R.id.tv_live_state, mContext, "已结束", -1);
        }
    }

    /**
     * Example: "Room 301" with match "301" gives pos 5 and a red span from 5 to 8. A null or empty
     * match leaves the text plain.
     */
    private SpannableString addColorSpan(String classroomInfo) {
        SpannableString spannableString = new SpannableString(classroomInfo);
        int pos = mMatchSubStr != null ? classroomInfo.indexOf(mMatchSubStr) : -1;
        if (mMatchSubStr != null && mMatchSubStr.length() > 0 && pos > -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
            spannableString.setSpan(foregroundColorSpan, pos, pos + mMatchSubStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
