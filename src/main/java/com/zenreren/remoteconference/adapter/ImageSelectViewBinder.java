/*
 * Renders each TImage as an item_image_select row in a MultiType list, showing the picture from
 * its compress path and forwarding the row's two taps to one listener. The ViewHolder binds its
 * ImageViews through ButterKnife when onCreateViewHolder inflates the row. onBindViewHolder loads
 * the picture with Picasso and replaces both click handlers for the bound item. It matches
 * ImageReviewSelectViewBinder except for which path of the TImage it loads.
 */
package com.zenreren.remoteconference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenreren.remoteconference.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

import org.devio.takephoto.model.TImage;

public class ImageSelectViewBinder extends ItemViewBinder<TImage, ImageSelectViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_select)
        ImageView mIvSelect;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ImageSelectViewListener{
        void  onClickPreview(TImage imageSelect);
        void  onClickDelete(TImage imageSelect);
    }
    /**
     * Null is allowed; the click handlers skip the call when it is null.
     */
    private ImageSelectViewListener onClickDeleteListener = null;

    public ImageSelectViewBinder(ImageSelectViewListener onClickDeleteListener) {
        this.onClickDeleteListener = onClickDeleteListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_select, parent, false);
        return new ViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final TImage imageSelect) {
        // The compress path is wrapped in a File, so Picasso reads from local storage; the load is
        // asynchronous and fills mIvSelect later.
        Picasso.get().load(new File(imageSelect.getCompressPath())).into(holder.mIvSelect);
        holder.mIvDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onClickDeleteListener!=null){
                    onClickDeleteListener.onClickDelete(imageSelect);
                }
            }
        });
        holder.mIvSelect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onClickDeleteListener!=null){
                    onClickDeleteListener.onClickPreview(imageSelect);
                }
            }
        });
    }
}
