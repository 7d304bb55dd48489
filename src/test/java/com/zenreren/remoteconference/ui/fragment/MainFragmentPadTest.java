/*
 * Runs the home screen with tablet qualifiers (smallest width 600 dp, large, landscape), so the
 * pad layout's preview panel is used. The tests check that selecting a list row or a calendar day
 * previews the matching conference, as a live stream or as a recording, and that the panel's
 * detail button opens the live or recorded page. The helpers read the panel's texts, advance the
 * main looper's clock while polling, and pick a day in the calendar dialog; the list helpers and
 * conference names come from MainFragmentTest.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.cylavik.smartplayer.DaniuVideoView;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.ui.AppActivity;
import com.zenreren.remoteconference.ui.BodFragment;
import com.zenreren.remoteconference.ui.ChatFragmentTest;
import com.zenreren.remoteconference.ui.LiveFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.util.Calendar;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.C001;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.C002;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.C004;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.clickRow;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.day;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.emptyViewShown;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.logged;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.main;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.rows;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.top;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页（平板布局 fragment_main_pad，DeviceUtils.isTablet 读系统配置的屏幕尺寸 large 及以上）：
 * VideoPadView 预览所选会议，日期选择器选日。
 */
@Config(qualifiers = "sw600dp-large-land")
public class MainFragmentPadTest extends AppTestBase {

    private static View pad(AppActivity activity) {
        return main(activity).getView().findViewById(R.id.video_pad_view);
    }

    private static String padText(AppActivity activity, int id) {
        TextView text = pad(activity).findViewById(id);
        // A hidden text view reads as "", so expecting "" covers both a hidden and an empty view.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** Like waitFor, but the main looper's clock goes on too (the preview starts 500 ms after the list). */
    private static void waitInTime(String what, java.util.function.BooleanSupplier condition) {
        // Each poll first idles the main looper for 50 ms of simulated time, so delayed posts such
        // as the preview's 500 ms start come due while waiting.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Picks a day in the date picker that iv_calendar_choose opens. */
    private static void chooseDate(AppActivity activity, Calendar day) {
        main(activity).getView().findViewById(R.id.iv_calendar_choose).performClick();
        // The click opens the dialog synchronously, so the latest dialog is the one the date
        // picker lives in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Takes the first DatePicker in the dialog's view tree. Calendar months and DatePicker
        // months are both counted from 0.
        DatePicker picker = (DatePicker) find(dialog.getWindow().getDecorView(), v -> v instanceof DatePicker);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the picked day, which reloads the list for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void previewsTheLiveRowAndOpensIt() {
        AppActivity activity = signInToMainShell("s01").get();
        // Confirms the tablet qualifiers took effect, since every assertion below depends on the
        // pad layout.
        assertTrue(DeviceUtils.isTablet());
        waitForRow(activity, C001);
        waitForRow(activity, C002);
        // 第一行（C002，稍后开始）自动预览
        waitInTime("first row previewed", () -> padText(activity, R.id.tv_error).equals("未开始"));

        // the stream names depend on the platform version, asked for at sign-in
        waitFor("the platform version", () -> ConstDefine.ENV_VERSION > 0);
        // The stream address depends on the platform version, so the click waits until sign-in has
        // fetched that version.
        clickRow(activity, C001);
        // The live row's stream must be logged exactly once, so a second start of the preview
        // would also fail the wait.
        waitInTime("live preview", () -> logged("VideoPadView", "rtmp://127.0.0.2/live/R101cmb_1080P") == 1);
        assertEquals("", padText(activity, R.id.tv_error));
        assertTrue(padText(activity, R.id.tv_live_time).contains("已直播"));
        // The live player is added as the first child of fl_daniu.
        DaniuVideoView video = (DaniuVideoView) ((ViewGroup) pad(activity).findViewById(R.id.fl_daniu)).getChildAt(0);
        assertTrue(video.isIsPlaying());
        // C001 is the second row, because the row that is not yet started comes first.
        assertTrue(rows(activity).toString(), rows(activity).get(1).contains(C001));

        pad(activity).findViewById(R.id.tv_detail).performClick();
        waitFor("LiveFragment", () -> top(activity) instanceof LiveFragment && top(activity).getView() != null);
        // Waits for the chat tab's join, which starts when the live page opens, so it has run
        // through before the test ends.
        ChatFragmentTest.joined((LiveFragment) top(activity));   // the chat tab's join, started on opening, runs through
    }

    @Test
    public void datePickerDayPreviewsTheRecordingAndOpensIt() throws Exception {
        // VideoPadView 播放第一个匹配的视频（C004：教师画面 teacher.mp4）
        String video = servers.platform.baseUrl() + "files/Org/res/C004/teacher.mp4";
        // Registers the recording's URL with the shadow media player as 60000 ms long with no
        // preparation delay, so the preview player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppActivity activity = signInToMainShell("s01").get();
        waitForRow(activity, C001);

        // Three days back there is no conference: the panel says so and the list's empty view
        // shows.
        chooseDate(activity, day(-3));
        waitInTime("nothing that day", () -> padText(activity, R.id.tv_error).equals("当前没有会议"));
        assertTrue(emptyViewShown(activity));

        // Yesterday holds only the recording C004, which becomes the first matching video the
        // panel plays.
        chooseDate(activity, day(-1));
        waitForRow(activity, C004);
        BaseVideoView player = pad(activity).findViewById(R.id.base_video_view);
        waitInTime("recording preview", player::isPlaying);
        // A plain request to the same URL must answer 200, confirming the test server serves the
        // file the player was given.
        HttpURLConnection http = (HttpURLConnection) new URL(video).openConnection();
        assertEquals(200, http.getResponseCode());
        http.disconnect();

        pad(activity).findViewById(R.id.tv_detail).performClick();
        waitFor("BodFragment", () -> top(activity) instanceof BodFragment && top(activity).getView() != null);
        // The seek bar being enabled is taken as the sign that the recording page has loaded.
        waitFor("the recording loaded", () -> top(activity).getView().findViewById(R.id.seekbar).isEnabled());
    }
}
