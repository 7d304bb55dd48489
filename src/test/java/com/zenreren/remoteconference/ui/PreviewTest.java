/*
 * Robolectric tests of the previews that a recorded class's materials open. A video player and an
 * audio player are driven through their buttons and seek bar while the main-looper clock is moved
 * by hand. A photo is loaded into a PhotoView, and a document is downloaded and then handed to
 * WPS. The two stand-alone photo activities are also covered. advance, drag, icon and text are
 * small helpers over the shadows: drag imitates a finger on the seek bar, and icon reports which
 * drawable resource an ImageView was given.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.ui.fragment.PreviewFileFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The previews a material opens: video, audio, photo, document; the photo activities. */
public class PreviewTest extends MaterialsTestBase {

    private static void advance(long millis) {
        // idleFor runs every task that falls due within the span, so timed work such as hiding the
        // controls or a delayed seek takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int icon(View view, int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so tests
        // compare it with R.drawable values.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger drags the seek bar to that percentage and lets go. */
    private static void drag(SeekBar bar, int percent) {
        // Calls the listener in the order a real drag produces: start tracking, progress change,
        // stop tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // percent is used directly as the progress value, so it means a percentage only while the
        // bar's max is 100.
        bar.setProgress(percent);
        // setProgress from code reports fromUser as false; this call with true is what a finger's
        // move reports.
        listener.onProgressChanged(bar, percent, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void videoPreviewPlaysPausesSkipsSeeksGoesFullScreenAndHidesItsControls() {
        decodable(servedUrl("demo.mp4"));
        BodFragment bod = openRecordedClass("s01", "古诗词");
        clickRow(materials(bod), "朗诵示范");
        PreviewVideoFragment preview = (PreviewVideoFragment) top();
        View v = preview.getView();
        BaseVideoView video = v.findViewById(R.id.video_view);
        // Waits until playback has actually started before any timed checks.
        waitFor("the video plays", video::isPlaying);
        assertEquals("朗诵示范.mp4", text(v, R.id.tv_cloudbod_coursename));

        // the controls hide after 5 s; a touch on the picture brings them back
        advance(5000);
        // After 5 s without a touch, both the control bar and the title bar are gone.
        assertEquals(View.GONE, v.findViewById(R.id.rl_cloudbod_admin).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rl_cloudbod_titile).getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the touch layer is enough to bring both bars back.
        v.findViewById(R.id.view_videoscrentouch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_cloudbod_admin).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_cloudbod_titile).getVisibility());
        // The time label reads "position/length", and the length part is 01:00.
        assertTrue(text(v, R.id.tv_current_time), text(v, R.id.tv_current_time).endsWith("/01:00"));

        tap(v.findViewById(R.id.iv_cloudbod_play));
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.cloudbod_play, icon(v, R.id.iv_cloudbod_play));
        int at = video.getCurrentPosition();
        // The video played for at least the 5 s advanced above, so the position is at least 5000
        // ms.
        assertTrue(at >= 5000);

        // ±5 s: the seek follows a second after the last tap
        tap(v.findViewById(R.id.iv_cloudbod_speed));
        // The forward skip is only applied 1 s after the last tap: at 10000 ms it becomes 15000
        // ms.
        advance(1000);
        assertEquals(at + 5000, video.getCurrentPosition());
        tap(v.findViewById(R.id.iv_cloudbod_back));
        advance(1000);
        assertEquals(at, video.getCurrentPosition());

        drag((SeekBar) v.findViewById(R.id.seekBarTime), 50);
        assertTrue(video.isPlaying());
        // A 50% drag lands within 500 ms of half the media length and resumes playback.
        assertEquals(MEDIA_LENGTH / 2, video.getCurrentPosition(), 500);
        tap(v.findViewById(R.id.iv_cloudbod_play));
        assertFalse(video.isPlaying());
        tap(v.findViewById(R.id.iv_cloudbod_play));
        assertTrue(video.isPlaying());
        // While playing, the play button shows the pause drawable.
        assertEquals(R.drawable.video_pause, icon(v, R.id.iv_cloudbod_play));

        // full screen, and back out of it with the return button; Back then leaves
        tap(v.findViewById(R.id.iv_full_screen));
        // Full screen requests landscape and sets FLAG_FULLSCREEN; the return button below undoes
        // both and stays on the preview.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.get().getRequestedOrientation());
        assertTrue((shell.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tap(v.findViewById(R.id.iv_cloudbod_return));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shell.get().getRequestedOrientation());
        assertTrue((shell.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        assertSame(preview, top());
        // Only this Back, after full screen has ended, pops back to the materials screen.
        shell.get().onBackPressed();
        assertSame(bod, top());
        // leaving lets the player go: nothing is left loaded
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void audioPreviewPlaysPausesSkipsAndSeeks() {
        decodable(servedUrl("recite.mp3"));
        BodFragment bod = openRecordedClass("s01", "古诗词");
        clickRow(materials(bod), "诗词朗诵");
        PreviewMusicFragment preview = (PreviewMusicFragment) top();
        View v = preview.getView();
        BaseVideoView player = v.findViewById(R.id.video_view);
        waitFor("the sound plays", player::isPlaying);
        // Lets 3 s of audio play so that the labels have been filled in.
        advance(3000);
        assertEquals("诗词朗诵.mp3", text(v, R.id.tv_cloudbod_coursename));
        assertEquals("01:00", text(v, R.id.tv_total_time));

        tap(v.findViewById(R.id.iv_cloudbod_play));
        assertFalse(player.isPlaying());
        // The audio preview's paused icon is icon_cloudbod_play, a different drawable from the one
        // the video preview uses.
        assertEquals(R.drawable.icon_cloudbod_play, icon(v, R.id.iv_cloudbod_play));
        int at = player.getCurrentPosition();
        tap(v.findViewById(R.id.iv_cloudbod_speed));
        advance(1000);
        assertEquals(at + 5000, player.getCurrentPosition());
        tap(v.findViewById(R.id.iv_cloudbod_back));
        advance(1000);
        assertEquals(at, player.getCurrentPosition());

        drag((SeekBar) v.findViewById(R.id.seekBarTime), 25);
        assertTrue(player.isPlaying());
        // A 25% drag lands within 500 ms of a quarter of the length.
        assertEquals(MEDIA_LENGTH / 4, player.getCurrentPosition(), 500);
        // the time label goes on with the playback after the skips
        advance(3000);
        // substring(3) drops the "mm:" of "mm:ss": for example, "00:18" gives 18 seconds, which
        // must be within 1 s of the player's position.
        assertEquals(player.getCurrentPosition() / 1000, Integer.parseInt(text(v, R.id.tv_current_time).substring(3)), 1);

        tap(v.findViewById(R.id.iv_cloudbod_return));
        // The return button stops playback and goes back to the materials screen.
        assertFalse(player.isPlaying());
        assertSame(bod, top());
    }

    @Test
    public void photoPreviewLoadsThePictureIntoPhotoView() {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        clickRow(materials(bod), "意境插图");
        PreviewPhotoFragment preview = (PreviewPhotoFragment) top();
        View v = preview.getView();
        // The progress spinner is hidden once loading has finished.
        waitWhileTimePasses("the picture", () -> v.findViewById(R.id.progress).getVisibility() == View.GONE);
        ImageView photo = v.findViewById(R.id.iv_preivew_take);
        // 160 is the width of the picture the materials list serves.
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, v.findViewById(R.id.tv_error).getVisibility());
        assertEquals("意境插图.jpg", text(v, R.id.tv_title));
        tap(v.findViewById(R.id.iv_live_return));
        assertSame(bod, top());
    }

    @Test
    public void documentPreviewDownloadsTheFileThenOpensItInWps() throws Exception {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        clickRow(materials(bod), "古诗词选读");
        PreviewFileFragment preview = (PreviewFileFragment) top();
        View v = preview.getView();
        // Before the download the button reads 下载; afterwards it reads 预览, and the label reads 查看.
        assertEquals("下载", text(v, R.id.tv_download));

        tap(v.findViewById(R.id.ll_download));
        waitForDownload("the download", () -> text(v, R.id.tv_download).equals("预览"));
        assertEquals("查看", text(v, R.id.tv_load));
        // The saved file is named after the material's title, not the served file's name, and must
        // match the served file byte for byte.
        File file = new File(BaseApplication.getInstance().getDownloadPath() + "古诗词选读.pdf");
        assertArrayEquals(Files.readAllBytes(servedFile("poems.pdf").toPath()), Files.readAllBytes(file.toPath()));

        tap(v.findViewById(R.id.ll_download));
        // Without WPS installed, a tap only shows a toast; once WPS is installed, the same tap
        // starts WPS's activity.
        assertEquals("请安装WPS后进行查看", latestToast());
        installWps();
        tap(v.findViewById(R.id.ll_download));
        Intent wps = nextStartedActivity();
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", wps.getComponent().getClassName());
        // The data handed to WPS points at the material's path on the server, ending
        // "/res/C004/poems.pdf".
        assertTrue(wps.getDataString(), wps.getDataString().endsWith("/res/C004/poems.pdf"));
    }

    @Test
    public void previewPhotoActivityShowsThePictureAndATapClosesIt() {
        // The picture's URL goes in the "PicturePath" extra.
        Intent intent = new Intent(app, PreviewPhotoActivity.class).putExtra("PicturePath", servedUrl("scene.jpg"));
        PreviewPhotoActivity activity = Robolectric.buildActivity(PreviewPhotoActivity.class, intent).setup().get();
        ImageView photo = activity.findViewById(R.id.iv_preivew_take);
        waitWhileTimePasses("the picture", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        // A tap anywhere on the picture finishes the activity.
        tap(photo);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoActivityOpens() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // The only text on the screen, once trimmed, is the title 照片.
        assertEquals("照片", texts(activity.findViewById(android.R.id.content)).trim());
    }
}
