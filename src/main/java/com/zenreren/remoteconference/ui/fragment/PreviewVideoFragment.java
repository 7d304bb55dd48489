/*
 * Plays one video, whose URL, title and size come from the fragment arguments, in a GiraffePlayer,
 * with its own control panel and title bar laid over the video. A single main-thread Handler runs
 * three timed jobs. One refreshes the time text and seek bar every second, one hides the panel
 * five seconds after it was last shown, and one applies a delayed seek built up from back/forward
 * taps in mposition. Dragging the seek bar pauses playback, previews the target time and seeks on
 * release. The full-screen button swaps screen orientation and re-applies constraints to the video
 * area, and the download button queues the URL with DownloadManager.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.GiraffePlayer;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PreviewVideoFragment extends BaseFragment implements View.OnTouchListener {
    private static final String TAG = "CloudBodPlayActivity";
    /**
     * What codes for mhandler; each job is removed and re-posted by what code, so at most the
     * latest request of a kind stays pending.
     */
    private final int HIDLE_PANEL = 0;
    private final int UPDATE_VIDEO_TIME = 1;
    private final int UPDATE_VIDEO_SEEKTO = 2;
    private Unbinder unbinder;
    private String mUrl;
    private String mTitle;
    private long mResSize;
    private GiraffePlayer player;
    private boolean misfullScreen;
    @BindView(R.id.iv_cloudbod_return)
    ImageView mIvCloudbodReturn;
    @BindView(R.id.tv_cloudbod_coursename)
    MarqueeTextView tvCloudbodCoursename;
    @BindView(R.id.tv_cloudbod_classroom)
    TextView tvCloudbodClassroom;
    @BindView(R.id.iv_cloudbod_disscuss)
    ImageView ivCloudbodDisscuss;
    @BindView(R.id.iv_cloudbod_download)
    ImageView ivCloudbodDownload;
    @BindView(R.id.rl_cloudbod_titile)
    RelativeLayout rlCloudbodTitile;
    @BindView(R.id.iv_cloudbod_back)
    ImageView ivCloudbodBack;
    @BindView(R.id.iv_cloudbod_play)
    ImageView ivCloudbodPlay;
    @BindView(R.id.iv_cloudbod_speed)
    ImageView ivCloudbodSpeed;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.seekBarTime)
    SeekBar seekBarTime;
    @BindView(R.id.iv_full_screen)
    ImageView ivFullscreen;
    @BindView(R.id.rl_cloudbod_admin)
    RelativeLayout mRlbodControl;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.cl_bodplay_root)
    ConstraintLayout clBodplayRoot;
    @BindView(R.id.view_videoscrentouch)
    View mViewVideoscrentouch;

    /**
     * Arguments must be created here, because onViewCreated reads "data", "title" and "resSize"
     * from getArguments() without a null check.
     */
    public static PreviewVideoFragment newInstance(String data, String title, long resSize) {

        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("title", title);
        args.putLong("resSize", resSize);
        PreviewVideoFragment fragment = new PreviewVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_cloud_bod_play, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields and click
        // listeners.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUrl = getArguments().getString("data");
        // Both strings go through ToolUtil.decodeJson first; only values that start with "http"
        // are then URL-encoded, so local paths are passed to the player unchanged.
        mUrl = ToolUtil.decodeJson(mUrl);
        mUrl = mUrl.startsWith("http") ? ToolUtil.transEncodeUrl(mUrl) : mUrl;

        mResSize = getArguments().getLong("resSize");

        mTitle = getArguments().getString("title");
        mTitle = ToolUtil.decodeJson(mTitle);
        tvCloudbodCoursename.setText(mTitle);

        // The player and its listeners must be set up before play(), and the 1 s progress tick and
        // 5 s auto-hide are started only after playback has been requested.
        player = new GiraffePlayer(getActivity(), view, false);
        mViewVideoscrentouch.setOnTouchListener(this);
        mRlbodControl.setOnTouchListener(this);
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "播放完毕", Toast.LENGTH_SHORT).show();
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // On an error the player is given status -1 before the toast is shown.
                player.statusChange(-1);
                Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener)
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "播放完毕", Toast.LENGTH_SHORT).show();
                        ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                    }
                });
        player.play(mUrl);
        mhandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
        mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        seekBarTime.setOnSeekBarChangeListener(mSeekListener);
    }

    /**
     * Plays a path directly and shows its last path segment as the title, for example
     * "/sdcard/a/clip.mp4" shows "clip.mp4"; with no "/" lastIndexOf gives -1 and the whole string
     * is kept. The download button is hidden.
     */
    private void playLocalVideo(String url) {
        player.play(url);
        url = url.substring(url.lastIndexOf("/") + 1); //获取视频名字
        tvCloudbodCoursename.setText(url);

        ivCloudbodDownload.setVisibility(View.GONE);
    }

    /**
     * pause the player when the fragment becomes invisible
     **/
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * the player start work when fragment is visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (player != null) {
            player.start();
        }
    }

    @OnClick({R.id.iv_cloudbod_return, R.id.iv_cloudbod_back, R.id.iv_cloudbod_play, R.id.iv_cloudbod_disscuss, R.id.iv_cloudbod_speed, R.id.iv_full_screen, R.id.iv_cloudbod_download})
    public void onClick(View view) {
        // The back, play and forward buttons set isonclick, so the next hide request re-shows the
        // panel once instead of hiding it under the user's finger.
        switch (view.getId()) {
            case R.id.iv_cloudbod_return:
                // While in full screen the return button only leaves full screen; a second press
                // pops the fragment.
                if (misfullScreen) {
                    switchfullscreen();
                } else {
                    pop();
                }
                break;
            case R.id.iv_cloudbod_disscuss:
                break;
            case R.id.iv_cloudbod_back:
                isonclick = true;
                player.pause();
                ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                // Rewind pauses playback first and then queues the seek through moveTime.
                moveTime(-5000);
                break;
            case R.id.iv_cloudbod_play:
                isonclick = true;
                if (player.isPlaying()) {
                    player.pause();
                    ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                } else {
                    player.start();
                    ivCloudbodPlay.setImageResource(R.drawable.video_pause);
                }
                break;
            case R.id.iv_cloudbod_speed:
                isonclick = true;
                moveTime(5000);
                break;
            case R.id.iv_full_screen:
                switchfullscreen();
                break;
            case R.id.iv_cloudbod_download:
                // Nothing is queued when CommonUtil.isFileExit reports a file for this title; a
                // short toast is shown instead.
                if (CommonUtil.isFileExit(mTitle)) {
                    ToastUtils.showShort("已下载");
                    return;
                }
                DownloadEntry downloadEntry = new DownloadEntry();
                downloadEntry.userId=CurrentUser.UserID;
                downloadEntry.name = mTitle;
                downloadEntry.fileType = 1;
                downloadEntry.url = mUrl;
                downloadEntry.totalLength = (int) mResSize;
                // The id joins the URL and the current user id, so the same URL queued by two
                // users gives two entries.
                downloadEntry.Id = downloadEntry.url+CurrentUser.UserID;
                DownloadManager.getInstance(getActivity().getApplication()).add(downloadEntry);
                break;
        }
    }

    /**
     * Toggles between portrait and landscape full screen by rewriting the four parent constraints
     * of R.id.iv_videotouch (0 is the parent id) and flipping FLAG_FULLSCREEN on the window.
     */
    private void switchfullscreen() {
        if (misfullScreen) {//全屏，切换为竖屏
            misfullScreen = false;
            ivFullscreen.setImageResource(R.drawable.icon_full);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ConstraintSet set = new ConstraintSet();
            set.clone(clBodplayRoot);
            set.connect(R.id.iv_videotouch, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            set.connect(R.id.iv_videotouch, ConstraintSet.START, 0, ConstraintSet.START);
            set.connect(R.id.iv_videotouch, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set.connect(R.id.iv_videotouch, ConstraintSet.END, 0, ConstraintSet.END);
            // "H,16:8" makes the height follow the width at a 16:8 ratio, and a bias of 0.38 sits
            // the video a little above the vertical centre.
            set.setDimensionRatio(R.id.iv_videotouch, "H,16:8");
            //bias 选择位置
            set.setVerticalBias(R.id.iv_videotouch, 0.38f);
            set.applyTo(clBodplayRoot);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {//竖屏，切换为横屏
            misfullScreen = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ConstraintSet set = new ConstraintSet();

            ivFullscreen.setImageResource(R.drawable.full_return);

            set.clone(clBodplayRoot);
            set.connect(R.id.iv_videotouch, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            set.connect(R.id.iv_videotouch, ConstraintSet.START, 0, ConstraintSet.START);
            set.connect(R.id.iv_videotouch, ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set.connect(R.id.iv_videotouch, ConstraintSet.END, 0, ConstraintSet.END);
            //bias 选择位置
            set.setVerticalBias(R.id.iv_videotouch, 0f);
            set.setDimensionRatio(R.id.iv_videotouch, "0");
            set.applyTo(clBodplayRoot);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    /**
     * True while the user holds the seek-bar thumb; setProgress and hideshowInfo return early
     * then, so the tick and auto-hide do not fight the drag.
     */
    private boolean isDragging;

    /**
     * 快进回退5秒
     *
     * @param time offset in milliseconds
     */
    private void moveTime(int time) {
        Log.i(TAG, "moveTime: ");
        // Both pending jobs are dropped, so repeated taps reset the 1 s seek delay. The periodic
        // refresh stays stopped until showInfo posts it again.
        mhandler.removeMessages(UPDATE_VIDEO_SEEKTO);
        mhandler.removeMessages(UPDATE_VIDEO_TIME);

        // A zero mposition means no seek is pending, so the player's current position becomes the
        // base; later taps within the delay add onto the pending value.
        if (mposition == 0) {
            mposition = player.getCurrentPosition();
        }

        synchronized (this) {
            mposition += time;
            // The target is clamped to [0, duration]. Example: at 30000 ms, two forward taps
            // within a second give 40000, and one seek to 40000 runs a second after the last tap.
            if (mposition <= 0) {
                mposition = 0;
            } else if (mposition >= player.getDuration()) {
                mposition = (int) player.getDuration();
            }
            tvCurrentTime.setText(generateTime((long) mposition));

            if (player.getDuration() > 0) {
                // The seek bar uses a 0 to 100 scale, so 40000 of 120000 ms sets progress 33; a
                // zero duration skips this to avoid dividing by zero.
                long pos = 100L * mposition / player.getDuration();
                seekBarTime.setProgress((int) pos);
            }
            mhandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SEEKTO, 1000);//点击播放按钮后利用handler延时快进回退。
        }

    }

    /**
     * Returns true only when a File for the path exists; any exception, such as a null path, gives
     * false.
     */
    private boolean fileIsExists(String url) {
        try {
            File file = new File(url);
            if (!file.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 转换时间格式
     *
     * @param time
     * @return
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ?
                String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
                minutes, seconds);
    }

    /**
     * 用于捕获拖动监听
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Position in ms that onStopTrackingTouch seeks to; it starts as the current position, so
        // releasing without moving seeks back to where the drag began.
        private int processpercent;

        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            processpercent = player.getCurrentPosition();
            // The pending auto-hide is cancelled so the panel stays up during the drag, and
            // showInfo restarts it on release.
            mhandler.removeMessages(HIDLE_PANEL);
            player.pause();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            double duration = player.getDuration();
            // Maps the 0 to 100 progress back to ms, for example progress 25 of a 120000 ms video
            // gives 30000.
            int newPosition = (int) (duration * progress * 1.0 / 100);
            processpercent = newPosition;
            String time = generateTime(newPosition);
            tvCurrentTime.setText(time);
            Log.i(TAG, "onProgressChanged: newPosition " + newPosition + " progress  " + progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.i(TAG, "onStopTrackingTouch: processpercent " + processpercent);
            // If the thumb is released without any user change, the position at touch start is
            // used.
            player.seekTo(processpercent, false);
            // Playback resumes after every drag, even if the video was paused before the drag
            // began.
            player.start();
            isDragging = false;
            showInfo();
        }
    };
    /**
     * 当控制面板显示或隐藏时回调
     */
    private GiraffePlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new GiraffePlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
            misShowing = isShowing;
            if (isShowing) {
                showInfo();
            } else {
                hideshowInfo();
            }
        }
    };

    /**
     * 显示或者隐藏播放控制条
     */
    private void hideshowInfo() {

        // A hide during a drag is ignored. A pending button click turns the hide into one more
        // showInfo, which clears isonclick and restarts the 5 s timer.
        if (isDragging) {
            return;
        }
        if (isonclick) {
            isonclick = false;
            misShowing = true;
            showInfo();
        } else {
            mhandler.removeMessages(HIDLE_PANEL);
            mRlbodControl.setVisibility(View.GONE);
            rlCloudbodTitile.setVisibility(View.GONE);
        }
    }

    /**
     * 显示视频播放控制条
     */
    private void showInfo() {

        // Any older hide is removed first, so the panel stays visible for a full 5 s from the
        // latest call.
        mhandler.removeMessages(HIDLE_PANEL);
        mRlbodControl.setVisibility(View.VISIBLE);
        rlCloudbodTitile.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        // This also restarts the 1 s refresh loop that moveTime stops.
        mhandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
    }

    /**
     * URL-encodes the string while keeping "/" and ":" and encoding spaces as %20
     */
    public static String transEncodeUrl(String url) {
        String encoded;
        try {
            // Example: "a b/c:d" encodes to "a+b%2Fc%3Ad", and the replacements turn it into
            // "a%20b/c:d". UTF-8 must be supported on every Java platform, and the catch returns
            // "".
            encoded = URLEncoder.encode(url, "utf-8").replace("%2F", "/").replace("%3A", ":").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encoded = "";
        }
        return encoded;
    }

    private boolean misShowing = false;
    private boolean isonclick = false;
    /**
     * Created on the thread that builds the fragment, so all three jobs run on the main thread and
     * can touch views directly.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HIDLE_PANEL:
                    misShowing = false;
                    hideshowInfo();
                    break;
                case UPDATE_VIDEO_TIME:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_TIME");
                    setProgress();
                    // The refresh reschedules itself every 1000 ms until the message is removed.
                    msg = obtainMessage(UPDATE_VIDEO_TIME);
                    sendMessageDelayed(msg, 1000);
                    break;
                case UPDATE_VIDEO_SEEKTO:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_SEEKTO");
                    player.seekTo(mposition, false);
                    // Resetting to zero marks the seek as applied, so the next moveTime call
                    // re-reads the player position.
                    mposition = 0;
                    break;
            }
        }
    };

    /**
     * Pending seek target in ms, built by moveTime and applied by the UPDATE_VIDEO_SEEKTO message;
     * 0 means none is pending.
     */
    private int mposition;

    /**
     * 根据时间更新seek
     *
     * @return
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long pos = player.getCurrentPosition();
        long duration = player.getDuration();
        if (seekBarTime != null && duration > 0) {
            long p = 100L * pos / duration;
            seekBarTime.setProgress((int) p);
        }
        String posTime = generateTime(pos);
        String durationTime = generateTime(duration);
        tvCurrentTime.setText(posTime + "/" + durationTime);
        return pos;
    }

    @Override
    public void onDestroyView() {
        // Views become null here; the handler queue is cleared straight after, on the same thread,
        // so no queued job runs against the cleared views.
        unbinder.unbind();
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        player.onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (misfullScreen) {
            switchfullscreen();
        }
        else {
            pop();
        }
        return true;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN on the control panel is consumed so taps on its empty space do not
                // reach the video layer below.
                if (v.equals(mRlbodControl)) {
                    //还在控制面板范围内
                    return true;
                }
                // A tap on the video area toggles the panel and title bar directly, without
                // changing the pending auto-hide message; every other event returns false so the
                // touch is not consumed.
                int visibility = mRlbodControl.getVisibility();
                if (visibility == ConstraintLayout.VISIBLE) {
                    mRlbodControl.setVisibility(View.GONE);
                    rlCloudbodTitile.setVisibility(View.GONE);
                } else {
                    mRlbodControl.setVisibility(View.VISIBLE);
                    rlCloudbodTitile.setVisibility(View.VISIBLE);
                }
                break;
        }
        return false;
    }
}
