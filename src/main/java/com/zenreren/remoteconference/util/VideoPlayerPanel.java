/*
 * Generic base for player wrappers. The constructor finds or creates the video view, then hides
 * the control boxes and wires the touch and click handlers. Subclasses supply open, seekVideo,
 * stopByPlayButton, start and isPlaying, and report events back through onVideoError, onVideoInfo
 * and onVideoComplete. Visible state is driven by statusChange and panelShowing. Every view lookup
 * goes through find, and missing ids are skipped. A main-looper handler hides the panel after a
 * timeout. The chained setters return the subclass type through self().
 */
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

import com.zenreren.remoteconference.R;

/**
 * DaniuPlayer（直播）与 GiraffePlayer（点播）共用的部分：找到或新建 id 为 video_view 的视频控件，
 * 以及布局里的 app_video_* 控件（都可缺省）：app_video_loading 加载时显示、出错时隐藏；
 * app_video_status 出错（statusChange(-1)）时显示；app_video_replay 播放完显示，点击重播；
 * app_video_play 播放/停下；点 app_video_box 显示/隐藏 app_video_top_box、app_video_bottom_box
 * （5 秒后自动隐藏），并回调 OnControlPanelVisibilityChangeListener。
 *
 * @param <P> 子类本身，链式设置返回它
 * @param <V> 视频控件的类型
 */
public abstract class VideoPlayerPanel<P extends VideoPlayerPanel<P, V>, V extends View> {

    /**
     * statusChange gives special handling to ERROR, LOADING, PLAYING and COMPLETED. IDLE and PAUSE
     * hide all three overlays and show the play icon.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_COMPLETED = 4;

    /**
     * Milliseconds the panel stays up before hidePanel runs.
     */
    private static final int PANEL_TIMEOUT = 5000;

    private final Activity activity;
    private final View root;
    private final String errorText;
    protected final V videoView;
    /**
     * Bound to the main looper, so hidePanel touches views on the UI thread whatever thread posted
     * it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected String url;
    /**
     * Current panel visibility; a touch-down on the box flips it.
     */
    private boolean panelShowing;

    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener;
    private Runnable onCompleteListener;

    /**
     * Posted by showPanel(true). Every showPanel call removes it first, so each show restarts the
     * five-second countdown.
     */
    protected final Runnable hidePanel = new Runnable() {
        @Override
        public void run() {
            showPanel(false);
        }
    };

