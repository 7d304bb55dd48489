/*
 * Binds each MaterialBean to an item_live_material row that holds one MyTextView. The text depends
 * on ConstDefine.V1, and the view's focus and color follow the bean's isBclicked flag. When V1 is
 * set, the label is the file name taken from the decoded HTTP URL; otherwise it is the decoded
 * resource name.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.util.Log;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MyTextView;

import java.util.List;

public class LiveMaterialAdapter extends BaseRecyclerAdapter<MaterialBean> {
    private static final String TAG="LiveMaterialAdapter";
    private Context mContext;

    public LiveMaterialAdapter(List<MaterialBean> datas, Context context) {
        super(R.layout.item_live_material, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, MaterialBean bean, int position) {
        super.convert(holder, bean, position);
        if (ConstDefine.V1){
            holder.setText(R.id.tv_item_live_material,ToolUtil.getFileName(ToolUtil.decodeJson(bean.getHttpUrl())));
        }else{
            holder.setText(R.id.tv_item_live_material, ToolUtil.decodeJson(bean.getResName()));
        }
            MyTextView myTextView = holder.getView(R.id.tv_item_live_material);
        // A clicked item takes focus and turns blue, and every other item clears focus and turns
        // white. Refreshing the list after changing isBclicked therefore moves the highlight.
        if (bean.isBclicked()) {
            Log.i(TAG, "convert: isBclicked");
            myTextView.requestFocusFromTouch();
            //此处必须再次让View获得焦点
            myTextView.requestFocus();
            myTextView.setTextColor(holder.itemView.getResources().getColor(R.color.blue));
        } else {
            myTextView.clearFocus();
            myTextView.setTextColor(holder.itemView.getResources().getColor(R.color.white));
        }


    }
}
