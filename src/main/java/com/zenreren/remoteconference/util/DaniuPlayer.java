package com.zenreren.remoteconference.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
public class DaniuPlayer {

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_COMPLETED = 4;

    private static final int PANEL_TIMEOUT = 5000;

    private final Activity activity;
    private final View root;
    private final DaniuVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private boolean playing;
    private boolean panelShowing;

    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener;
    private Runnable onCompleteListener;

    private final Runnable hidePanel = new Runnable() {
        @Override
        public void run() {
            showPanel(false);
        }
    };

    /**
     * @param activity       所在 Activity
     * @param root           含 video_view 的布局；为 null 时在 Activity 中查找。找不到 DaniuVideoView
     *                       而 root 是 ViewGroup 时，新建一个铺满 root
     * @param fullScreenOnly 只横屏播放
     */
    public DaniuPlayer(Activity activity, View root, boolean fullScreenOnly) {
        this.activity = activity;
        this.root = root;
        View view = find(R.id.video_view);
        if (view instanceof DaniuVideoView) {
            videoView = (DaniuVideoView) view;
        } else {
            videoView = new DaniuVideoView(activity);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(videoView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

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
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(what, extra);
                        }
                    }
                });
                return true;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, final int what, final int extra) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showView(R.id.app_video_loading, false);
                        if (onErrorListener != null) {
                            onErrorListener.onError(what, extra);
                        }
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
                        playing = false;
                        statusChange(STATUS_COMPLETED);
                        if (onCompleteListener != null) {
                            onCompleteListener.run();
                        }
                    }
                });
            }
        });

        initControls();
        statusChange(STATUS_IDLE);
    }

    private void initControls() {
        showView(R.id.app_video_center_box, false);
        showView(R.id.app_video_top_box, false);
        showView(R.id.app_video_bottom_box, false);
        View box = find(R.id.app_video_box);
        if (box != null) {
            box.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showPanel(!panelShowing);
                    }
                    return false;
                }
            });
        }
        View play = find(R.id.app_video_play);
        if (play != null) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playing) {
                        stop();
                    } else {
                        start();
                    }
                    showPanel(true);
                }
            });
        }
        View replay = find(R.id.app_video_replay);
        if (replay != null) {
            replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url != null) {
                        play(url);
                    }
                }
            });
        }
    }

    public DaniuPlayer onError(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public DaniuPlayer onInfo(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        return this;
    }

    /** 分辨率回调（可能来自播放器线程） */
    public DaniuPlayer onSizeInfo(DaniuVideoView.OnSizeInfoListener onSizeInfoListener) {
        videoView.setOnSizeInfoListener(onSizeInfoListener);
        return this;
    }

    public DaniuPlayer onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
        this.onControlPanelVisibilityChangeListener = listener;
        return this;
    }

    public DaniuPlayer onComplete(Runnable onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return this;
    }

    /** 播放直播地址 */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        statusChange(STATUS_LOADING);
        videoView.setVideoPath(url);
        playing = true;
    }

    /** 停止后重新播放上一个地址（直播没有暂停，只能重连） */
    public void start() {
        if (!playing && url != null) {
            play(url);
        }
    }

    /** 直播的暂停即停止拉流 */
    public void pause() {
        if (playing) {
            videoView.pause();
            playing = false;
            statusChange(STATUS_PAUSE);
        }
    }

    public void stop() {
        videoView.stop();
        playing = false;
        statusChange(STATUS_IDLE);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 直播不能定位，showControlPanel 为 true 时显示控制面板 */
    public void seekTo(int msec, boolean showControlPanel) {
        videoView.seekTo(msec);
        if (showControlPanel) {
            showPanel(true);
        }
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
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        playing = false;
    }

    /** 切换状态，更新 app_video_* 控件 */
    public void statusChange(int newStatus) {
        showView(R.id.app_video_loading, newStatus == STATUS_LOADING);
        showView(R.id.app_video_status, newStatus == STATUS_ERROR);
        showView(R.id.app_video_replay, newStatus == STATUS_COMPLETED);
        if (newStatus == STATUS_ERROR) {
            View text = find(R.id.app_video_status_text);
            if (text instanceof TextView) {
                ((TextView) text).setText("直播连接失败");
            }
        }
        View play = find(R.id.app_video_play);
        if (play instanceof ImageView) {
            ((ImageView) play).setImageResource(newStatus == STATUS_PLAYING || newStatus == STATUS_LOADING
                    ? R.drawable.video_pause : R.drawable.cloudbod_play);
        }
    }

    private void showPanel(boolean show) {
        handler.removeCallbacks(hidePanel);
        panelShowing = show;
        showView(R.id.app_video_top_box, show);
        showView(R.id.app_video_bottom_box, show);
        if (show) {
            handler.postDelayed(hidePanel, PANEL_TIMEOUT);
        }
        if (onControlPanelVisibilityChangeListener != null) {
            onControlPanelVisibilityChangeListener.change(show);
        }
    }

    private View find(int id) {
        if (root != null) {
            return root.findViewById(id);
        }
        return activity.findViewById(id);
    }

    private void showView(int id, boolean show) {
        View view = find(id);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnControlPanelVisibilityChangeListener {
        void change(boolean isShowing);
    }
}
