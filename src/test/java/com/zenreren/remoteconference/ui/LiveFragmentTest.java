/*
 * These are Robolectric tests of the live screen. Each test opens it through openFromHome, which
 * signs in, taps the conference's home row and waits for the LiveFragment. The test then drives
 * the screen with taps, popup choices, main-looper time and pushes from the test platform server,
 * and reads what the player plays through streamOf. openFromHome sets activity and reads
 * v1Platform. Server-data edits queue undo actions in restore, and restoreServerData runs them
 * after each test. Sign-in, server calls and push delivery finish off the main thread, so checks
 * poll with waitFor instead of asserting at once.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavik.smartplayer.DaniuVideoView;
import com.cylavik.smartplayer.SmartPlayerJniV2;
import com.example.multichatroom.xmpp.XmppTool;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.zmq.ZmqReceive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportHelper;
import platform.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360x740 dp screen gives the same layout on every run. The lists show only some of their
 * rows, which is why rowWith scrolls through them.
 */
@Config(qualifiers = "w360dp-h740dp")
public class LiveFragmentTest extends AppTestBase {

    /**
     * The name of conference C001 exactly as its home row and the live header show it.
     */
    private static final String C001 = "高等数学·函数的极限";

    /**
     * Set by openFromHome. live() and the back presses go through it.
     */
    private AppActivity activity;
    /**
     * Set by a test before it calls openFromHome, which turns on ConstDefine.V1 only after sign-in
     * has finished.
     */
    private boolean v1Platform;
    /**
     * Undo actions for edits to the shared server data, run in list order after each test. Adding
     * at index 0 makes an undo run before the ones queued earlier.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @After
    public void restoreServerData() {
        // ConstDefine.V1 is static and outlives the test, so it is reset whatever the test set.
        ConstDefine.V1 = false;
        for (Runnable r : restore) {
            r.run();
        }
    }

    @Test
    public void watchesTheStreamWithTheHeaderAndTicker() throws Exception {
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        // R101 (RoomType 1), ServerIP "127.0.0.1$127.0.0.2"; api/home/versions 5300 forces cmb_1080P
        waitFor("the stream", () -> streamOf(video) != null);
        assertEquals("rtmp://127.0.0.1/live/R101cmb_1080P", streamOf(video));

        assertEquals(C001, text(v, R.id.tv_course_name));
        assertEquals(C001, text(v, R.id.tv_live_title));
        assertEquals("张明华", text(v, R.id.tv_teacher_name));
        assertEquals("录播教室101", text(v, R.id.tv_class_room_name));
        String time = text(v, R.id.tv_time);
        // The time label is two "yyyy-MM-dd HH:mm" stamps joined by "~".
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d~\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // "已直播" counts from the start time on the server's clock (GetSystemTime), second by second
        waitFor("the ticker", () -> text(v, R.id.tv_live_time).contains("已直播"));
        // The start in epoch seconds, parsed from the part before "~" in the default time zone.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.split("~")[0]).getTime() / 1000;
        long shown = seconds(text(v, R.id.tv_live_time));
        // The ticker must roughly equal now minus start. For example, with a start at 09:00 and a
        // clock at 09:05:30, it must read about 330 seconds, within 10.
        assertTrue(shown + " s", Math.abs(System.currentTimeMillis() / 1000 - start - shown) < 10);
        // Each idle moves the main looper's clock one second. The exact +10 check below holds only
        // because the ticker runs on that clock rather than on wall time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(shown + 10, seconds(text(v, R.id.tv_live_time)));
    }

    @Test
    public void pictureAndDefinitionSwitchesChangeTheStream() throws Exception {
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        waitFor("the stream", () -> streamOf(video) != null);

        // choose opens the switch's popup and taps one of its items.
        choose(v, R.id.tv_switch_screen, R.id.tv_screen_teacher);
        assertEquals("教师画面", text(v, R.id.tv_switch_screen));
        // At 480P the teacher picture still comes from the first server.
        assertEquals("rtmp://127.0.0.1/live/R101tch_480P", awaitStream(video, "tch_480P"));

        // 1080P streams come from the second server of ServerIP
        choose(v, R.id.tv_switch_definition, R.id.tv_clarity_1080);
        assertEquals("1080P", text(v, R.id.tv_switch_definition));
        assertEquals("rtmp://127.0.0.2/live/R101tch_1080P", awaitStream(video, "tch_1080P"));

        choose(v, R.id.tv_switch_screen, R.id.tv_screen_student);
        assertEquals("rtmp://127.0.0.2/live/R101stu_1080P", awaitStream(video, "stu_1080P"));

        // the computer screen has one definition only
        choose(v, R.id.tv_switch_screen, R.id.tv_screen_computer);
        // The computer picture carries no definition suffix, and it stays on the second server
        // chosen above.
        assertEquals("rtmp://127.0.0.2/live/R101scr", awaitStream(video, "scr"));
        assertEquals(View.GONE, v.findViewById(R.id.tv_switch_definition).getVisibility());
    }

    @Test
    public void onAV1PlatformTheStreamsAreTheConferencesOwnAddresses() throws Exception {
        // Must be set before openFromHome, which applies it.
        v1Platform = true;
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        // a common classroom's composite picture is X86Url ("480P,1080P"), in 480P at first
        waitFor("the stream", () -> streamOf(video) != null);
        // The composite picture here is "scr-sub" rather than the cmb_1080P used on the newer
        // platform.
        assertEquals("rtmp://127.0.0.1/live/R101scr-sub", streamOf(video));
        choose(v, R.id.tv_switch_screen, R.id.tv_screen_teacher);
        assertEquals("rtmp://127.0.0.1/live/R101tch_480P", awaitStream(video, "tch_480P"));
        choose(v, R.id.tv_switch_definition, R.id.tv_clarity_1080);
        // On V1 the 1080P stream stays on the first server, unlike the second-server address in
        // the test above.
        assertEquals("rtmp://127.0.0.1/live/R101tch_1080P", awaitStream(video, "tch_1080P"));
    }

    @Test
    public void fullScreenOnAndOffThenBackLeaves() throws Exception {
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        waitFor("the stream", () -> streamOf(video) != null);

        click(v, R.id.iv_fullscreen);
        assertFullScreen(v, true);
        activity.onBackPressed();   // back leaves full screen only
        assertFullScreen(v, false);
        // After the first back the live screen is still open.
        assertNotNull(live());

        click(v, R.id.iv_fullscreen);
        assertFullScreen(v, true);
        // The return icon leaves full screen in the same way as back does.
        click(v, R.id.iv_live_return);
        assertFullScreen(v, false);

        // In portrait, back closes the live screen, stops the player and shows the home list
        // again.
        activity.onBackPressed();
        waitFor("the live screen to close", () -> live() == null);
        assertNull(streamOf(video));
        assertTrue(activity.findViewById(R.id.mycollect_recyclerview).isShown());
    }

    @Test
    public void notStartedShowsTheCountdownUntilTheStartPush() throws Exception {
        // The record's status and kind are read now, before the start push can change them, so
        // that they can be put back after the test.
        restoreConference("C002");
        LiveFragment live = openFromHome("s02", "大学英语·听说训练");
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        View waitView = v.findViewById(R.id.video_wait_view);
        waitFor("the countdown", () -> texts(waitView).contains("后开始"));
        String shown = texts(waitView);
        // The hours and minutes parts are each optional, so a start 45 minutes away shows only the
        // minutes part.
        assertTrue(shown, shown.matches("大学英语·听说训练\n(\\d+小时)?(\\d+分钟)?后开始\n\\(会议负责人:李晓燕\\)\n"));
        assertFalse(v.findViewById(R.id.tv_live_time).isShown());
        // Half a second of running must still start no stream before the start push arrives.
        runFor(500);
        assertNull(streamOf(video));

        // the chat tab's ban list (S002 is banned in C002) toasts before the start push is sent
        waitFor("the chat tab's ban list", () -> ChatFragmentTest.toasted("你已被禁言!"));
        // A ZeroMQ SUB socket misses messages published before it has connected, so the channel
        // must deliver first or the start push could be lost.
        awaitPushChannel();
        servers.platform.manage("C002", "start");
        waitFor("the start push", () -> streamOf(video) != null);
        assertEquals("直播开始", latestToast());
        assertEquals("rtmp://127.0.0.1/live/R102cmb_1080P", streamOf(video));
        assertTrue(v.findViewById(R.id.tv_switch_screen).isShown());
        // Once the live starts, the wait view shows no text.
        assertEquals("", texts(waitView));
    }

    @Test
    public void theExistsPollEndsTheLiveWhenTheConferenceIsGone() throws Exception {
        restoreConference("C001");
        LiveFragment live = openFromHome("s01", C001);
        DaniuVideoView video = live.getView().findViewById(R.id.video_view);
        waitFor("the stream", () -> streamOf(video) != null);

        // the first check, a minute in: the conference is there, the live goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        runFor(2000);
        assertNotNull(live());

        // gone on the server (no push): the next check, a minute later, ends the live
        Data data = servers.platform.data();
        // Server threads read the same data, so edits hold its lock.
        synchronized (data) {
            // No push is sent, so only the poll can notice the deletion.
            data.conferenceRecord("C001").addProperty("Deleted", true);
        }
        // Each waitFor attempt advances another minute, so polling goes on until a check finds the
        // flag.
        waitFor("the live to end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return live() == null;
        });
        assertEquals("直播结束", latestToast());
        assertNull(streamOf(video));
    }

    @Test
    public void managementPushesReloadTheMaterialsAndEndTheLive() throws Exception {
        restoreConference("C001");
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        DaniuVideoView video = v.findViewById(R.id.video_view);
        RecyclerView materials = v.findViewById(R.id.rv_class_material);
        waitFor("the materials", () -> rowWith(materials, "板书照片.jpg") != null);
        // M106 is not shared at first, so its row is absent.
        assertNull(rowWith(materials, "教师备课稿"));

        // the teacher shares one more material: "modify" reloads the list
        JsonObject hidden = material("C001", "M106");
        synchronized (servers.platform.data()) {
            // Shares M106 so that the next reload lists it.
            hidden.addProperty("ShareFlag", "1");
        }
        restore.add(() -> {
            synchronized (servers.platform.data()) {
                hidden.addProperty("ShareFlag", "0");
            }
        });
        awaitPushChannel();
        // A push for C003 goes first. The assertion below shows that it leaves this live running.
        servers.platform.publish("LMME00", "{\"ConferenceID\":\"C003\",\"Operation\":\"delete\"}");
        servers.platform.manage("C001", "modify");
        waitFor("the reloaded materials", () -> rowWith(materials, "教师备课稿（未共享）.pdf") != null);
        assertNotNull("a push for another conference is not for this live", live());

        // a reload that finds nothing shared any more empties the list on screen
        List<JsonObject> shared = new ArrayList<>();
        synchronized (servers.platform.data()) {
            // Collects and unshares every shared material, keeping them for the undo.
            for (com.google.gson.JsonElement m : servers.platform.data().materials("C001")) {
                if (m.getAsJsonObject().get("ShareFlag").getAsString().equals("1")) {
                    shared.add(m.getAsJsonObject());
                    m.getAsJsonObject().addProperty("ShareFlag", "0");
                }
            }
        }
        // Placed first, so it runs before the M106 undo. M106 is first set back to "1" with the
        // others, then the older undo returns it to "0", its value at the start.
        restore.add(0, () -> {
            synchronized (servers.platform.data()) {
                shared.forEach(m -> m.addProperty("ShareFlag", "1"));
            }
        });
        servers.platform.manage("C001", "modify");
        View empty = v.findViewById(R.id.tv_class_material_empty);
        waitFor("the empty label", () -> empty.getVisibility() == View.VISIBLE);
        // A further 100 ms lets the list lay out its now-empty adapter before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, materials.getChildCount());

        servers.platform.manage("C001", "delete");
        waitFor("the live to end", () -> live() == null);
        assertEquals("直播结束", latestToast());
        assertNull(streamOf(video));
    }

    @Test
    public void tabsOpenMaterialsChatAndVotes() throws Exception {
        LiveFragment live = openFromHome("s01", C001);
        View v = live.getView();
        ViewPager pager = v.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        waitFor("the materials", () -> rowWith(v.findViewById(R.id.rv_class_material), "课堂录音.mp3") != null);

        // The chat tab is page 1. Its bottom input bar shows only while that page is current.
        click(v, R.id.tab_chat);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shownPage(live, ChatFragment.class));
        assertTrue(v.findViewById(R.id.bottom_chat_view).isShown());

        click(v, R.id.tab_class);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shownPage(live, VoteFragment.class));
        assertFalse(v.findViewById(R.id.bottom_chat_view).isShown());
        // The votes load on their own after the tab opens, so they are awaited.
        waitFor("the votes", () -> rowWith(v.findViewById(R.id.rv_class_vote), "本节课的难度如何？") != null);

        click(v, R.id.tab_resource);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shownPage(live, ResourceFragment.class));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and taps the home row of the conference; returns the live screen it opens. */
    private LiveFragment openFromHome(String account, String conferenceName) {
        // Drops the previous test's push receiver and XMPP connection before signing in again.
        asAFreshProcess(app);
        activity = signInToMainShell(account).get();
        if (v1Platform) {
            ConstDefine.V1 = true;   // as CheckLockActivity finds a platform without the V2 API
        }
        RecyclerView list = activity.findViewById(R.id.mycollect_recyclerview);
        View[] row = new View[1];
        // The trailing "\n" makes the name match only as a whole line of the row's text, as texts
        // joins the lines of a view. A longer name that starts the same way does not match.
        waitFor("the home row " + conferenceName, () -> (row[0] = rowWith(list, conferenceName + "\n")) != null);
        // the stream names depend on the platform version (api/home/versions), asked for at sign-in
        waitFor("the platform version", () -> ConstDefine.ENV_VERSION > 0);
        row[0].performClick();
        // Waits for the view as well, since callers read it at once.
        waitFor("the live screen", () -> live() != null && live().getView() != null);
        ChatFragmentTest.joined(live());   // the chat tab's join, started on opening, runs through
        return live();
    }

