/*
 * Checks the phone home screen end to end: the calendar and each day's conference list,
 * refreshing, opening live and recorded conferences, search and person centre, the two-press back
 * exit, server pushes, and the background lookups made on entry. Tests sign in through AppTestBase
 * and wait on the platform test server's seeded data; several of them rename a conference on that
 * server and restore its name in a finally block so later tests see the seeded names. The static
 * helpers read the list by binding each adapter position directly, find the visible fragment on
 * top, tap calendar day cells by their tags and count log lines, and MainFragmentPadTest reuses
 * them.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.multichatroom.constants.Constants;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.mqtt.MqttContants;
import com.zenreren.remoteconference.ui.AppActivity;
import com.zenreren.remoteconference.ui.BodFragment;
import com.zenreren.remoteconference.ui.LiveFragment;
import com.zenreren.remoteconference.ui.PersonCenterFragment;
import com.zenreren.remoteconference.ui.SearchFragment;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 首页（手机布局）：日历与当天会议列表、刷新、打开会议、搜索、个人中心、两次返回退出、推送、进入时的后台请求。
 */
public class MainFragmentTest extends AppTestBase {

    /**
     * Names as seeded on the platform. Rows are matched by containment, so they only need to
     * appear somewhere in a row's text.
     */
    static final String C001 = "高等数学·函数的极限";   // 今天，直播中（教师 T001）
    static final String C002 = "大学英语·听说训练";     // 今天稍后，未开始（教师 T002）
    static final String C004 = "语文·古诗词鉴赏";       // 昨天，录播

    // ---------------------------------------------------------------- helpers

    static MainFragment main(AppActivity activity) {
        return activity.findFragment(MainFragment.class);
    }

