/*
 * Shows each TImage of a MultiType list as an item_image_select row, loading the picture from its
 * original path with Picasso and turning taps into listener calls. onCreateViewHolder inflates the
 * row, and the ViewHolder binds its two ImageViews through ButterKnife. onBindViewHolder then
 * loads the picture and attaches fresh click handlers for that item. The one listener passed to
 * the constructor receives both the delete tap and the preview tap.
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

public class ImageReviewSelectViewBinder extends ItemViewBinder<TImage, ImageReviewSelectViewBinder.ViewHolder> {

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

    public interface ImageReviewSelectViewListener{
        void  onClickPreview(TImage imageSelect);
        void  onClickDelete(TImage imageSelect);
    }
    /**
     * May be null; both click handlers check it first, so a null listener makes taps do nothing.
     */
    private ImageReviewSelectViewListener onClickDeleteListener = null;

    public ImageReviewSelectViewBinder(ImageReviewSelectViewListener onClickDeleteListener) {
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
        // Loads from getOriginalPath, whereas ImageSelectViewBinder loads getCompressPath.
        Picasso.get().load(new File(imageSelect.getOriginalPath())).into(holder.mIvSelect);
        // Handlers are set on every bind so that a recycled holder reports the item it currently
        // shows, not the one it showed before.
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
