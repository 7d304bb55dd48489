package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cloud playback of a material (as a live class's materials list and the downloads open it). */
public class CloudBodPlayActivityTest extends RecordedClassTestBase {

    /** Opens the player as LiveActivityV3 does: the material's HttpUrl (URL-encoded) and its file name. */
    private CloudBodPlayActivity open(String httpUrl, String title) {
        Intent intent = new Intent(app, CloudBodPlayActivity.class);
        intent.putExtra("data", httpUrl);
        intent.putExtra("title", title);
        return (CloudBodPlayActivity) launch(intent).get();
    }

    private static BaseVideoView player(CloudBodPlayActivity activity) {
        return activity.findViewById(R.id.video_view);
    }

    /** ms played, to the second */
    private static int at(CloudBodPlayActivity activity) {
        return player(activity).getCurrentPosition() / 1000;
    }

    /** A tap; the next one comes a frame later (ButterKnife drops clicks within the same frame). */
    private static void tap(View view) {
        view.performClick();
        idleFor(16);
    }

    /** A finger drags the seek bar from its start to a fraction of its width. */
    private static void drag(SeekBar bar, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void playsSeeksPausesJumpsFiveSecondsAndKeepsTheBarsAfterAPress() {
        playable(fileUrl("res/C001/lecture.mp4"), 60000);
        CloudBodPlayActivity activity = open(fileUrl("res/C001/lecture.mp4"), "lecture.mp4");
        View screen = activity.findViewById(android.R.id.content);
        waitFor("playing", () -> player(activity).isPlaying());
        assertEquals("lecture.mp4", text(screen, R.id.tv_cloudbod_coursename));
        assertFalse(activity.findViewById(R.id.iv_music).isShown());
        idleFor(2000);
        assertEquals(2, at(activity));

        // drag the seek bar to the middle: 00:30 of 01:00, playing on
        drag(activity.findViewById(R.id.seekBarTime), 0.5f);
        idleFor(16);
        assertTrue(player(activity).isPlaying());
        assertEquals(29, at(activity));
        assertEquals("00:01:00", text(screen, R.id.tv_total_time));

        // pause: the position stands; play on
        tap(activity.findViewById(R.id.iv_cloudbod_play));
        assertFalse(player(activity).isPlaying());
        idleFor(2000);
        assertEquals(29, at(activity));
        tap(activity.findViewById(R.id.iv_cloudbod_play));
        assertTrue(player(activity).isPlaying());

        // +5 s: the time shows the target at once, the player goes there a second later
        tap(activity.findViewById(R.id.iv_cloudbod_speed));
        assertEquals("00:00:34", text(screen, R.id.tv_current_time));
        idleFor(1000);
        assertEquals(34, at(activity));
        // −5 s pauses there
        tap(activity.findViewById(R.id.iv_cloudbod_back));
        assertFalse(player(activity).isPlaying());
        idleFor(1000);
        assertEquals(29, at(activity));

        // the bars stay while buttons are pressed, and hide 5 s after the last round
        View title = activity.findViewById(R.id.rl_cloudbod_titile);
        View controls = activity.findViewById(R.id.rl_cloudbod_admin);
        idleFor(5000);
        assertTrue(title.isShown() && controls.isShown());
        idleFor(5000);
        assertFalse(title.isShown() || controls.isShown());

        // return stops and closes
        tap(activity.findViewById(R.id.iv_cloudbod_return));
        assertTrue(activity.isFinishing());
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void aDownloadedAudioPlaysFromItsPathWithTheMusicIconAndTheBarsHideAfterFiveSeconds() throws Exception {
        // a downloaded file is played from its local path as it is (ResourceAdapter's way)
        File file = new File(app.getExternalFilesDir(null), "下载/课堂 录音.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        playable(file.getAbsolutePath(), 60000);
        Intent intent = new Intent(app, CloudBodPlayActivity.class);
        intent.putExtra("data", file.getAbsolutePath());
        intent.putExtra("title", "课堂 录音.mp3");
        intent.putExtra("isDownload", true);
        CloudBodPlayActivity activity = (CloudBodPlayActivity) launch(intent).get();
        waitFor("playing", () -> player(activity).isPlaying());
        assertTrue(activity.findViewById(R.id.iv_music).isShown());
        View title = activity.findViewById(R.id.rl_cloudbod_titile);
        View controls = activity.findViewById(R.id.rl_cloudbod_admin);
        idleFor(4900);
        assertTrue(title.isShown() && controls.isShown());
        idleFor(200);
        assertFalse(title.isShown() || controls.isShown());
        assertTrue(player(activity).isPlaying());
    }
}
