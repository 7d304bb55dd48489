/*
 * Binds the seven views of the photo preview layout to PreviewPhotoFragment's fields by id and
 * type, and nulls them again in unbind. Each lookup throws if the id is missing or the view has
 * another type. No click listeners are set here, because the fragment attaches its own in
 * onViewCreated.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.view.MarqueeTextView;

public class PreviewPhotoFragment_ViewBinding implements Unbinder {
    private PreviewPhotoFragment target;

    public PreviewPhotoFragment_ViewBinding(PreviewPhotoFragment target, View source) {
        this.target = target;

        target.mIvLiveReturn = Utils.findRequiredViewAsType(source, R.id.iv_live_return, "field 'mIvLiveReturn'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", MarqueeTextView.class);
        target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
        target.ivTakepic = Utils.findRequiredViewAsType(source, R.id.iv_preivew_take, "field 'ivTakepic'", PhotoView.class);

        //下载
        target.mIvCloudbodDownload = Utils.findRequiredViewAsType(source, R.id.iv_cloudbod_download, "field 'mIvCloudbodDownload'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nulling target first makes a second unbind call throw IllegalStateException.
        PreviewPhotoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once these fields are null, the fragment's Picasso callbacks find mProgress null and
        // return early.
        target.mIvLiveReturn = null;
        target.mTvTitle = null;
        target.mIvError = null;
        target.mTvError = null;
        target.mProgress = null;
        target.ivTakepic = null;
        target.mIvCloudbodDownload = null;
    }
}
