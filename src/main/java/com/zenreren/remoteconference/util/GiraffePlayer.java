/*
 * On-demand player built on VideoPlayerPanel around a playerbase BaseVideoView. The constructor
 * installs a receiver group whose cover passes completion, error and info events to the panel,
 * then wires the seek bar. open sets the data source, starts playback and begins a once-a-second
 * progress loop on the shared handler; stop and onDestroy remove that loop. While the user drags
 * the seek bar, isDragging freezes the loop's updates and the panel's auto-hide is cancelled.
 * Releasing the bar seeks to the chosen fraction of the duration.
 */
package com.zenreren.remoteconference.util;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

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
public class GiraffePlayer extends VideoPlayerPanel<GiraffePlayer, BaseVideoView> {

    /**
     * True between the start and end of a touch on the seek bar. setProgress skips its updates
     * then so the thumb is not pulled back under the finger.
     */
    private boolean isDragging;

    /**
     * Reposts itself every 1000 ms until it is removed. startProgress removes any earlier copy
     * first so only one loop runs at a time.
     */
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
        super(activity, root, fullScreenOnly, BaseVideoView.class, "视频播放出错");

        ReceiverGroup receiverGroup = new ReceiverGroup();
        // GiraffeCover hands player events to this listener.
        receiverGroup.addReceiver("giraffe_cover", new GiraffeCover(activity, new GiraffeCoverListener() {
            @Override
            public void onCompletion() {
                onVideoComplete();
            }

            @Override
            public void onError(int what, int extra) {
                onVideoError(what, extra);
            }

            @Override
            public void onInfo(int what, int extra) {
                // Code 3 switches to playing, and 701 and 702 show and hide the loading view.
                // Every code, handled or not, is then passed to onVideoInfo.
                if (what == 3) {
                    // 开始渲染
                    statusChange(STATUS_PLAYING);
                } else if (what == 701) {
                    showView(R.id.app_video_loading, true);
                } else if (what == 702) {
                    showView(R.id.app_video_loading, false);
                }
                onVideoInfo(what, extra);
            }
        }));
        videoView.setReceiverGroup(receiverGroup);
        initSeekBar();
    }

    @Override
    protected BaseVideoView newVideoView(Activity activity) {
        return new BaseVideoView(activity);
    }

    /** app_video_seekBar（0..1000）拖动定位 */
    private void initSeekBar() {
        View seekBar = find(R.id.app_video_seekBar);
        // Without a SeekBar under that id, the bar is not wired here and setProgress skips it too.
        if (seekBar instanceof SeekBar) {
            ((SeekBar) seekBar).setMax(1000);
            ((SeekBar) seekBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only user moves update the time text here. Example: duration 120000 ms
                        // at progress 250 gives 30000 ms, shown as "00:30". The long cast keeps
                        // 3600000 * 1000 from overflowing int.
                        setText(R.id.app_video_currentTime, generateTime((long) getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isDragging = true;
                    // Cancels the pending auto-hide so the panel stays up for the whole drag.
                    handler.removeCallbacks(hidePanel);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks to the same fraction of the duration, so progress 500 of a 90000 ms
                    // video seeks to 45000 ms.
                    videoView.seekTo((int) ((long) getDuration() * seekBar.getProgress() / 1000));
                    isDragging = false;
                    showPanel(true);
                }
            });
        }
    }

    /** 播放地址或本地文件 */
    @Override
    protected void open(String url) {
        videoView.setDataSource(new DataSource(url));
        videoView.start();
        startProgress();
    }

    @Override
    public void start() {
        // The view is always started, but the status and the progress loop change only once a url
        // is set.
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
        // The progress loop is removed first so it stops updating after stop.
        handler.removeCallbacks(updateProgress);
        videoView.stop();
        statusChange(STATUS_IDLE);
    }

    /** 播放中点 app_video_play 是暂停 */
    @Override
    protected void stopByPlayButton() {
        pause();
    }

    @Override
    public boolean isPlaying() {
        // Unlike DaniuPlayer, the state comes from the view itself.
        return videoView.isPlaying();
    }

    @Override
    protected void seekVideo(int msec) {
        videoView.seekTo(msec);
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void onDestroy() {
        // Clears every pending runnable on the shared handler, including updateProgress and
        // hidePanel.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    /** 有进度控件时每秒更新 */
    private void startProgress() {
        handler.removeCallbacks(updateProgress);
        // The loop runs only when at least one of the three progress views is in the layout.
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
        // A duration of 0 leaves the bar where it is instead of dividing by zero. 1000L keeps the
        // product in long, so position 1800000 of 3600000 gives 500.
        if (seekBar instanceof SeekBar && duration > 0) {
            ((SeekBar) seekBar).setProgress((int) (1000L * position / duration));
        }
        setText(R.id.app_video_currentTime, generateTime(position));
        setText(R.id.app_video_endTime, generateTime(duration));
    }

    private static String generateTime(long time) {
        // Example: 3725000 ms is 3725 s, which is 1 h 2 min 5 s, shown as "01:02:05". Under an
        // hour the hours are dropped, so 65000 ms is "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
