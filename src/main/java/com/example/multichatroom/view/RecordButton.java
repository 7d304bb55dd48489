/*
 * Specialises the inherited hold-to-record button for chat. Each recording gets a new file name
 * from the current millisecond time and is encoded as AMR narrowband. A missing microphone
 * permission triggers a request only when an activity has been set, and a failed recording reports
 * a null file with length 0 to the listener.
 */
package com.example.multichatroom.view;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.multichatroom.constants.Constants;

import java.io.File;

/**
 * 聊天用的录音按钮：与评论模块共用按住录音的逻辑，录成 AMR 文件存到 Constants.SAVE_SOUND_PATH，
 * 没有录音权限时向 activity 申请；取消或失败时回调 onFinishedRecord(null, 0)。
 */
public class RecordButton extends com.zenreren.themetalk.voice.RecordButton {

    /**
     * Used only for the permission request; when it is unset, the base class handles the missing
     * permission.
     */
    private AppCompatActivity activity;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected File getOutputFile() {
        // Millisecond timestamps give distinct names to recordings started at least a millisecond
        // apart.
        return new File(Constants.SAVE_SOUND_PATH, System.currentTimeMillis() + ".amr");
    }

    @Override
    protected void configRecorder(MediaRecorder mediaRecorder) {
        // The output format is set before the encoder, the order MediaRecorder requires.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    @Override
    protected void onNoPermission() {
        if (activity != null) {
            // Request code 1 is the code the activity's onRequestPermissionsResult receives.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            super.onNoPermission();
        }
    }

    @Override
    protected void onRecordFailed() {
        // finishedRecordListener is inherited; when it is unset, a failure is not reported.
        if (finishedRecordListener != null) {
            finishedRecordListener.onFinishedRecord(null, 0);
        }
    }
}
