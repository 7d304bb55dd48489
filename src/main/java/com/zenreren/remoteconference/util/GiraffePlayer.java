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
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.R;

import java.util.Locale;

/**
 * 点播播放器：驱动 id 为 video_view 的 playerbase BaseVideoView（找不到时新建一个放进传入的容器），
 * 通过 GiraffeCover 接收播放事件（onInfo 的 what：3 开始渲染，701/702 缓冲开始/结束），
 * 并驱动布局里的 app_video_* 控件（都可缺省）：app_video_loading 加载/缓冲时显示；
 * app_video_status 出错（statusChange(-1)）时显示；app_video_replay 播放完显示，点击重播；
 * app_video_play 播放/暂停；app_video_seekBar（0..1000）、app_video_currentTime、
 * app_video_endTime 每秒更新，拖动定位；点 app_video_box 显示/隐藏 app_video_top_box、
 * app_video_bottom_box（5 秒后自动隐藏），并回调 OnControlPanelVisibilityChangeListener。
 */
public class GiraffePlayer {

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_COMPLETED = 4;

    private static final int PANEL_TIMEOUT = 5000;

    private final Activity activity;
    private final View root;
    private final BaseVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private boolean panelShowing;
    private boolean isDragging;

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

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param activity       所在 Activity
     * @param root           含 video_view 的布局；为 null 时在 Activity 中查找。找不到 BaseVideoView
     *                       而 root 是 ViewGroup 时，新建一个铺满 root
     * @param fullScreenOnly 只横屏播放
     */
    public GiraffePlayer(Activity activity, View root, boolean fullScreenOnly) {
        this.activity = activity;
        this.root = root;
        View view = find(R.id.video_view);
        if (view instanceof BaseVideoView) {
            videoView = (BaseVideoView) view;
        } else {
            videoView = new BaseVideoView(activity);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(videoView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ReceiverGroup receiverGroup = new ReceiverGroup();
        receiverGroup.addReceiver("giraffe_cover", new GiraffeCover(activity, new GiraffeCoverListener() {
            @Override
            public void onCompletion() {
                statusChange(STATUS_COMPLETED);
                if (onCompleteListener != null) {
                    onCompleteListener.run();
                }
            }

            @Override
            public void onError(int what, int extra) {
                showView(R.id.app_video_loading, false);
                if (onErrorListener != null) {
                    onErrorListener.onError(what, extra);
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                if (what == 3) {
                    // 开始渲染
                    statusChange(STATUS_PLAYING);
                } else if (what == 701) {
                    showView(R.id.app_video_loading, true);
                } else if (what == 702) {
                    showView(R.id.app_video_loading, false);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, extra);
                }
            }
        }));
        videoView.setReceiverGroup(receiverGroup);

        initControls();
        statusChange(STATUS_IDLE);
    }

    private void initControls() {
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
                    if (isPlaying()) {
                        pause();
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
        View seekBar = find(R.id.app_video_seekBar);
        if (seekBar instanceof SeekBar) {
            ((SeekBar) seekBar).setMax(1000);
            ((SeekBar) seekBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        setText(R.id.app_video_currentTime, generateTime((long) getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isDragging = true;
                    handler.removeCallbacks(hidePanel);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    videoView.seekTo((int) ((long) getDuration() * seekBar.getProgress() / 1000));
                    isDragging = false;
                    showPanel(true);
                }
            });
        }
    }

    public GiraffePlayer onError(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        return this;
    }

    public GiraffePlayer onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
        this.onControlPanelVisibilityChangeListener = listener;
        return this;
    }

    public GiraffePlayer onComplete(Runnable onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return this;
    }

    /** 播放地址或本地文件 */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        statusChange(STATUS_LOADING);
        videoView.setDataSource(new DataSource(url));
        videoView.start();
        startProgress();
    }

    public void start() {
        videoView.start();
        if (url != null) {
            statusChange(STATUS_PLAYING);
            startProgress();
        }
    }

    public void pause() {
        videoView.pause();
        statusChange(STATUS_PAUSE);
    }

    public void stop() {
        handler.removeCallbacks(updateProgress);
        videoView.stop();
        statusChange(STATUS_IDLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * @param msec             目标位置（毫秒）
     * @param showControlPanel 同时显示控制面板
     */
    public void seekTo(int msec, boolean showControlPanel) {
        videoView.seekTo(msec);
        if (showControlPanel) {
            showPanel(true);
        }
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    /** 切换状态，更新 app_video_* 控件 */
    public void statusChange(int newStatus) {
        showView(R.id.app_video_loading, newStatus == STATUS_LOADING);
        showView(R.id.app_video_status, newStatus == STATUS_ERROR);
        showView(R.id.app_video_replay, newStatus == STATUS_COMPLETED);
        if (newStatus == STATUS_ERROR) {
            setText(R.id.app_video_status_text, "视频播放出错");
        }
        View play = find(R.id.app_video_play);
        if (play instanceof ImageView) {
            ((ImageView) play).setImageResource(newStatus == STATUS_PLAYING || newStatus == STATUS_LOADING
                    ? R.drawable.video_pause : R.drawable.cloudbod_play);
        }
    }

    /** 有进度控件时每秒更新 */
    private void startProgress() {
        handler.removeCallbacks(updateProgress);
        if (find(R.id.app_video_seekBar) != null || find(R.id.app_video_currentTime) != null
                || find(R.id.app_video_endTime) != null) {
            handler.post(updateProgress);
        }
    }

    private void setProgress() {
        if (isDragging) {
            return;
        }
        int position = getCurrentPosition();
        int duration = getDuration();
        View seekBar = find(R.id.app_video_seekBar);
        if (seekBar instanceof SeekBar && duration > 0) {
            ((SeekBar) seekBar).setProgress((int) (1000L * position / duration));
        }
        setText(R.id.app_video_currentTime, generateTime(position));
        setText(R.id.app_video_endTime, generateTime(duration));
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

    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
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

    private void setText(int id, String text) {
        View view = find(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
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
