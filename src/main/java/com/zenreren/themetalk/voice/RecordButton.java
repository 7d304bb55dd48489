/*
 * Hold-to-record button driven entirely by onTouchEvent. ACTION_DOWN checks the microphone
 * permission and starts a MediaRecorder writing to the file from getOutputFile. Moving far enough
 * above the button sets a cancel flag, and ACTION_UP or ACTION_CANCEL end the take through
 * finishRecord. While recording, the ticker runs every 200 ms on the main thread to refresh the
 * elapsed-seconds label, and it ends the recording itself at MAX_SECONDS. finishRecord deletes the
 * file and calls onRecordFailed for cancelled, failed-stop or too-short takes; otherwise it passes
 * the path and whole seconds to the listener.
 */
package com.zenreren.themetalk.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * 按住录音、松开结束的按钮：用 MediaRecorder 录成 AAC 文件（.aac），上滑松开取消，
 * 不足1秒视为过短，最长60秒自动结束。录音成功后回调文件路径和秒数。
 */
public class RecordButton extends AppCompatButton {

    /**
     * Takes shorter than this many whole seconds are discarded; because seconds truncate, anything
     * under 1000 ms counts as 0.
     */
    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 60;

    protected OnFinishedRecordListener finishedRecordListener;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    /**
     * True only between a successful recorder.start and finishRecord; moves and releases are
     * ignored at other times.
     */
    private boolean recording;
    /**
     * Set by sliding up or by ACTION_CANCEL, and decides whether finishRecord keeps the file.
     */
    private boolean cancel;
    private int cancelDistance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if the take has already finished.
            if (!recording) {
                return;
            }
            if (getSeconds() >= MAX_SECONDS) {
                // Auto-finishes at 60 s, as if the finger had been lifted.
                finishRecord();
                return;
            }
            updateText();
            handler.postDelayed(this, 200);
        }
    };

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 50dp in pixels.
        cancelDistance = (int) (50 * getResources().getDisplayMetrics().density);
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.finishedRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN, whether or not recording starts, keeps MOVE and UP for
                // this gesture coming to this view.
                setPressed(true);
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    onNoPermission();
                } else {
                    startRecord();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Y is relative to the button's top, so only a finger more than cancelDistance
                    // above the button cancels; moving back down clears the flag again.
                    cancel = event.getY() < -cancelDistance;
                    updateText();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (recording) {
                    // A cancelled gesture always discards the take.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        cancel = true;
                    }
                    finishRecord();
                }
                return true;
        }
        // Other actions go to normal button handling.
        return super.onTouchEvent(event);
    }

    /**
     * 录音文件，默认在缓存目录 talk_audio 下
     */
    protected File getOutputFile() {
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        // The millisecond timestamp gives each take its own file name.
        return new File(dir, "talk_audio/" + System.currentTimeMillis() + ".aac");
    }

    /**
     * 设置输出格式和编码，默认 AAC
     */
    protected void configRecorder(MediaRecorder mediaRecorder) {
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }

    protected void onNoPermission() {
        Toast.makeText(getContext(), "录音权限未开启", Toast.LENGTH_SHORT).show();
    }

    /**
     * 录音取消、过短或失败
     */
    protected void onRecordFailed() {
    }

    private void startRecord() {
        audioFile = getOutputFile();
        File parent = audioFile.getParentFile();
        // Creates talk_audio on first use; the result of mkdirs is ignored, so a failure shows up
        // as an exception from the recorder.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source set before the output format and the format before
            // the encoder, so configRecorder must keep that order after this call.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            configRecorder(recorder);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            // Removes any partial file; recording stays false, so later touches do nothing.
            audioFile.delete();
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after start() has succeeded.
        startTime = System.currentTimeMillis();
        recording = true;
        cancel = false;
        if (finishedRecordListener != null) {
            finishedRecordListener.onStartRecord();
        }
        updateText();
        handler.postDelayed(ticker, 200);
    }

    private void finishRecord() {
        // Cleared first so a pending ticker run returns without calling finishRecord again.
        recording = false;
        handler.removeCallbacks(ticker);
        // Read before stop and release so teardown time is not counted; 2.9 s gives 2.
        int seconds = getSeconds();
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            //录音时间过短时没有数据，stop会抛出异常
            stopped = false;
        }
        releaseRecorder();
        setText("按住 说话");
        // Example: a 0.7 s take gives seconds 0, which is below MIN_SECONDS, so the file is
        // deleted and the too-short toast shows.
        if (cancel || !stopped || seconds < MIN_SECONDS) {
            audioFile.delete();
            // A user cancel is silent; the too-short message also covers a failed stop.
            if (!cancel) {
                Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            onRecordFailed();
            return;
        }
        if (finishedRecordListener != null) {
            finishedRecordListener.onFinishedRecord(audioFile.getAbsolutePath(), seconds);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private int getSeconds() {
        // Whole elapsed seconds, truncated.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void updateText() {
        setText(cancel ? "松开手指，取消发送" : "松开 结束  " + getSeconds() + "''");
    }

    public interface OnFinishedRecordListener {
        void onStartRecord();

        void onFinishedRecord(String audioPath, int recordTime);
    }
}