    /**
     * @param activity       所在 Activity
     * @param root           含 video_view 的布局；为 null 时在 Activity 中查找。找不到 videoType 的控件
     *                       而 root 是 ViewGroup 时，用 newVideoView 新建一个铺满 root
     * @param fullScreenOnly 只横屏播放
     * @param videoType      视频控件的类型
     * @param errorText      出错时 app_video_status_text 显示的文字
     */
    protected VideoPlayerPanel(Activity activity, View root, boolean fullScreenOnly, Class<V> videoType,
                               String errorText) {
        this.activity = activity;
        this.root = root;
        this.errorText = errorText;
        // root has already been assigned here, so the lookup searches root, or the activity when
        // root is null.
        View view = find(R.id.video_view);
        // isInstance is false for null, so both a missing view and a view of another type lead to
        // a new one.
        if (videoType.isInstance(view)) {
            videoView = videoType.cast(view);
        } else {
            // newVideoView is called from the base constructor, so fields declared in the subclass
            // are still unset when it runs. With a null or non-ViewGroup root the new view is not
            // attached anywhere.
            videoView = newVideoView(activity);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(videoView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The panel starts hidden. IDLE then hides loading, status and replay, and sets the play
        // icon.
        initControls();
        statusChange(STATUS_IDLE);
    }

    /** 布局里没有视频控件时新建一个（构造时调用） */
    protected abstract V newVideoView(Activity activity);

    /** 让视频控件播放 url（play 已记下地址、切到加载状态） */
    protected abstract void open(String url);

    /** 视频控件定位到 msec */
    protected abstract void seekVideo(int msec);

    /** 播放中点 app_video_play 时调用 */
    protected abstract void stopByPlayButton();

    public abstract void start();

    public abstract boolean isPlaying();

    /** 隐藏控制面板，接上 app_video_box、app_video_play、app_video_replay 的点击 */
    private void initControls() {
        showView(R.id.app_video_top_box, false);
        showView(R.id.app_video_bottom_box, false);
        View box = find(R.id.app_video_box);
        if (box != null) {
            box.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN toggles, so one tap toggles the panel once. Returning false
                    // leaves the event unconsumed.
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
                        stopByPlayButton();
                    } else {
                        start();
                    }
                    // Either branch re-shows the panel, restarting its timeout.
                    showPanel(true);
                }
            });
        }
        View replay = find(R.id.app_video_replay);
        if (replay != null) {
            replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // url is set only by play with non-empty text, so replay before any play does
                    // nothing.
                    if (url != null) {
                        play(url);
                    }
                }
            });
        }
    }

    public P onError(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return self();
    }

    public P onInfo(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        return self();
    }

    public P onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
        this.onControlPanelVisibilityChangeListener = listener;
        return self();
    }

    public P onComplete(Runnable onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return self();
    }

    /** 播放地址（空地址不理会） */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // LOADING is set before open, so the spinner and the pause icon show while the subclass
        // starts the video.
        statusChange(STATUS_LOADING);
        open(url);
    }

    /**
     * @param msec             目标位置（毫秒）
     * @param showControlPanel 同时显示控制面板
     */
    public void seekTo(int msec, boolean showControlPanel) {
        seekVideo(msec);
        if (showControlPanel) {
            showPanel(true);
        }
    }

    /** 切换状态，更新 app_video_* 控件 */
    public void statusChange(int newStatus) {
        // Each overlay is visible in exactly one status. For example, statusChange(4) shows replay
        // and hides loading and status.
        showView(R.id.app_video_loading, newStatus == STATUS_LOADING);
        showView(R.id.app_video_status, newStatus == STATUS_ERROR);
        showView(R.id.app_video_replay, newStatus == STATUS_COMPLETED);
        if (newStatus == STATUS_ERROR) {
            setText(R.id.app_video_status_text, errorText);
        }
        View play = find(R.id.app_video_play);
        // LOADING and PLAYING show the pause icon, because a tap then stops playback; every other
        // status shows play.
        if (play instanceof ImageView) {
            ((ImageView) play).setImageResource(newStatus == STATUS_PLAYING || newStatus == STATUS_LOADING
                    ? R.drawable.video_pause : R.drawable.cloudbod_play);
        }
    }

    /** 视频出错：隐藏加载中，回调 OnErrorListener */
    protected void onVideoError(int what, int extra) {
        // The status view is not shown here. It appears only if statusChange(STATUS_ERROR) is
        // called.
        showView(R.id.app_video_loading, false);
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
    }

    /** 回调 OnInfoListener */
    protected void onVideoInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }
    }

    /** 播放完：显示重播，回调 onComplete */
    protected void onVideoComplete() {
        statusChange(STATUS_COMPLETED);
        if (onCompleteListener != null) {
            onCompleteListener.run();
        }
    }

    protected void showPanel(boolean show) {
        // Removing first keeps an earlier pending hide from cutting a fresh show short; a hide
        // also cancels it.
        handler.removeCallbacks(hidePanel);
        panelShowing = show;
        showView(R.id.app_video_top_box, show);
        showView(R.id.app_video_bottom_box, show);
        if (show) {
            handler.postDelayed(hidePanel, PANEL_TIMEOUT);
        }
        if (onControlPanelVisibilityChangeListener != null) {
            // The listener is told on every call, even when the visibility did not change.
            onControlPanelVisibilityChangeListener.change(show);
        }
    }

    protected View find(int id) {
        // Returns null for ids absent from the layout, and every caller checks for that.
        if (root != null) {
            return root.findViewById(id);
        }
        return activity.findViewById(id);
    }

    protected void showView(int id, boolean show) {
        View view = find(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden overlays take no layout space.
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setText(int id, String text) {
        View view = find(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @SuppressWarnings("unchecked")
    private P self() {
        // The unchecked cast holds when the subclass names itself as P, as in "class X extends
        // VideoPlayerPanel<X, SomeView>".
        return (P) this;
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
