/*
 * ListView adapter for cloud on-demand entries that recycles row views through a ViewHolder kept
 * in each row's tag. Each row shows either a course (when httpUrl is set) or a directory. Rows are
 * styled by position modulo 3, cycling through parallel tables of background, icons and text
 * color. Power-off and delete taps go to LiveOffCallBack with the row position and an action code.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.BodRes;
import com.zenreren.remoteconference.common.LiveOffCallBack;
import com.zenreren.remoteconference.view.MarqueeTextView;

import java.util.List;

public class CloudBodAdapter extends BaseAdapter {
    private static final String TAG = "ClassroomAdapter";

    private Context mContext;
    private List<BodRes> classroomInfoList;

    private LiveOffCallBack mLiveOffCallBack;

    /**
     * These four tables are indexed together by position % 3, so each must keep three entries in
     * the same order: index 0 uses the item_living resources, 1 the blue ones, 2 the yellow ones.
     */
    private int[] resbg = {
            R.drawable.item_living_bg,
            R.drawable.item_foreshow_blue_bg,
            R.drawable.item_foreshow_yellow_bg,
    };
    private int[] resteacher = {
            R.drawable.teacher_living,
            R.drawable.item_foreshow_blue_teacher,
            R.drawable.item_foreshow_yellow_teacher,
    };
    private int[] resaddress = {
            R.drawable.item_living_common_address,
            R.drawable.item_foreshow_blue_address,
            R.drawable.item_foreshow_yellow_address,
    };
    private int[] textColor = {
            Color.parseColor("#02a763"),
            Color.parseColor("#0192e4"),
            Color.parseColor("#dea210"),
    };

    public CloudBodAdapter(Context context, List<BodRes> classroomInfoList, LiveOffCallBack liveOffCallBack) {
        mContext = context;
        this.classroomInfoList = classroomInfoList;
        mLiveOffCallBack = liveOffCallBack;
    }

    @Override
    public int getCount() {
        return classroomInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return classroomInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView: position " + position);
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up only once; a recycled
        // convertView brings its holder back through getTag.
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout parameters from the
            // row's root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
            holder = new ViewHolder();
            holder.relativeLayoutbg = (RelativeLayout) convertView.findViewById(R.id.rl_item_livebg);
            holder.iv_itemrealPic = (ImageView) convertView.findViewById(R.id.iv_item_realpic);
            holder.tv_className = (MarqueeTextView) convertView.findViewById(R.id.tv_className);
            holder.tv_livetime = (TextView) convertView.findViewById(R.id.tv_livetime);
            holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.tv_classroom = (TextView) convertView.findViewById(R.id.tv_classroom);
            holder.iv_poweroff = (ImageView) convertView.findViewById(R.id.iv_poweroff_live);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_livebar = (TextView) convertView.findViewById(R.id.tv_livebar);
            holder.tv_livetimeresidue = (TextView) convertView.findViewById(R.id.tv_livetimeresidue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click listeners are rebound on every bind, so a recycled row reports its new
        // position rather than the one it first showed.
        holder.setPosition(position);
        BodRes bean = classroomInfoList.get(position);
        // A non-empty httpUrl selects the course fields, name and live time; otherwise the entry
        // shows its dir name and creation time.
        if (!TextUtils.isEmpty(bean.getHttpUrl())){
            holder.tv_className.setText(bean.getCourseName());
            holder.tv_teacher.setText(bean.getLecturerName());
            holder.tv_livetime.setText(bean.getLiveTime());
            holder.tv_classroom.setText(bean.getClassroomName());
        }else {
            holder.tv_className.setText(bean.getDirName());
            holder.tv_teacher.setText(bean.getLecturerName());
            holder.tv_livetime.setText(bean.getCreatedTime());
            holder.tv_classroom.setText(bean.getClassroomName());
        }



        // Example: position 4 gives 4 % 3 = 1, so the row takes the blue background, the blue
        // teacher and address icons and the second text color.
        holder.relativeLayoutbg.setBackgroundResource(resbg[position % 3]);
        Drawable teacherdra = mContext.getResources().getDrawable(resteacher[position % 3]);
        Drawable addressdra = mContext.getResources().getDrawable(resaddress[position % 3]);
        // setCompoundDrawables draws nothing unless bounds are set, so each icon is given its
        // minimum intrinsic size.
        teacherdra.setBounds(0, 0, teacherdra.getMinimumWidth(), teacherdra.getMinimumHeight());
        addressdra.setBounds(0, 0, addressdra.getMinimumWidth(), addressdra.getMinimumHeight());
        holder.tv_teacher.setCompoundDrawables(teacherdra, null, null, null);
        // The address icon goes in the top slot above the classroom text; the teacher icon sits to
        // the left of its text.
        holder.tv_classroom.setCompoundDrawables(null, addressdra, null, null);
        holder.tv_classroom.setTextColor(textColor[position % 3]);
        holder.tv_teacher.setTextColor(textColor[position % 3]);
        holder.tv_livetime.setTextColor(textColor[position % 3]);

        //默认隐藏
        holder.tv_delete.setVisibility(View.GONE);
        // Reset on every bind because views are recycled; INVISIBLE keeps the power-off icon's
        // space, while GONE removes the space of the other two views.
        holder.iv_poweroff.setVisibility(View.INVISIBLE);
        holder.tv_livebar.setVisibility(View.GONE);


        return convertView;
    }

    public void updateAdapter(List<BodRes> classInfoList) {
        // Only swaps the reference; no notifyDataSetChanged is called here.
        this.classroomInfoList = classInfoList;
    }

    private class ViewHolder {

        private RelativeLayout relativeLayoutbg;
        private ImageView iv_itemrealPic;
        private MarqueeTextView tv_className;
        private TextView tv_livetime;
        private TextView tv_teacher;
        private TextView tv_classroom;
        private ImageView iv_poweroff;
        private TextView tv_delete;
        private TextView tv_livebar;
        private TextView tv_livetimeresidue;



        private int position;

        public ViewHolder() {
        }

        public void setPosition(final int position) {
            this.position = position;
            iv_poweroff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action code 1 is for the power-off icon and the delete label sends 2;
                    // mLiveOffCallBack must be non-null by the time either is tapped.
                    mLiveOffCallBack.deleteCall(position,1);
                }
            });

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveOffCallBack.deleteCall(position,2);

                }
            });
        }
    }
}
