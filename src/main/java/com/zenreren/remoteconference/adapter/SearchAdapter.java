/*
 * Renders ClassroomInfo search results as rows showing the course name, lecturer, live time and
 * classroom, with each row's colours cycling through three palettes by position. The caller sets
 * the search text with setMatchSubString, and addColorSpan colours its first occurrence in the
 * course and lecturer names. updateAdapter swaps in a new list. Each bind gives the holder its
 * position, and the holder's power-off and delete views report that position to the
 * LiveOffCallBack with codes 1 and 2. getView hides both of these views in every row.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.ClassroomInfo;
import com.zenreren.remoteconference.common.LiveOffCallBack;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private static final String TAG = "ClassroomAdapter";
    private List<ClassroomInfo> classroomInfoList;
    private boolean isadmin = false;
    private Context mContext;
    private LiveOffCallBack mLiveOffCallBack;
    /**
     * The four palette arrays are all read at index position % 3, so rows 0, 3 and 6 use the first
     * entry and rows 1 and 4 the second. Each array must keep exactly three entries.
     */
    private int[] resbg = {R.drawable.item_living_bg, R.drawable.item_foreshow_blue_bg, R.drawable.item_foreshow_yellow_bg};
    private int[] resteacher = {R.drawable.teacher_living, R.drawable.item_foreshow_blue_teacher, R.drawable.item_foreshow_yellow_teacher};
    private int[] resaddress = {R.drawable.item_living_common_address, R.drawable.item_foreshow_blue_address, R.drawable.item_foreshow_yellow_address};
    private int[] textColor = {Color.parseColor("#02a763"), Color.parseColor("#0192e4"), Color.parseColor("#dea210")};
    private boolean isLive;
    private String mMatchSubStr;

    public SearchAdapter(Context context, List<ClassroomInfo> classroomInfoList, LiveOffCallBack callBack) {
        this.mContext = context;
        this.classroomInfoList = classroomInfoList;
        this.mLiveOffCallBack = callBack;
    }

    @Override
    public int getCount() {
        // The list must not be null here or in getView.
        return classroomInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return classroomInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Log.i(TAG, "getView: position " + position);
        // Views are inflated only when none is recycled. A recycled view already carries its
        // holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
            holder = new ViewHolder();
            holder.relativeLayoutbg = convertView.findViewById(R.id.rl_item_livebg);
            holder.iv_itemrealPic = convertView.findViewById(R.id.iv_item_realpic);
            holder.tv_CourseName = convertView.findViewById(R.id.tv_className);
            holder.tv_livetime = convertView.findViewById(R.id.tv_livetime);
            holder.tv_teacher = convertView.findViewById(R.id.tv_teacher_name);
            holder.tv_classroom = convertView.findViewById(R.id.tv_classroom);
            holder.iv_poweroff = convertView.findViewById(R.id.iv_poweroff_live);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            holder.tv_livebar = convertView.findViewById(R.id.tv_livebar);
            holder.tv_livetimeresidue = convertView.findViewById(R.id.tv_livetimeresidue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind so the holder's click listeners carry the position now shown, not the
        // one from a recycled row.
        holder.setPosition(position);
        holder.tv_CourseName.setText(addColorSpan(classroomInfoList.get(position).getCourseName()));
        holder.tv_teacher.setText(addColorSpan(classroomInfoList.get(position).getLecturerName()));
        holder.tv_livetime.setText(classroomInfoList.get(position).getLiveTime());
        holder.tv_classroom.setText(classroomInfoList.get(position).getClassroomName());
        holder.relativeLayoutbg.setBackgroundResource(resbg[position % 3]);
        // The drawables are fetched on every bind because the colour changes with position % 3.
        Drawable drawableteacher = mContext.getResources().getDrawable(resteacher[position % 3]);
        Drawable drawableaddress = mContext.getResources().getDrawable(resaddress[position % 3]);
        // setCompoundDrawables draws the drawables with the bounds they already have, so the
        // bounds are set to each drawable's minimum size first.
        drawableteacher.setBounds(0, 0, drawableteacher.getMinimumWidth(), drawableteacher.getMinimumHeight());
        drawableaddress.setBounds(0, 0, drawableaddress.getMinimumWidth(), drawableaddress.getMinimumHeight());
        holder.tv_teacher.setCompoundDrawables(drawableteacher, null, null, null);
        holder.tv_classroom.setCompoundDrawables(null, drawableaddress, null, null);
        holder.tv_classroom.setTextColor(textColor[position % 3]);
        holder.tv_teacher.setTextColor(textColor[position % 3]);
        holder.tv_livetime.setTextColor(textColor[position % 3]);
        // Delete, power-off and live bar are hidden in every search row, so their listeners cannot
        // be triggered from here.
        holder.tv_delete.setVisibility(View.GONE);
        holder.iv_poweroff.setVisibility(View.INVISIBLE);
        holder.tv_livebar.setVisibility(View.GONE);
        return convertView;
    }

    public void setMatchSubString(String subStr) {
        this.mMatchSubStr = subStr;
    }

    /**
     * Only replaces the list and stores the flag. The rows update after the caller notifies the
     * adapter.
     */
    public void updateAdapter(List<ClassroomInfo> list, boolean isLiving) {
        this.classroomInfoList = list;
        isLive = isLiving;
    }

    /**
     * The two leading spaces give the image a character to replace. Because the match is searched
     * in the padded text, its span lands two characters later than in temp.
     */
    private SpannableString addImageSpan(String temp, int res) {
        SpannableString spannableString = addColorSpan("  " + temp);
        Drawable live = mContext.getResources().getDrawable(res);
        live.setBounds(0, 0, live.getIntrinsicWidth(), live.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(live, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Only the first occurrence is coloured. Example: "Math Room" with match "Room" gives pos 5
     * and a span from 5 to 9. A null or empty match, or no occurrence, returns the text unstyled.
     */
    private SpannableString addColorSpan(String classroomInfo) {
        SpannableString spannableString = new SpannableString(classroomInfo);
        int pos = 0;
        pos = mMatchSubStr != null ? classroomInfo.indexOf(mMatchSubStr) : -1;
        if (mMatchSubStr != null && mMatchSubStr.length() > 0 && pos > -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_text));
            spannableString.setSpan(foregroundColorSpan, pos, pos + mMatchSubStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    private class ViewHolder {
        private RelativeLayout relativeLayoutbg;
        private ImageView iv_itemrealPic;
        private TextView tv_CourseName;
        private TextView tv_livetime;
        private TextView tv_teacher;
        private TextView tv_classroom;
        private ImageView iv_poweroff;
        private TextView tv_delete;
        private TextView tv_livebar;
        private TextView tv_livetimeresidue;
        private int position;

        /**
         * The listeners capture the method parameter, so each click reports the position from the
         * latest bind of this holder.
         */
        public void setPosition(int position) {
            this.position = position;
            iv_poweroff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLiveOffCallBack.deleteCall(position, 1);
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLiveOffCallBack.deleteCall(position, 2);
                }
            });

        }
    }
}
