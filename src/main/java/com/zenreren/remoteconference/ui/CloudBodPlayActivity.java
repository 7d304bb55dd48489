/*
 * Plays the media URL passed in through the launching Intent with a GiraffePlayer and drives the
 * activity's own control bar: title strip, play/pause, 5-second back and forward, time labels and
 * a seek bar. All timed work runs through mhandler. HIDLE_PANEL hides the panels 5 seconds after
 * they were shown. UPDATE_VIDEO_TIME refreshes the time labels and seek bar once a second while
 * misShowing is true. UPDATE_VIDEO_SEEKTO applies a deferred seek to mposition. Button taps set
 * isonclick, so the next scheduled hide re-shows the panels instead. Seek-bar dragging sets
 * isDragging, which suppresses hiding and progress refresh until the finger is lifted.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.util.GiraffePlayer;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.MarqueeTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CloudBodPlayActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only between those two calls.
     */
    public static CloudBodPlayActivity mInstance;

    private static final String TAG = "CloudBodPlayActivity";
    @BindView(R.id.iv_cloudbod_return)
    ImageView ivCloudbodReturn;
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
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.rl_cloudbod_admin)
    RelativeLayout rlCloudbodAdmin;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.iv_music)
    ImageView mIvMusic;
    private GiraffePlayer player;
    private String mUrl;
    private String mTitle;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While set, hideshowInfo does nothing
     * and setProgress returns 0 without touching the views.
     */
    private boolean isDragging;
    /**
     * When true, mUrl is played exactly as received; otherwise it is first passed through
     * ToolUtil.decodeJson and then ToolUtil.encodeJson.
     */
    private boolean mIsDownLoad;
    //信息栏显示隐藏
    private final int HIDLE_PANEL = 0x00;
    /**
     * Message codes for mhandler; each differs, so removeMessages can cancel one kind of pending
     * work without touching the others.
     */
    private final int UPDATE_VIDEO_TIME = 0x01;
    private final int UPDATE_VIDEO_SEEKTO = 0x02;
    /**
     * Starts true because both panels are visible when the layout first appears; UPDATE_VIDEO_TIME
     * reschedules itself only while this is true.
     */
    private boolean misShowing = true;
    private boolean isonclick = false;//按钮点击后，下次隐藏时保持信息栏显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_bod_play);
        ButterKnife.bind(this);
        mInstance = this;
        Intent intent = getIntent();
        // The "data" extra must be present, because contains() is called on mUrl before any null
        // check.
        mUrl = intent.getStringExtra("data");
        mTitle = intent.getStringExtra("title");
        mIsDownLoad = intent.getBooleanExtra("isDownload", false);
        tvCloudbodCoursename.setText(mTitle);
        //是否显示音频播放图标
        if (mUrl.contains(".mp3")) {
            mIvMusic.setVisibility(View.VISIBLE);
        } else {
            mIvMusic.setVisibility(View.GONE);
        }
        player = new GiraffePlayer(this, null, false);
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "播放完毕", Toast.LENGTH_SHORT).show();
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {

            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                player.statusChange(-1);
                Toast.makeText(getApplicationContext(), "播放错误", Toast.LENGTH_SHORT).show();
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener)
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "播放完毕", Toast.LENGTH_SHORT).show();
                        // Returns the play/pause button to the play icon once playback finishes.
                        ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                    }
                });
        if (mIsDownLoad) {
            player.play(mUrl);
        } else {
            player.play(ToolUtil.encodeJson(ToolUtil.decodeJson(mUrl)));
        }
        // Starts the first 5-second auto-hide countdown for the initially visible panels.
        mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        seekBarTime.setOnSeekBarChangeListener(mSeekListener);
    }

    private void playLocalVideo(String url) {
        player.play(url);
        // Shows only the part after the last '/', e.g. "/sdcard/a/b.mp4" shows "b.mp4"; with no
        // '/', lastIndexOf gives -1 and the whole string is used.
        String file = url.substring(url.lastIndexOf("/") + 1);
        tvCloudbodCoursename.setText(file);
        ivCloudbodDownload.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on every resume, including the first one right after onCreate has already
        // called play().
        if (player != null) {
            player.start();
        }
    }

    /**
     * ButterKnife routes taps on six ids here; the download id has no case and the discuss case
     * only breaks, so those taps change nothing.
     */
    @OnClick({R.id.iv_cloudbod_return, R.id.iv_cloudbod_disscuss, R.id.iv_cloudbod_download, R.id.iv_cloudbod_back, R.id.iv_cloudbod_play, R.id.iv_cloudbod_speed})
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_cloudbod_return:
                player.stop();
                finish();
                break;
            //讨论和下载
            case R.id.iv_cloudbod_disscuss:
                break;
            //后退
            case R.id.iv_cloudbod_back:
                // Makes the next HIDLE_PANEL re-show the panels for another 5 seconds instead of
                // hiding them.
                isonclick = true;
                player.pause();
                ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                // Rewinding pauses first; the 5000 ms jump is applied later through the deferred
                // seek in moveTime.
                moveTime(-5000);
                break;
            //播放
            case R.id.iv_cloudbod_play:
                isonclick = true;
                if (player.isPlaying()) {
                    player.pause();
                    ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                } else {
                    player.start();
                    ivCloudbodPlay.setImageResource(R.drawable.cloudbod_pause);
                }
                break;
            //快进
            case R.id.iv_cloudbod_speed:
                isonclick = true;
                moveTime(5000);
                break;
        }
    }

    /**
     * 快进和快退
     *
     * @param x
     */

    private void moveTime(int x) {
        Log.i(TAG, "moveTime: ");
        // Cancelling pending seek and refresh messages means a burst of taps produces one seek. It
        // also stops the once-a-second refresh from overwriting the previewed time before the seek
        // is applied.
        mhandler.removeMessages(UPDATE_VIDEO_SEEKTO);
        mhandler.removeMessages(UPDATE_VIDEO_TIME);
        // mposition is 0 when no seek is pending, so the first tap of a burst starts from the live
        // position and later taps add to the pending target; a pending target of exactly 0 counts
        // as none.
        if (mposition == 0) {
            mposition = player.getCurrentPosition();
        }
        synchronized (this) {
            //随着快进和快退，消息队列清空，只保存最后一条。
            mposition = mposition + x;
            // Clamps the target to [0, duration]: at 3000 ms, going back 5000 gives -2000, which
            // becomes 0.
            if (mposition <= 0) mposition = 0;
            else if (mposition >= (int) player.getDuration()) {
                mposition = player.getDuration();
            }
            //更新显示
            tvCurrentTime.setText(generateTime(mposition));
            if (player.getDuration() > 0) {
                // The seek bar is driven as a 0..100 percent scale: 90000 ms of 600000 ms gives
                // 100*90000/600000 = 15. The long multiplication avoids int overflow.
                long pos = 100L * mposition / player.getDuration();
                seekBarTime.setProgress((int) pos);
            }
            // The real seek waits one second, so any tap inside that window cancels this message
            // and moves the same target again.
            mhandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SEEKTO, 1000);
        }
    }

    /**
     * Returns false when the path does not exist or when building or checking the File throws,
     * e.g. for a null path.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Pending seek target in milliseconds, shared by moveTime and the UPDATE_VIDEO_SEEKTO case; 0
     * means none is pending.
     */
    private int mposition = 0;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. All
     * panel, refresh and seek messages are therefore handled there one at a time, in order.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDLE_PANEL:
                    // Clearing misShowing stops the UPDATE_VIDEO_TIME loop at its next tick,
                    // unless hideshowInfo re-shows the panels and sets it again.
                    misShowing = false;
                    hideshowInfo();
                    break;
                case UPDATE_VIDEO_TIME:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_TIME");
                    setProgress();
                    if (misShowing) {
                        msg = obtainMessage(UPDATE_VIDEO_TIME);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                case UPDATE_VIDEO_SEEKTO:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_SEEKTO");
                    player.seekTo(mposition, false);
                    // Resetting to 0 makes the next moveTime read the live position again.
                    mposition = 0;
                    break;
            }
        }
    };
    /**
     * Formats milliseconds as HH:MM:SS and drops the fraction: 3725999 ms is 3725 s, giving
     * 01:02:05. Hours are not wrapped, so 100 hours prints as 100.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    /**
     * Does nothing while dragging. After a button tap it consumes isonclick and shows the panels
     * for another 5 seconds. Otherwise it hides both panels and drops any pending hide.
     */
    private void hideshowInfo() {
        if (!isDragging) {
            if (isonclick) {
                isonclick = false;
                misShowing = true;
                showInfo();
            } else {
                mhandler.removeMessages(HIDLE_PANEL);
                rlCloudbodAdmin.setVisibility(View.GONE);
                rlCloudbodTitile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the pending HIDLE_PANEL first restarts the 5-second countdown instead of adding a
     * second hide. The immediate UPDATE_VIDEO_TIME starts the once-a-second refresh loop.
     */
    private void showInfo() {
        mhandler.removeMessages(HIDLE_PANEL);
        rlCloudbodAdmin.setVisibility(View.VISIBLE);
        rlCloudbodTitile.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(HIDLE_PANEL, 5000);
        mhandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Seek target in milliseconds: seeded from the current position when the touch starts,
        // replaced on each user-driven change, and applied on release.
        private int processpercent;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Converts percent progress to milliseconds: progress 25 with a 200000 ms duration
            // gives 50000.
            int newPostion = (int) (progress * player.getDuration()
                    * 1.0 / 100);
            processpercent = newPostion;
            tvCurrentTime.setText(generateTime(newPostion));
            Log.i(TAG, "onProgressChanged: newPosition "+newPostion+" progress  "+progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing playback and cancelling the auto-hide keep both the previewed time and the
            // panels steady while the finger is down.
            isDragging = true;
            processpercent = player.getCurrentPosition();
            mhandler.removeMessages(HIDLE_PANEL);
            player.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch: processpercent "+processpercent);
            // Seeks directly, without mposition or the deferred UPDATE_VIDEO_SEEKTO path, then
            // resumes playback and restarts the panel timers.
            player.seekTo(processpercent, false);
            player.start();
            isDragging = false;
            showInfo();
        }
    };

    /**
     * Returns the current position in ms, or 0 while dragging so the user's previewed time is not
     * overwritten. The bar moves only when the duration is positive, which avoids division by zero
     * before the length is known.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (seekBarTime != null) {
            if (duration > 0) {
                long pos = 100L * position / duration;
                seekBarTime.setProgress((int) pos);
            }
        }
        tvCurrentTime.setText(generateTime(position));
        tvTotalTime.setText(generateTime(duration));
        return position;
    }

    /**
     * URLENCODER不会对下列字符编码        "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q"
     * ,"R","S","T","U","V","W","X","Y","Z","a","b","c","d","e","f","g","h","i","j","k","l",
     * "m","n","o","p","q","r","s","t","u","v","w","x","y","z","0","1","2","3","4","5","6","7","8","9","-","_",".","*"。
     * 且会把空格转换为加号。所以需要对有空格的字符进行处理。
     *
     * @param str 待转换字符串
     * @return
     */
    public static String transEncodeUrl(String str) {
        // Stays empty if the UTF-8 encoding is unsupported, so callers then receive "".
        String s = "";
        try {

            s = URLEncoder.encode(str, "utf-8");
            // Restores '/' and ':' so the path structure survives encoding, then turns the '+'
            // used for spaces into %20: "a b/c" becomes "a%20b/c". A literal '+' was already
            // encoded as %2B, so it is not affected.
            s = s.replace("%2F", "/");
            s = s.replace("%3A", ":");
            s = s.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    private GiraffePlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new GiraffePlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing "+isShowing );
            // Copies the player's own panel visibility into misShowing before showing or hiding
            // the activity's panels to match it.
            misShowing = isShowing;
            //云课堂界面显示隐藏
            if (isShowing) {
                showInfo();
            } else {
                hideshowInfo();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
        // Clearing the static field keeps the destroyed activity from staying reachable through
        // it.
        mInstance = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; onDestroy calls stop() again later.
        player.stop();
    }
}