    /**
     * The tests share one process: let the push receiver and the XMPP connection, one per process,
     * start again as in a process of their own (the receiver keeps the context of its first start,
     * the connection its login, while each test has a new application and preferences).
     */
    static void asAFreshProcess(Context app) {
        ZmqReceive.getInstance(app).stopReceive();
        XmppTool.getInstance().closeConnection();
    }

    /** The row of a list that shows the text, scrolled into view (the screen shows a few rows only). */
    static View rowWith(RecyclerView list, String text) {
        // The adapter is checked on each pass. A list with no adapter yields null.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            // After the scroll, idling lets the layout bind the rows for this position before they
            // are read.
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Matches any row whose text contains the string, taking the first one in adapter
                // order.
                if (texts(row).contains(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    private LiveFragment live() {
        // Returns null once the live screen has been popped, which the closing tests wait for.
        return SupportHelper.findFragment(activity.getSupportFragmentManager(), LiveFragment.class);
    }

    /** Whether the pager's current page is that fragment, with its view in place. */
    private static boolean shownPage(LiveFragment live, Class<? extends Fragment> page) {
        ViewPager pager = live.getView().findViewById(R.id.view_pager);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // A page only counts if it is also attached and visible, not just the pager's current
        // item.
        return page.isInstance(f) && f.getView() != null && f.getView().isShown();
    }

    /** Taps a view and lets the main looper run (ButterKnife takes one click per looper turn). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (utilcode's ToastUtils shows its text in a view of its own). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : texts(toast.getView()).trim();
    }

    /** Taps a switch and then an item of the popup it shows. */
    private void choose(View root, int switchId, int itemId) {
        click(root, switchId);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFullScreen(View v, boolean full) {
        Activity a = (Activity) v.getContext();
        assertEquals(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                a.getRequestedOrientation());
        // Full screen means the FLAG_FULLSCREEN bit is set in the window's attributes.
        assertEquals(full, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The bottom bar hides in full screen and shows again in portrait.
        assertEquals(full ? View.GONE : View.VISIBLE, v.findViewById(R.id.layout_bottom).getVisibility());
    }

    /** Waits until the push channel (ZeroMQ SUB) of this sign-in delivers: a probe for no conference. */
    private void awaitPushChannel() {
        // A one-element array lets the anonymous receiver record a hit.
        boolean[] seen = new boolean[1];
        BroadcastReceiver probe = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String info = intent.getStringExtra("manage_info");
                // The OR keeps the result true once a probe has been seen, even if later
                // broadcasts are other pushes.
                seen[0] |= info != null && info.contains("PROBE");
            }
        };
        // Pushes reach the app as "LiveNewMsg" broadcasts whose manage_info extra holds the
        // message.
        app.registerReceiver(probe, new IntentFilter("LiveNewMsg"));
        // The probe is sent again every 300 ms for up to 15 seconds of wall time, until one
        // arrives.
        long end = System.currentTimeMillis() + 15000;
        while (!seen[0] && System.currentTimeMillis() < end) {
            servers.platform.publish("LMME00", "{\"ConferenceID\":\"PROBE\",\"Operation\":\"none\"}");
            runFor(300);
        }
        // The receiver is unregistered before the assertion, so a failed wait does not leave it
        // behind.
        app.unregisterReceiver(probe);
        assertTrue("the push channel", seen[0]);
    }

    /** Puts the conference back as the data has it once the test is over. */
    private void restoreConference(String confId) {
        Data data = servers.platform.data();
        JsonObject conf = data.conferenceRecord(confId);
        int status = conf.get("LiveStatus").getAsInt();
        String kind = conf.get("Kind").getAsString();
        // The values are captured at call time, so this must run before the test changes the
        // record. The undo also clears any Deleted flag a test added.
        restore.add(() -> {
            synchronized (data) {
                conf.remove("Deleted");
                conf.addProperty("LiveStatus", status);
                conf.addProperty("Kind", kind);
            }
        });
    }

    /**
     * Returns the live JSON object inside the server data, so callers' edits change what the
     * server serves. An unknown id fails with that id.
     */
    private JsonObject material(String confId, String resId) {
        for (com.google.gson.JsonElement m : servers.platform.data().materials(confId)) {
            if (m.getAsJsonObject().get("ResID").getAsString().equals(resId)) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError(resId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** " 已直播 mm:ss" or " 已直播 hh:mm:ss" in seconds. */
    private static long seconds(String ticker) {
        // The label's parts fold as base 60. For example, "01:02:03" becomes ((0·60+1)·60+2)·60+3
        // = 3723, and "05:07" becomes 307.
        long s = 0;
        for (String part : ticker.replace("已直播", "").trim().split(":")) {
            s = s * 60 + Long.parseLong(part);
        }
        return s;
    }

    private static String awaitStream(DaniuVideoView video, String suffix) throws Exception {
        // Polls until the URL ends with the suffix. The earlier stream, with its different suffix,
        // does not satisfy the wait.
        waitFor("the stream " + suffix, () -> {
            String url = streamOf(video);
            return url != null && url.endsWith(suffix);
        });
        return streamOf(video);
    }

    /**
     * The URL the native SDK's stand-in (SmartPlayerJniV2) is playing on the player handle of this
     * video view, or null when it plays nothing.
     */
    static String streamOf(DaniuVideoView video) {
        try {
            // Takes the view's player handle and looks it up in SmartPlayerJniV2's static player
            // map. The lookup holds the map's lock because player threads update the map.
            Field handle = DaniuVideoView.class.getDeclaredField("mPlayerHandle");
            handle.setAccessible(true);
            Field players = SmartPlayerJniV2.class.getDeclaredField("sPlayers");
            players.setAccessible(true);
            Object player;
            synchronized (players.get(null)) {
                player = ((Map<?, ?>) players.get(null)).get(handle.get(video));
            }
            if (player == null) {
                return null;
            }
            Field playing = player.getClass().getDeclaredField("playing");
            playing.setAccessible(true);
            Field url = player.getClass().getDeclaredField("url");
            url.setAccessible(true);
            // A player that exists but has stopped counts as playing nothing.
            return (Boolean) playing.get(player) ? (String) url.get(player) : null;
        } catch (ReflectiveOperationException e) {
            // A missing field or one that cannot be read fails the test rather than returning
            // null.
            throw new AssertionError(e);
        }
    }
}
