/*
 * Plays an audio file from a URL or local path with GiraffePlayer and drives a custom control bar
 * with play/pause, five-second back and forward jumps, a draggable seek bar and a download button.
 * onViewCreated reads the arguments, starts playback and starts a Handler loop that calls
 * setProgress each second to refresh the seek bar and time labels. Jump buttons go through
 * moveTime, which stops that loop, adds up offsets and seeks once after a one-second pause in
 * tapping. While the seek bar is dragged, isDragging keeps the loop from overwriting it. Playback
 * pauses and resumes with fragment visibility.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.scwang.smartrefresh.layout.util.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class PreviewMusicFragment extends BaseFragment {

    private static final String TAG = "CloudBodPlayActivity";

    @BindView(R.id.iv_cloudbod_return)
    ImageView ivCloudbodReturn;
    @BindView(R.id.rl_cloudbod_titile)
    RelativeLayout rlCloudbodTitile;
    @BindView(R.id.civ_disk)
    CircleImageView cIvDisk;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.seekBarTime)
    SeekBar seekBarTime;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.iv_cloudbod_back)
    ImageView ivCloudbodBack;
    @BindView(R.id.iv_cloudbod_play)
    ImageView ivCloudbodPlay;
    @BindView(R.id.iv_cloudbod_speed)
    ImageView ivCloudbodSpeed;
    @BindView(R.id.iv_cloudbod_download)
    ImageView ivCloudbodDownload;
    @BindView(R.id.rl_cloudbod_admin)
    RelativeLayout rlCloudbodAdmin;


    @BindView(R.id.tv_cloudbod_coursename)
    MarqueeTextView tvCloudbodCoursename;

    private String mUrl;

    private long mResSize;
    private String mTitle;
    private boolean mIsDownLoad;

    private GiraffePlayer player;

    private Unbinder unbinder;
    /**
     * Message codes for mhandler: HIDLE_PANEL ends the refresh loop, UPDATE_VIDEO_TIME refreshes
     * and reschedules itself, and UPDATE_VIDEO_SEEKTO applies a pending jump.
     */
    private final int HIDLE_PANEL = 0;
    private final int UPDATE_VIDEO_TIME = 1;
    private final int UPDATE_VIDEO_SEEKTO = 2;
    /**
     * While true, each UPDATE_VIDEO_TIME schedules the next one; once cleared, the loop ends after
     * its current run.
     */
    private boolean misShowing = true;
    /**
     * True from finger down to finger up on the seek bar; setProgress then leaves the bar and
     * labels to the drag handler.
     */
    private boolean isDragging;
    private boolean isonclick = false;


    /**
     * Takes no resource type; downloads started from this screen always use file type 2.
     */
    public static PreviewMusicFragment newInstance(String data, String title, long resSize) {

        Bundle args = new Bundle();

        PreviewMusicFragment fragment = new PreviewMusicFragment();
        args.putString("data", data);
        args.putString("title", title);
        args.putLong("resSize", resSize);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_music_play, container, false);

        unbinder = ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUrl = getArguments().getString("data");
        mUrl = ToolUtil.decodeJson(mUrl);
        // Only values starting with http are re-encoded; a local path is used exactly as decoded.
        mUrl = mUrl.startsWith("http") ? ToolUtil.transEncodeUrl(mUrl) : mUrl;


        mResSize = getArguments().getLong("resSize");
        mTitle = getArguments().getString("title");
        mTitle = ToolUtil.decodeJson(mTitle);

        tvCloudbodCoursename.setText(mTitle);

        // The second onComplete callback in this chain also resets the play button to its play
        // icon.
        player = new GiraffePlayer(getActivity(), view, false);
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
                player.statusChange(-1);
                Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener).onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "播放完毕", Toast.LENGTH_SHORT).show();
                ivCloudbodPlay.setImageResource(R.drawable.icon_cloudbod_play);
            }
        });

        player.play(mUrl);
        // The first refresh comes after 500 ms; after that UPDATE_VIDEO_TIME repeats every second
        // while misShowing stays true.
        mhandler.sendEmptyMessageDelayed(UPDATE_VIDEO_TIME, 500);
        seekBarTime.setOnSeekBarChangeListener(mSeekListener);

    }


    private void loadingCoverFrom(String url) {
        if (!url.startsWith("http://")) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(url);
            //读取文件内嵌的封面图
            byte[] data = mmr.getEmbeddedPicture();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            cIvDisk.setBorderColor(getResources().getColor(R.color.blue_500));
            cIvDisk.setBorderWidth(DensityUtil.dp2px(3));
            cIvDisk.setImageBitmap(bitmap);
        }
    }


    /**
     * Titles the screen with the text after the last slash, so /music/a/song.mp3 shows song.mp3,
     * and hides the download button for local playback.
     */
    private void playLocalVideo(String path) {
        player.play(path);
        String s = path.substring(path.lastIndexOf("/") + 1);
        tvCloudbodCoursename.setText(s);
        ivCloudbodDownload.setVisibility(View.GONE);
    }

    /**
     * The null check covers visibility calls that arrive before onViewCreated has created the
     * player; onSupportVisible below resumes playback the same way.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (player != null) {
            player.start();
        }
    }

    @OnClick({R.id.iv_cloudbod_return, R.id.iv_cloudbod_back, R.id.iv_cloudbod_play, R.id.iv_cloudbod_speed, R.id.iv_cloudbod_download})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cloudbod_return) {
            player.stop();
            pop();
        } else if (id == R.id.iv_cloudbod_back) {
            isonclick = true;
            player.pause();
            ivCloudbodPlay.setImageResource(R.drawable.icon_cloudbod_play);
            moveTime(-5 * 1000);
        } else if (id == R.id.iv_cloudbod_play) {
            isonclick = true;
            // Toggles playback and swaps the icon to match the new state.
            if (player.isPlaying()) {
                player.pause();
                ivCloudbodPlay.setImageResource(R.drawable.icon_cloudbod_play);
            } else {
                player.start();
                ivCloudbodPlay.setImageResource(R.drawable.icon_cloudbod_pause);
            }

        } else if (id == R.id.iv_cloudbod_speed) {
            isonclick = true;
            moveTime(5 * 1000);
        } else if (id == R.id.iv_cloudbod_download) {
            // A title already present locally only shows a toast. Otherwise an entry keyed by URL
            // plus user ID is queued with no observer, so this screen does not change when the
            // download ends.
            if (CommonUtil.isFileExit(mTitle)) {
                ToastUtils.showShort("已下载");
            } else {
                DownloadEntry entry = new DownloadEntry();
                entry.userId = CurrentUser.UserID;
                entry.name = mTitle;
                entry.fileType = 2;
                entry.url = mUrl;
                entry.totalLength = (int) mResSize;
                entry.Id = entry.url + CurrentUser.UserID;
                DownloadManager.getInstance(getActivity().getApplication()).add(entry);
            }
        }
    }

    /**
     * Pending jump target in ms; 0 means no jump is pending, so moveTime starts again from the
     * player's current position.
     */
    private int mposition;
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDLE_PANEL:
                    misShowing = false;
                    break;
                // Refreshes from the player, then reschedules itself only while misShowing is
                // true.
                case UPDATE_VIDEO_TIME:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_TIME" + misShowing);
                    setProgress();
                    if (misShowing) {
                        sendMessageDelayed(obtainMessage(UPDATE_VIDEO_TIME), 1000);
                    }
                    break;
                case UPDATE_VIDEO_SEEKTO:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_SEEKTO");
                    player.seekTo(mposition, false);
                    mposition = 0;
                    // moveTime stopped the progress loop; it runs again from here.
                    sendEmptyMessage(UPDATE_VIDEO_TIME);
                    break;
            }
        }
    };

    /**
     * Cancels any pending seek and the refresh loop, adds next to the pending target and clamps
     * the result to between 0 and the duration. Taps within one second add up: starting at 10000
     * ms, two back taps give 5000 and then 0. One seek to 0 then runs a second after the last tap.
     * The time label and bar show the target at once.
     */
    private void moveTime(int next) {
        Log.i(TAG, "moveTime: ");
        mhandler.removeMessages(UPDATE_VIDEO_SEEKTO);
        mhandler.removeMessages(UPDATE_VIDEO_TIME);
        if (mposition == 0) {
            mposition = player.getCurrentPosition();
        }
        synchronized (this) {
            int position = mposition + next;
            if (position <= 0) {
                position = 0;
            } else if (position >= player.getDuration()) {
                position = (int) player.getDuration();
            }
            tvCurrentTime.setText(generateTime(position));
            long duration = player.getDuration();
            // The percent is computed only for a positive duration, which avoids dividing by zero
            // before the media length is known; e.g. 90000 of 180000 ms sets 50.
            if (duration > 0) {
                long newPosition = (position * 100L) / duration;
                seekBarTime.setProgress((int) newPosition);
            }
            mposition = position;
            // Delays the real seek so further taps in the next second can move the target again
            // before it is applied.
            mhandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SEEKTO, 1000);

        }


    }

    private GiraffePlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new GiraffePlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
        }
    };

    //查找本地有这个视频吗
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
     * Splits milliseconds into h:m:s and drops the hour part when it is zero: 3725000 gives
     * 01:02:05 and 65000 gives 01:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // A position in milliseconds. It is taken from the player when a drag starts, replaced on
        // each user move and used as the seek target on release.
        private int processpercent;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;//拖动进度条手指按下的时候标记
            // Pauses for the drag and cancels any pending HIDLE_PANEL, so the refresh loop is not
            // ended during the drag.
            processpercent = player.getCurrentPosition();
            mhandler.removeMessages(HIDLE_PANEL);
            player.pause();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = player.getDuration();
            // progress is a percent of the duration: 40 on a 200000 ms track gives 80000 ms, which
            // only updates the label until release.
            long newposition = (duration * progress * 1) / (100L);
            processpercent = (int) newposition;
            tvCurrentTime.setText(generateTime(processpercent));
            Log.i(TAG, "onProgressChanged: newPosition " + processpercent + " progress  " + progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            Log.i(TAG, "onStopTrackingTouch: processpercent " + processpercent);
            // Seeks to the last dragged position and resumes playback even if it was paused before
            // the drag, then lets setProgress update the bar again.
            player.seekTo(processpercent, false);
            player.start();
            isDragging = false;


        }
    };

    /**
     * Returns 0 without touching any views during a drag. Otherwise it sets the bar to the played
     * percent, for example 30000 of 120000 ms gives 25, writes both time labels and returns the
     * current position.
     */
    private long setProgress() {

        if (isDragging) {
            return 0;
        }

        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (seekBarTime != null && duration > 0) {
            int pos = (int) (100L * position / duration);
            seekBarTime.setProgress(pos);
        }
        tvCurrentTime.setText(generateTime(position));
        tvTotalTime.setText(generateTime(duration));
        return position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the refresh loop and any pending jump, so no queued message reaches the player or
        // views after the view is destroyed.
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops playback and pops this fragment; returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        // 这里重写回退按钮,
        player.stop();
        pop();

        return true;
    }
}
