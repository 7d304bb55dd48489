/*
 * Binds conference items into the shared main-list row layout. The name, classroom and start time
 * are decoded through ToolUtil.decodeJson, and the classroom and start time get small left icons.
 * The teacher name and collect marker are hidden on every row.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.List;

public class ClassBodAdapter extends BaseRecyclerAdapter<LiveBodBean> {
    //定义三个背景颜色
    private int[] meetcolor = {
            R.drawable.meet_blue,
            R.drawable.meet_green,
            R.drawable.meet_oranage,
    };
    private Context mContext;

    public ClassBodAdapter(List<LiveBodBean> mList, Context context) {
        super(R.layout.item_main_list, mList);
        mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, LiveBodBean item, int position) {
        holder.setText(R.id.tv_resourse_name, ToolUtil.decodeJson(item.getConferenceName()));
        // 12 dp converted to pixels becomes the square size of both left icons.
        int imgwidth = ToolUtil.dp2px(mContext, 12);  //把dp换算成px
        TextView mteacher = holder.getView(R.id.tv_teacher_name);
        // Set on every bind; CollectAdapter uses the same item_main_list layout and shows this
        // field.
        mteacher.setVisibility(View.GONE);
        holder.setLeftDrawableTextWithWidth(R.id.tv_classromm_name, mContext, ToolUtil.decodeJson(item.getClassroomName()), R.drawable.place_icon, imgwidth);
        holder.setLeftDrawableTextWithWidth(R.id.tv_upload_time, mContext, ToolUtil.decodeJson(item.getStartTime()), R.drawable.time_icon, imgwidth);
        ImageView iv_collect_state = holder.getView(R.id.iv_maincollect);
        iv_collect_state.setVisibility(View.GONE);


    }
}
