// Stand-in for playerbase (com.kk.taurus.playerbase), which no registry serves: only the members this app calls.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.record.PlayRecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that plays a DataSource with android.media.MediaPlayer on a SurfaceView (kept at
 * the video's aspect ratio) and lays the covers of its ReceiverGroup over it. The player's
 * events go to every cover: -99015 when the first video frame is rendered, -99016 when playback
 * completes, -99010 / -99011 when buffering starts / ends; errors go to onErrorEvent with the
 * decoder's "what" as the code and "what" and "extra" in the bundle.
 */
public class BaseVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Only these four player events reach the covers in this stub, while playerbase also sends
     * receivers events for other steps of playback, such as preparing, pausing and seeking.
     */
    private static final int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    private static final int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    private static final int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015;
    private static final int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = -1;

    private final SurfaceView mSurfaceView;
    private final FrameLayout mCoverContainer;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private DataSource mDataSource;
    private ReceiverGroup mReceiverGroup;
    private int mState = STATE_IDLE;
    /** start() was asked for while the source was still being prepared. */
    private boolean mStartWhenPrepared;
    /** Where to go once prepared (a seek asked for early, or the play record). */
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCoverContainer = new FrameLayout(context);
        addView(mCoverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the group's covers over the video (replacing those of an earlier group).
     */
    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        mCoverContainer.removeAllViews();
        mReceiverGroup = receiverGroup;
        if (receiverGroup == null) return;
        for (BaseCover cover : receiverGroup.getReceivers()) {
            View view = cover.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mCoverContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sets what to play and starts preparing it; start() plays it. Whatever played before is
     * stopped.
     */
    public void setDataSource(DataSource dataSource) {
        stop();
        mDataSource = dataSource;
        open(false);
    }

    /**
     * Plays: resumes a paused or completed source, starts one that is prepared, and prepares
     * again one that was stopped. A source that failed stays failed until it is set again.
     */
    public void start() {
        switch (mState) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                mMediaPlayer.start();
                mState = STATE_STARTED;
                break;
            case STATE_PREPARING:
                mStartWhenPrepared = true;
                break;
            case STATE_IDLE:
                if (mDataSource != null) {
                    open(true);
                }
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (mState == STATE_STARTED) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        }
        mStartWhenPrepared = false;
    }

    public void resume() {
        if (mState == STATE_PAUSED) {
            mMediaPlayer.start();
            mState = STATE_STARTED;
        }
    }

    /**
     * Stops and lets the decoder go; the source is kept, so start() plays it again (from the
     * stopped position when PlayerConfig.playRecord is on).
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (PlayerConfig.isPlayRecordOpen() && mDataSource != null
                    && (mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_PREPARED)) {
                PlayRecordManager.record(mDataSource.getData(), mMediaPlayer.getCurrentPosition());
            }
            release();
        }
        mState = STATE_IDLE;
        mStartWhenPrepared = false;
    }

    /**
     * Stops and forgets the source.
     */
    public void stopPlayback() {
        stop();
        mDataSource = null;
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msc) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msc);
        } else {
            mSeekWhenPrepared = msc;
        }
    }

    /** In milliseconds; 0 until prepared. */
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    /** In milliseconds; 0 until prepared. */
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && (mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_COMPLETED);
    }

    private void open(boolean startWhenPrepared) {
        release();
        if (mDataSource == null || mDataSource.getData() == null) return;
        String data = mDataSource.getData();
        mStartWhenPrepared = startWhenPrepared;
        mSeekWhenPrepared = PlayerConfig.isPlayRecordOpen() ? PlayRecordManager.getRecord(data) : 0;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        try {
            if (data.startsWith("content:") || data.startsWith("android.resource:")) {
                mMediaPlayer.setDataSource(getContext(), Uri.parse(data));
            } else {
                mMediaPlayer.setDataSource(data);
            }
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mState = STATE_PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            mState = STATE_ERROR;
            dispatchErrorEvent(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mState = STATE_PREPARED;
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                mp.start();
                mState = STATE_STARTED;
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mState = STATE_COMPLETED;
            if (mDataSource != null) {
                PlayRecordManager.reset(mDataSource.getData());
            }
            dispatchPlayerEvent(PLAYER_EVENT_ON_PLAY_COMPLETE);
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    dispatchPlayerEvent(PLAYER_EVENT_ON_VIDEO_RENDER_START);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    dispatchPlayerEvent(PLAYER_EVENT_ON_BUFFERING_START);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    dispatchPlayerEvent(PLAYER_EVENT_ON_BUFFERING_END);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mState = STATE_ERROR;
            mStartWhenPrepared = false;
            dispatchErrorEvent(what, extra);
            // Handled here, so MediaPlayer does not report completion as well.
            return true;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            fitSurface(getWidth(), getHeight());
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                fitSurface(getWidth(), getHeight());
            }
        });
    }

    /** Sizes the surface to the largest rectangle of the video's ratio inside this view. */
    private void fitSurface(int width, int height) {
        LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
            params.width = width;
            params.height = (int) ((long) width * mVideoHeight / mVideoWidth);
        } else {
            params.width = (int) ((long) height * mVideoWidth / mVideoHeight);
            params.height = height;
        }
        params.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(params);
    }

    private List<BaseCover> covers() {
        return mReceiverGroup == null ? new ArrayList<BaseCover>() : mReceiverGroup.getReceivers();
    }

    private void dispatchPlayerEvent(int eventCode) {
        for (BaseCover cover : covers()) {
            cover.onPlayerEvent(eventCode, null);
        }
    }

    private void dispatchErrorEvent(int what, int extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);
        for (BaseCover cover : covers()) {
            cover.onErrorEvent(what, bundle);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