    /** The fragment on top of the stack. */
    static Fragment top(AppActivity activity) {
        // Scans the fragment manager from the most recently added fragment backwards and returns
        // the first SupportFragment that is added and not hidden, or null when there is none.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Each row of the list as the user sees it: its texts, and "直播中" for the living icon. */
    static List<String> rows(AppActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main(activity).getView().findViewById(R.id.mycollect_recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView state = row.findViewById(R.id.tv_live_state);
            // A live row shows only a drawable on tv_live_state, with no text, so "直播中" is
            // appended as text to keep it visible in the string.
            String tag = state.getCompoundDrawables()[0] != null && state.getText().length() == 0 ? "直播中\n" : "";
            rows.add(texts(row) + tag);
        }
        return rows;
    }

    /** Row i bound as the list binds it (rows out of the screen included). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a fresh holder reads any position, even one off screen. The bound
        // view has the click listeners the adapter sets in binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static String row(AppActivity activity, String name) {
        for (String row : rows(activity)) {
            // Returns the first row containing the name, or null. waitForRow polls on that null.
            if (row.contains(name)) {
                return row;
            }
        }
        return null;
    }

    static void clickRow(AppActivity activity, String name) {
        RecyclerView list = main(activity).getView().findViewById(R.id.mycollect_recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(name)) {
                // The tap goes to the freshly bound item view, whose listener was set during
                // binding just as on screen.
                row.performClick();
                return;
            }
        }
        // The message lists the current rows to show what was there instead.
        throw new AssertionError("no row " + name + " in " + rows(activity));
    }

    static boolean emptyViewShown(AppActivity activity) {
        return main(activity).getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
    }

    public static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** Taps a day in the month grid, turning to its month with the title bar's arrows first. */
    public static void tapDay(AppActivity activity, Calendar day) {
        // The grid only holds cells for the month on show.
        View root = main(activity).getView();
        View cell = findDayCell(root.findViewById(R.id.calendarView), day);
        ViewGroup topView = root.findViewById(R.id.cus_calendar_top_view);
        // At most two arrow taps are tried. Child 0, taken for days before now, turns back a
        // month, and child 2 turns forward. For example, three days back from the 2nd needs one
        // tap to the previous month.
        for (int i = 0; cell == null && i < 2; i++) {
            topView.getChildAt(day.before(Calendar.getInstance()) ? 0 : 2).performClick();
            cell = findDayCell(root.findViewById(R.id.calendarView), day);
        }
        assertNotNull("day cell", cell);
        cell.performClick();
    }

    private static View findDayCell(View calendar, Calendar day) {
        // Cell tags hold the month counted from 1, so Calendar's 0-based month gets +1: a day in
        // March is tagged {year, 3, day}.
        int[] date = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
        return find(calendar, v -> v.getTag() instanceof int[] && Arrays.equals((int[]) v.getTag(), date));
    }

    static String calendarTitle(AppActivity activity) {
        ViewGroup topView = main(activity).getView().findViewById(R.id.cus_calendar_top_view);
        // Child 1 of the top bar is the title between the two arrows.
        return ((TextView) topView.getChildAt(1)).getText().toString();
    }

    static void waitForRow(AppActivity activity, String name) {
        waitFor("row " + name, () -> row(activity, name) != null);
    }

    /** Renames a conference on the platform (as its teacher would); returns the old name. */
    String rename(String confId, String name) {
        // Returns the old name so the caller can restore it in a finally block.
        JsonObject conf = servers.platform.data().conferenceRecord(confId);
        synchronized (servers.platform.data()) {
            String old = conf.get("ConferenceName").getAsString();
            conf.addProperty("ConferenceName", name);
            return old;
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void calendarDaysListTheirConferences() {
        AppActivity activity = signInToMainShell("s01").get();
        waitForRow(activity, C001);
        waitForRow(activity, C002);
        // Tomorrow's C003 must not appear, so today lists exactly the two conferences.
        assertEquals(rows(activity).toString(), 2, rows(activity).size());   // 明天的 C003 不在今天
        assertTrue(row(activity, C001), row(activity, C001).contains("直播中"));
        assertTrue(row(activity, C002), row(activity, C002).contains("未开始"));
        assertFalse(emptyViewShown(activity));
        Calendar now = Calendar.getInstance();
        // "%tY-%<tm" reuses the same calendar for both fields: a four-digit year and a two-digit
        // month.
        assertEquals(String.format("%tY-%<tm", now), calendarTitle(activity));

        // 昨天：只有录播 C004
        tapDay(activity, day(-1));
        waitForRow(activity, C004);
        assertTrue(row(activity, C004), row(activity, C004).contains("已结束"));
        assertEquals(rows(activity).toString(), 1, rows(activity).size());
        assertFalse(emptyViewShown(activity));

        // 三天前没有会议
        tapDay(activity, day(-3));
        // Nothing signals an empty result, so the test lets a second of clock run before counting
        // rows.
        runFor(1000);
        assertEquals(0, rows(activity).size());
        assertTrue("empty view", emptyViewShown(activity));

        // 左右切换月份
        ViewGroup topView = main(activity).getView().findViewById(R.id.cus_calendar_top_view);
        // The expected title is rebuilt from the calendar: the year, a hyphen and the month
        // counted from 1, written as a plain number.
        Calendar shown = day(-3);
        shown.add(Calendar.MONTH, 1);
        // One forward tap from day(-3)'s month shows the month after. Two back taps then show the
        // month before.
        topView.getChildAt(2).performClick();
        assertEquals(shown.get(Calendar.YEAR) + "-" + (shown.get(Calendar.MONTH) + 1), calendarTitle(activity));
        shown.add(Calendar.MONTH, -2);
        topView.getChildAt(0).performClick();
        topView.getChildAt(0).performClick();
        assertEquals(shown.get(Calendar.YEAR) + "-" + (shown.get(Calendar.MONTH) + 1), calendarTitle(activity));
    }

    @Test
    public void teacherSeesHisConferencesAndAdminAll() {
        AppActivity teacher = signInToMainShell("t01").get();
        waitForRow(teacher, C001);
        // The extra half second lets any further rows arrive before asserting that the teacher
        // sees only his own conference.
        runFor(500);
        assertEquals(rows(teacher).toString(), 1, rows(teacher).size());

        // The admin account sees every conference of the day, including C002, which has another
        // teacher.
        AppActivity admin = signInToMainShell("admin").get();
        waitForRow(admin, C001);
        waitForRow(admin, C002);
    }

    @Test
    public void rowsOpenLiveAndRecordedConferences() {
        AppActivity activity = signInToMainShell("s01").get();
        waitForRow(activity, C001);
        clickRow(activity, C001);
        waitFor("LiveFragment", () -> top(activity) instanceof LiveFragment);
        ((SupportFragment) top(activity)).pop();
        waitFor("home again", () -> top(activity) instanceof MainFragment);

        tapDay(activity, day(-1));
        waitForRow(activity, C004);
        clickRow(activity, C004);
        waitFor("BodFragment", () -> top(activity) instanceof BodFragment && top(activity).getView() != null);
        waitFor("the recording loaded", () -> top(activity).getView().findViewById(R.id.seekbar).isEnabled());
    }

    @Test
    public void searchPersonCentreAndBackTwiceExits() {
        AppActivity activity = signInToMainShell("s01").get();
        View root = main(activity).getView();
        root.findViewById(R.id.iv_search).performClick();
        waitFor("SearchFragment", () -> top(activity) instanceof SearchFragment);
        ((SupportFragment) top(activity)).pop();
        waitFor("home again", () -> top(activity) instanceof MainFragment);

        root.findViewById(R.id.iv_main_personcenter).performClick();
        waitFor("PersonCenterFragment", () -> top(activity) instanceof PersonCenterFragment);
        ((SupportFragment) top(activity)).pop();
        waitFor("home again", () -> top(activity) instanceof MainFragment);

        activity.onBackPressed();
        // The first back press only shows the prompt toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Waiting 2100 ms puts the next press outside the 2 s window, so it prompts again (the
        // second toast) instead of exiting.
        runFor(2100);   // 两次返回相隔超过 2 秒：不退出，重新提示
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // A third press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshAndComingBackReloadTheList() {
        AppActivity activity = signInToMainShell("s01").get();
        waitForRow(activity, C001);
        String old = rename("C001", "刷新后的会议");
        try {
            // Pull to refresh must fetch the new name from the server.
            pullDown(main(activity).getView().findViewById(R.id.mycollect_refreshLayout));
            waitForRow(activity, "刷新后的会议");

            rename("C001", "回到首页后的会议");
            // Leaving for the person centre and coming back must reload the list without a pull.
            main(activity).getView().findViewById(R.id.iv_main_personcenter).performClick();
            waitFor("PersonCenterFragment", () -> top(activity) instanceof PersonCenterFragment);
            ((SupportFragment) top(activity)).pop();
            waitForRow(activity, "回到首页后的会议");
        } finally {
            // Restores the seeded name even when an assertion fails, since later tests look for
            // it.
            rename("C001", old);
        }
    }

    @Test
    public void unreachableServerEndsTheRefresh() {
        AppActivity activity = signInToMainShell("s01").get();
        waitForRow(activity, C001);
        View refresh = main(activity).getView().findViewById(R.id.mycollect_refreshLayout);
        String webUrl = ConstDefine.WebUrl;
        // WebUrl is a static setting, so it is pointed at port 1 on loopback, where no server
        // listens, and restored in finally for later tests.
        ConstDefine.WebUrl = "http://127.0.0.1:1/";
        try {
            pullDown(refresh);
            // Right after the pull the header shows it is refreshing. The wait then checks that a
            // failed request still returns it to the pull prompt.
            assertTrue(texts(refresh), texts(refresh).contains("正在刷新"));
            waitFor("refresh ended", () -> texts(refresh).contains("下拉可以刷新"));
            // the recorded list's request failed too (its toast; the live list's shows none)
            waitFor("both requests failed", () -> ShadowToast.shownToastCount() > 0);
            // With both requests failed the list is empty and the empty view shows.
            assertTrue(rows(activity).isEmpty());
            assertTrue(emptyViewShown(activity));
        } finally {
            ConstDefine.WebUrl = webUrl;
        }
    }

    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down near the top at y = 10 and moves down in 40 px steps to 600
        // (fifteen moves), each event time y ms after the down. It lifts at 700 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    @Test
    public void managePushReloadsTheList() {
        AppActivity activity = signInToMainShell("s01").get();
        // ZmqReceive broadcasts from its own thread: watch with a receiver on the main looper
        List<String> manageInfos = new ArrayList<>();
        // The receiver is registered on the application, so it gets every "LiveNewMsg" broadcast
        // for the rest of the test and records its "manage_info" extra.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                manageInfos.add(String.valueOf(intent.getStringExtra("manage_info")));
            }
        }, new IntentFilter("LiveNewMsg"));
        waitForRow(activity, C001);
        String old = rename("C001", "推送后的会议");
        try {
            // 订阅生效前发布的消息会丢失（ZeroMQ），所以一直推送到首页刷新为止
            long[] next = {0};
            // The manage push is sent again every 500 ms until the renamed row shows. next[0]
            // holds the time of the next send, as an array so the lambda can update it.
            waitFor("list reloaded by the LMME00 push", () -> {
                if (System.currentTimeMillis() > next[0]) {
                    servers.platform.manage("C001", "modify");
                    next[0] = System.currentTimeMillis() + 500;
                }
                return row(activity, "推送后的会议") != null;
            });
        } finally {
            rename("C001", old);
        }
        // The broadcast must also have carried the conference's id.
        assertTrue("LiveNewMsg broadcast", manageInfos.toString().contains("C001"));
    }

