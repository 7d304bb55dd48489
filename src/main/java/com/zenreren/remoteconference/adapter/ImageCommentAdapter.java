/*
 * Shows a row of image strings where the literal "add" marks a tile that asks for a new photo and
 * every other string is shown as an image with a delete badge. Taps on the add tile and on delete
 * badges go out through the IdeleteCallback given to the constructor.
 */
package com.zenreren.remoteconference.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zenreren.remoteconference.R;

import java.util.List;

import me.panpf.sketch.SketchImageView;

public class ImageCommentAdapter extends com.zenreren.themetalk.adapter.BaseRecyclerAdapter<String> {
    private IdeleteCallback mIdeleteCallback;

    /**
     * The layoutResId argument is not used; item_image_option is always inflated.
     */
    public ImageCommentAdapter(int layoutResId, List<String> data, IdeleteCallback mIdeleteCallback) {
        super(R.layout.item_image_option, data);
        this.mIdeleteCallback = mIdeleteCallback;
    }

    @Override
    protected void convert(com.zenreren.themetalk.adapter.BaseRecyclerHolder holder, final String s, final int pos) {
        super.convert(holder, s, pos);
        SketchImageView imageView = (SketchImageView) holder.getView(R.id.si_image);
        ImageView iv_delete_image = (ImageView) holder.getView(R.id.iv_delete_image);
        if (s.equals("add")) {
            iv_delete_image.setVisibility(View.GONE);
            imageView.displayResourceImage(R.drawable.add_takephoto);
            imageView.setImageResource(R.drawable.add_takephoto);
            // The add tile is hidden when it sits at index 1, as in the list [photo, "add"].
            if (pos == 1) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIdeleteCallback.addPhotoCallback();
                }
            });
        } else {
            // Clears the add listener a recycled holder may still carry from an add tile.
            imageView.setOnClickListener(null);
            iv_delete_image.setVisibility(View.VISIBLE);
            imageView.displayImage(s);
        }
        // Set on every tile, including the add tile whose delete badge is hidden; it reports this
        // row's string s.
        iv_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdeleteCallback.deleteCallback(s);
            }
        });
    }

    /**
     * deleteCallback receives the tapped image string; addPhotoCallback fires from the add tile.
     */
    public interface IdeleteCallback {
        void deleteCallback(String entry);

        void addPhotoCallback();
    }
}
