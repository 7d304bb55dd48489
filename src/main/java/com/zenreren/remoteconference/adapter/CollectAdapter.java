/*
 * Favorites list over the main-list row: each item shows its name, teacher, classroom and start
 * time. A mode flag switches rows between a selection checkbox and the collect marker. Each
 * checkbox starts from the item's isBcheck flag, and later changes go to a Collectable callback
 * with the item and its new state.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.List;

public class CollectAdapter extends BaseRecyclerAdapter<LiveBodBean> {
    /**
     * 1 shows the checkboxes and hides the collect marker; 0 or any other value does the opposite.
     */
    private int mvisiableState=0;
    private Collectable mCollectable;
    private Context mContext;

    public CollectAdapter(List<LiveBodBean> mList, Context context) {
        super(R.layout.item_main_list, mList);
         mContext = context;
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, final LiveBodBean item, int position) {
        holder.setText(R.id.tv_resourse_name, item.getConferenceName());
        int imgwidth = ToolUtil.dp2px(mContext, 12);
        holder.setLeftDrawableTextWithWidth(R.id.tv_teacher_name, mContext, ToolUtil.decodeJson(item.getTeacherName()), R.drawable.icon_person, imgwidth);
        holder.setLeftDrawableTextWithWidth(R.id.tv_classromm_name, mContext, ToolUtil.decodeJson(item.getClassroomName()), R.drawable.place_icon, imgwidth);
        holder.setLeftDrawableTextWithWidth(R.id.tv_upload_time, mContext, ToolUtil.decodeJson(item.getStartTime()), R.drawable.time_icon, imgwidth);
        holder.setViewVisibility(R.id.cb_collect, mvisiableState);

        CheckBox   mCheckBox=holder.getView(R.id.cb_collect);
        ImageView  iv_collect_state=holder.getView(R.id.iv_maincollect);
        if(mvisiableState==1){
            mCheckBox.setVisibility(View.VISIBLE);
            iv_collect_state.setVisibility(View.GONE);

        }else {

            mCheckBox.setVisibility(View.GONE);
            iv_collect_state.setVisibility(View.VISIBLE);
        }
        // 复用的视图可能带着上一条数据的监听器，先移除再设置选中状态
        mCheckBox.setOnCheckedChangeListener(null);
        // Because the listener was cleared first, this restore does not call onItemCheck for the
        // newly bound item.
        mCheckBox.setChecked(item.isBcheck());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // setCollectable must have been called before the user can toggle a box, since the
                // callback is used without a check.
                mCollectable.onItemCheck(item, isChecked);


            }
        });
    }
    /**
     * Changes nothing on screen by itself; rows pick up the new mode when they are next bound.
     */
    public void setvisiableState(int visiableState){
        mvisiableState=visiableState;
    }



    //回调接口
    public interface Collectable {
        void  onItemCheck(LiveBodBean item, boolean isChecked);
    }
    public void setCollectable(Collectable mcollectable){
        mCollectable=mcollectable;
    }

}
