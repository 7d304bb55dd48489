/*
 * An invisible playerbase cover that passes player events on to a GiraffeCoverListener in
 * MediaPlayer terms. It inflates a layout but hides itself once attached, so it acts only as an
 * event bridge. Four player event codes become onInfo or onCompletion calls, any other code is
 * ignored, and every error event becomes onError(1, 1). The listener is given at construction and
 * may be null, in which case events are dropped.
 */
package com.zenreren.remoteconference.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.zenreren.remoteconference.R;

public class GiraffeCover extends BaseCover {

    private GiraffeCoverListener giraffeCoverListener;

    public GiraffeCover(Context context,GiraffeCoverListener giraffeCoverListener) {
        super(context);
        this.giraffeCoverListener=giraffeCoverListener;
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_info_cover, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Each info call passes 1 as extra; only the what constant differs.
        switch (eventCode) {
            case -99015: // 视频开始渲染
                if (giraffeCoverListener!=null){
                    giraffeCoverListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START,1);
                }
                break;
            case -99016: // 播放完成
                if (giraffeCoverListener!=null){
                    giraffeCoverListener.onCompletion();
                }
                break;
            case -99010: // 开始缓冲
                if (giraffeCoverListener!=null){
                    giraffeCoverListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START,1);
                }
                break;
            case -99011: // 缓冲结束
                if (giraffeCoverListener!=null){
                    giraffeCoverListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END,1);
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // The eventCode and bundle are not passed on, so the listener cannot tell one error from
        // another.
        if (giraffeCoverListener!=null){
            giraffeCoverListener.onError(1,1);
        }
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        setCoverVisibility(View.INVISIBLE);
    }
}
