/*
 * Lists class materials, showing each decoded name, a size formatted by ToolUtil.formetFileSize
 * and an icon chosen from the numeric resource type. The one-argument constructor uses
 * item_class_material; the other lets callers supply a layout with the same view ids.
 */
package com.zenreren.remoteconference.adapter;

import android.widget.ImageView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.MaterialBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.List;

public class ClassMaterialAdapter extends BaseRecyclerAdapter<MaterialBean> {
    //不传的可以不传递layoutid


    public ClassMaterialAdapter(List<MaterialBean> mList) {
        super(R.layout.item_class_material, mList);
    }
    /**
     * The supplied layout must contain iv_class_material_type, because setImageIcon uses that view
     * directly.
     */
    public ClassMaterialAdapter(int layoutId,List<MaterialBean> mList) {
        super(layoutId, mList);
    }
    @Override
    protected void convert(BaseRecyclerHolder holder, MaterialBean item, int position) {
        //对数据的消息进行解码
        holder.setText(R.id.tv_class_material_name, ToolUtil.decodeJson(item.getResName()));
        holder.setText(R.id.tv_class_material_size, ToolUtil.formetFileSize(item.getResSize()));
        ImageView iv = holder.getView(R.id.iv_class_material_type);
        setImageIcon(iv, item.getResType());
    }


    /**
     * Maps type codes 1 to 9 to the video, audio, txt, image, html, word, ppt, pdf and excel icons
     * in that order; for example 8 shows icon_pdf, while 0, 10 or any other code falls to
     * icon_other.
     */
    private void setImageIcon(ImageView iv, int resType) {
        if (resType == 1) {
            iv.setImageResource(R.drawable.icon_video);
        } else if (resType == 2) {
            iv.setImageResource(R.drawable.icon_audio);

        } else if (resType == 3) {
            iv.setImageResource(R.drawable.icon_txt);

        } else if (resType == 4) {
            iv.setImageResource(R.drawable.icon_image);

        } else if (resType == 5) {
            iv.setImageResource(R.drawable.icon_html);

        } else if (resType == 6) {
            iv.setImageResource(R.drawable.icon_word);

        } else if (resType == 7) {
            iv.setImageResource(R.drawable.icon_ppt);

        } else if (resType == 8) {
            iv.setImageResource(R.drawable.icon_pdf);
        } else if (resType == 9) {
            iv.setImageResource(R.drawable.icon_excel);


        } else {
            iv.setImageResource(R.drawable.icon_other);
        }
    }

}
