/*
 * Live-stream player built on VideoPlayerPanel; the superclass finds or creates the
 * DaniuVideoView. This class connects the view's info, error and completion events to the panel's
 * status handling, and tracks in playing whether a stream is being pulled. Player callbacks are
 * moved onto the main thread with runOnUi before they touch views. pause and stop both end the
 * pull, and start reconnects to the last url.
 */
package com.zenreren.remoteconference.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cylavik.smartplayer.DaniuVideoView;
import com.zenreren.remoteconference.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播播放器：驱动 id 为 video_view 的 DaniuVideoView（找不到时新建一个放进传入的容器），
 * 以及布局里的 app_video_* 控件（都可缺省）：
 * app_video_loading 连接中显示、开始播放后隐藏；app_video_status 出错时显示；
 * 点 app_video_box 显示/隐藏 app_video_top_box、app_video_bottom_box（5 秒后自动隐藏），
 * 并回调 OnControlPanelVisibilityChangeListener；app_video_play 停止/重新播放；
 * app_video_replay 重新播放。
 * 视频事件：DaniuVideoView 以 701 报开始播放、702 报首帧。
 */
public class DaniuPlayer extends VideoPlayerPanel<DaniuPlayer, DaniuVideoView> {

    /**
     * True from open until pause, stop, completion or onDestroy. start uses it so it does not
     * reopen a stream that is already running.
     */
    private boolean playing;

    /**
     * @param activity       所在 Activity
     * @param root           含 video_view 的布局；为 null 时在 Activity 中查找。找不到 DaniuVideoView
     *                       而 root 是 ViewGroup 时，新建一个铺满 root
     * @param fullScreenOnly 只横屏播放
     */
    public DaniuPlayer(Activity activity, View root, boolean fullScreenOnly) {
        super(activity, root, fullScreenOnly, DaniuVideoView.class, "直播连接失败");
        // The centre box is hidden for live playback.
        showView(R.id.app_video_center_box, false);

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // 701 开始播放，702 首帧
                        if (what == 701 || what == 702) {
                            statusChange(STATUS_PLAYING);
                        }
                        onVideoInfo(what, extra);
                    }
                });
                // Returning true tells the player the event was handled.
                return true;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, final int what, final int extra) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onVideoError(what, extra);
                    }
                });
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // A finished stream clears playing so a later start reconnects.
                        playing = false;
                        onVideoComplete();
                    }
                });
            }
        });
    }

    @Override
    protected DaniuVideoView newVideoView(Activity activity) {
        return new DaniuVideoView(activity);
    }

    /** 分辨率回调（可能来自播放器线程） */
    public DaniuPlayer onSizeInfo(DaniuVideoView.OnSizeInfoListener onSizeInfoListener) {
        videoView.setOnSizeInfoListener(onSizeInfoListener);
        return this;
    }

    /** 播放直播地址 */
    @Override
    protected void open(String url) {
        videoView.setVideoPath(url);
        // Set as soon as the path is given, before any frame arrives.
        playing = true;
    }

    /** 停止后重新播放上一个地址（直播没有暂停，只能重连） */
    @Override
    public void start() {
        // After pause, playing is false and url holds the last address, so start calls play(url)
        // again. While playing, start does nothing.
        if (!playing && url != null) {
            play(url);
        }
    }

    /** 直播的暂停即停止拉流 */
    public void pause() {
        if (playing) {
            videoView.pause();
            playing = false;
            // When already stopped, nothing changes, so repeated pause calls report STATUS_PAUSE
            // only once.
            statusChange(STATUS_PAUSE);
        }
    }

    public void stop() {
        videoView.stop();
        playing = false;
        // Unlike pause, stop always reports STATUS_IDLE, even if nothing was playing.
        statusChange(STATUS_IDLE);
    }

    /** 播放中点 app_video_play 是停止 */
    @Override
    protected void stopByPlayButton() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        // Reports the local flag, not the view's own state.
        return playing;
    }

    /** 直播不能定位 */
    @Override
    protected void seekVideo(int msec) {
        videoView.seekTo(msec);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void muteAudio(boolean mute) {
        videoView.setMute(mute);
    }

    public void setVisibility(int visibility) {
        videoView.setVisibility(visibility);
    }

    public void onDestroy() {
        // Drops every queued runnable on the handler, including those posted by runOnUi, before
        // the view is stopped.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        playing = false;
    }

    private void runOnUi(Runnable runnable) {
        // A callback already on the main thread runs at once; one from any other thread is posted
        // to the shared handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
