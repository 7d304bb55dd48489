/*
 * Contract for the video pad: setIsLive starts live or on-demand playback for a meeting; stopPlay
 * halts playback.
 */
package com.zenreren.remoteconference.view;

import android.app.Activity;

import com.zenreren.remoteconference.bean.LiveBodBean;

/*
 * 视频控制接口
 */
public interface VideoPadViewInterface {

    /**
     * 执行播放
     *
     * @param isLive true直播 false点播
     */
    void setIsLive(Activity activity, boolean isLive, LiveBodBean bean);

    void stopPlay();

}
