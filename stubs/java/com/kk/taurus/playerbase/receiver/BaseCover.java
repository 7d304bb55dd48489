// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A view laid over the video that receives the player's events. BaseVideoView adds the covers of
 * its ReceiverGroup above the picture and sends them every player event and error.
 */
public abstract class BaseCover {

    private final Context mContext;
    private View mCoverView;

    public BaseCover(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The cover's view, made by onCreateCoverView on first use. */
    public final View getView() {
        if (mCoverView == null) {
            mCoverView = onCreateCoverView(mContext);
            mCoverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onCoverAttachedToWindow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onCoverDetachedToWindow();
                }
            });
        }
        return mCoverView;
    }

    protected abstract View onCreateCoverView(Context context);

    /** An event sent between receivers. */
    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** A player event (-99015 render start, -99016 complete, -99010 / -99011 buffering start / end, ...). */
    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    /** A player error; the bundle holds the decoder's "what" and "extra". */
    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    public void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }
}
