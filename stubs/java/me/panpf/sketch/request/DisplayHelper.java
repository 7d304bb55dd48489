// Stand-in for Sketch (me.panpf.sketch), which no registry serves: only the members this app calls.
package me.panpf.sketch.request;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import me.panpf.sketch.SketchImageView;

/** One display request: where from, into which view, with which loading and error images. */
public class DisplayHelper {

    private final Context mContext;
    private final String mUri;
    private final SketchImageView mView;
    private int mLoadingImage;
    private int mErrorImage;

    public DisplayHelper(Context context, String uri, SketchImageView view) {
        mContext = context;
        mUri = uri;
        mView = view;
    }

    /** Drawable resource shown while the image loads. */
    public DisplayHelper loadingImage(int drawableResId) {
        mLoadingImage = drawableResId;
        return this;
    }

    /** Drawable resource shown when the image cannot be loaded. */
    public DisplayHelper errorImage(int drawableResId) {
        mErrorImage = drawableResId;
        return this;
    }

    /** Starts loading. */
    public void commit() {
        RequestBuilder<Drawable> request = Glide.with(mContext).load(mUri);
        if (mLoadingImage != 0) request = request.placeholder(mLoadingImage);
        if (mErrorImage != 0) request = request.error(mErrorImage);
        request.into(mView);
    }
}