    @Test
    public void backgroundCallsOnEntry() throws Exception {
        // Blanks every value the entry lookups fill in, so the wait below passes only once each
        // lookup has answered in this test.
        ConstDefine.zmqServer = "";
        ConstDefine.zmqReceivePort = "";
        ConstDefine.zmqSendPort = "";
        ConstDefine.ENV_VERSION = 0;
        MqttContants.RECEIVE_SERVERURI = "";
        Constants.SERVER_HOST = "";
        AppActivity activity = signInToMainShell("s01").get();
        // each of the lookups answers on its own (the two ZeroMQ ones separately)
        waitFor("server lookups", () -> !ConstDefine.zmqServer.isEmpty() && !ConstDefine.zmqSendPort.isEmpty() && ConstDefine.ENV_VERSION != 0
                && !MqttContants.RECEIVE_SERVERURI.isEmpty() && !Constants.SERVER_HOST.isEmpty());
        // Checks each lookup's answer against the test servers' own settings and ports.
        assertEquals("127.0.0.1", ConstDefine.zmqServer);
        assertEquals(String.valueOf(servers.platform.zmqPubPort()), ConstDefine.zmqReceivePort);
        assertEquals(String.valueOf(servers.platform.zmqRepPort()), ConstDefine.zmqSendPort);
        assertEquals(5300, ConstDefine.ENV_VERSION);
        assertEquals("localhost", Constants.SERVER_HOST);
        assertEquals(servers.platform.data().setting("xmpp.port"), String.valueOf(Constants.SERVER_PORT));
        String broker = "tcp://127.0.0.1:" + servers.platform.data().setting("mqtt.port");
        assertEquals(broker, MqttContants.RECEIVE_SERVERURI);

        // MqttReceive 已连上 mosquitto 并订阅：服务器下发的消息到达首页的回调
        MqttClient teacher = new MqttClient(broker, "test-teacher", new MemoryPersistence());
        // A separate MQTT client connects to the broker the lookup returned and stands in for the
        // server's sender.
        teacher.connect();
        try {
            waitFor("MQTT message", () -> {
                try {
                    // Publishes with QoS 1, not retained, on every poll until the home screen has
                    // logged the message. The 200 ms of clock in each poll lets the callback run.
                    teacher.publish(MqttContants.SUBSCRIBE_TOPIC, "{\"Head\":\"TEST00\"}".getBytes(), 1, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                runFor(200);
                return logged("MainFragment", "TEST00") > 0;
            });
        } finally {
            teacher.disconnect();
            teacher.close();
        }

        // 并发锁心跳：每 60 秒一次（授权服务器拒绝，回复 Result 0）; this screen's next one waits in its
        // handler (3, REFRESH_NUM_LOCK): a late reply to an earlier test's screen logs under the same tag
        waitFor("lock point refreshed", () -> logged("MainFragment", "\"Result\":\"0\"") > 0 && main(activity).mhandler.hasMessages(3));
        // Counts the replies so far, then idles the main looper 60 s so the queued refresh
        // (message 3) comes due and must add a further reply.
        int refreshed = logged("MainFragment", "\"Result\":\"0\"");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The handler must also queue message 3 again, so the refresh keeps repeating.
        waitFor("lock point refreshed again", () -> logged("MainFragment", "\"Result\":\"0\"") > refreshed
                && main(activity).mhandler.hasMessages(3));

        // 内外网检测：回到首页时再检测，内网地址可达即为内网
        ConstDefine.isInternet = true;
        // isInternet is set to true first, so the change to false can only come from the check
        // made on returning home.
        main(activity).getView().findViewById(R.id.iv_main_personcenter).performClick();
        waitFor("PersonCenterFragment", () -> top(activity) instanceof PersonCenterFragment);
        ((SupportFragment) top(activity)).pop();
        waitFor("inside the LAN", () -> !ConstDefine.isInternet);
    }

    /**
     * Counts the log entries under the tag whose message contains the text, so tests can wait for
     * a first line or for a count to grow.
     */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
