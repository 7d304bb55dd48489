/*
 * Plays one voice clip at a time through a single lazily created MediaPlayer and shows a countdown
 * on a TextView. Callers set the target view with setTextView and then call playUrl, which records
 * that view and its current text as lastView and originalText. Preparation runs asynchronously;
 * the prepared callback starts playback and the half-second progressTask on the main-thread
 * handler. stopProgress is reached from pause, completion, errors, a new playUrl and release; it
 * cancels the task and puts the saved text back.
 */
package com.zenreren.themetalk.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 评论语音播放：一次只播放一条，播放时在对应的时长文字上倒数剩余秒数，停止后恢复原文字
 */
public class AudioPlayer {

    /**
     * Application context, so toasts don't hold on to an activity.
     */
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Target for the next playUrl only; it is read when that call starts.
     */
    private TextView textView;
    private TextView lastView;
    /**
     * Text of lastView before the countdown replaced it.
     */
    private CharSequence originalText;
    /**
     * Main-looper handler, so progressTask may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && lastView != null) {
                // Rounds the remaining milliseconds up to whole seconds: 4200 ms left gives
                // (4200+999)/1000 = 5.
                int remain = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() + 999) / 1000;
                lastView.setText(Math.max(remain, 0) + "''");
                // Reposts itself every 500 ms; the chain ends once playback stops or stopProgress
                // removes it.
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states, and that case
            // counts as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        // Runs even when nothing was playing, so the label is restored.
        stopProgress();
    }

    /**
     * 最近一次播放所对应的时长文字
     */
    public TextView getLastView() {
        return lastView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 从头播放网络语音，准备好后开始
     */
    public void playUrl(String url) {
        // Restores the previous clip's label before lastView is switched to the new view.
        stopProgress();
        lastView = textView;
        originalText = lastView == null ? null : lastView.getText();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
        }
        try {
            // reset lets the one player be reused for a new data source whatever state it was left
            // in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Started before the task is posted so the first tick sees isPlaying true.
                    mp.start();
                    handler.post(progressTask);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopProgress();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopProgress();
                    Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        stopProgress();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the next playUrl builds a new player.
            mediaPlayer = null;
        }
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
        if (lastView != null && originalText != null) {
            lastView.setText(originalText);
        }
    }
}
