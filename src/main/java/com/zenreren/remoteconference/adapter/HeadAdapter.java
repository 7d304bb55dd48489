/*
 * Binds each vote record's photo into a circular image view, one avatar per RecordBean, using
 * item_cicle_head unless another layout is given.
 */
package com.zenreren.remoteconference.adapter;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.VoteInfo;
import com.zenreren.remoteconference.util.ToolUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HeadAdapter extends BaseRecyclerAdapter<VoteInfo.RecordBean> {

    public HeadAdapter(List<VoteInfo.RecordBean> datas) {
        super(R.layout.item_cicle_head, datas);
    }

    public HeadAdapter(int layoutResId, List<VoteInfo.RecordBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, VoteInfo.RecordBean bean, int pos) {
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.iv_head);
        // The photo URL is decoded by ToolUtil first; both NO_CACHE policies make Picasso skip its
        // memory and disk caches, so each bind loads the image again.
        Picasso.get().load(ToolUtil.decodeJson(bean.getPhotoUrl()))
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .into(circleImageView);

    }
}
