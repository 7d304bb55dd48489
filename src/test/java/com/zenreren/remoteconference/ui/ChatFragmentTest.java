/*
 * Tests the live class chat tab end to end against a real chat server, with a second client in the
 * room as the peer. Each test signs in and opens a live conference from the home list (enterLive),
 * then waits for the tab to join its room (joined, chatTab). It acts through BottomChatView while
 * the peer says, sends or watches. Assertions read the ChatAdapter's items, rows drawn by the
 * adapter, shown toasts, the message bodies the peer received, and private fields read by
 * reflection. The chat module keeps its connection and databases in static singletons, so
 * resetChatModule runs before and after every test to give each one a fresh start.
 */
package com.zenreren.remoteconference.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavik.smartplayer.DaniuVideoView;
import com.cylavik.smartplayer.SmartPlayerJniV2;
import com.example.multichatroom.adapter.ChatAdapter;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.db.NewMsgDbHelper;
import com.example.multichatroom.expression.ExpressionView;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.view.RecordButton;
import com.example.multichatroom.xmpp.ChatPeer;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.MainFragment;
import com.zenreren.remoteconference.view.BottomChatView;
import com.zenreren.remoteconference.view.BottomPhotoDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 直播的“交流”标签（ChatFragment 与 BottomChatView）：进入直播时注册或登录聊天服务器、加入（或创建）
 * 房间并显示历史，收发消息，禁言与敏感词，重发，表情、语音、图片、点赞，下拉加载更早的消息，公告，离开。
 * 房间里的另一个人是 ChatPeer（普通的 Smack 3 客户端）。
 */
@Config(qualifiers = "w360dp-h640dp")   // a phone: the chat list gets room below the video
public class ChatFragmentTest extends AppTestBase {

    static final String C001 = "高等数学·函数的极限";   // 直播中，学生 s01/s02 与教师 t01 参加

    @Before
    public void freshChatModule() throws Exception {
        // Clears whatever an earlier test in this JVM left in the chat singletons.
        resetChatModule();
    }

    /** The chat connection of this test closes with it (later tests start without it). */
    @After
    public void closeChat() throws Exception {
        // Closes this test's connection so later tests do not inherit it.
        resetChatModule();
    }

    /** Each test is a fresh start of the app: the chat module's singletons are the process's. */
    public static void resetChatModule() throws Exception {
        // The connection is closed before its owner is nulled, so nulling the field does not leave
        // the old connection open.
        XmppTool.getInstance().closeConnection();
        setStatic(XmppTool.class, "xmppTool", null);
        setStatic(XmppTool.class, "mulChat", null);
        setStatic(MsgDbHelper.class, "instance", null);
        setStatic(NewMsgDbHelper.class, "instance", null);
        // The vote state and the leaving flag are static as well, and are reset so a test that
        // left the live does not affect the next one.
        Constants.voteState.clear();
        ChatFragment.isLeaving = false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Private static fields are written by reflection, and set takes null as the target
        // because the field is static.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // ---------------------------------------------------------------- helpers

    String xmppHost() {
        // The chat server's address comes from the platform settings, so the app and the peers
        // reach the same server.
        return servers.platform.data().setting("xmpp.host");
    }

    int xmppPort() {
        return Integer.parseInt(servers.platform.data().setting("xmpp.port"));
    }

    /** The teacher t01 in the room of a conference. */
    ChatPeer teacherIn(String room) throws Exception {
        // t001 is the chat account of t01. The nickname has the form "account&name", the same form
        // the tests look for among occupants.
        return ChatPeer.join(xmppHost(), xmppPort(), "t001", "t001&张明华", room);
    }

    /** Signs in and opens the live conference from the home list, as the user does. */
    LiveFragment enterLive(String account, String conference) {
        // Signs in, waits for the conference's row, taps it, then waits until LiveFragment exists
        // and has a view.
        AppActivity activity = signInToMainShell(account).get();
        RecyclerView list = activity.findFragment(MainFragment.class).getView().findViewById(R.id.mycollect_recyclerview);
        waitFor("the row of " + conference, () -> rowOf(list, conference) != null);
        rowOf(list, conference).performClick();
        waitFor("LiveFragment", () -> activity.findFragment(LiveFragment.class) != null
                && activity.findFragment(LiveFragment.class).getView() != null);
        return activity.findFragment(LiveFragment.class);
    }

    @SuppressWarnings("unchecked")
    static View rowOf(RecyclerView list, String text) {
        // A fresh holder is bound for each position instead of reading attached children, so rows
        // off screen are found too. A missing adapter returns null, which lets waitFor keep
        // polling.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    static ChatFragment chat(LiveFragment live) {
        // ChatFragment is a child of LiveFragment. The error lists the children found, to show
        // what was there instead.
        for (Fragment f : live.getChildFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                return (ChatFragment) f;
            }
        }
        throw new AssertionError("no ChatFragment in " + live.getChildFragmentManager().getFragments());
    }

    /** Waits until the chat tab has joined its room (the progress is hidden). */
    public static ChatFragment joined(LiveFragment live) {
        ChatFragment chat = chat(live);
        TextView progress = chat.getView().findViewById(R.id.tv_progress);
        // The wait also stops at the join-failure text, so a failed join fails at once through the
        // assert below instead of timing out.
        waitFor("joining the room", () -> progress.getVisibility() == View.INVISIBLE
                || "加入课堂交流失败".contentEquals(progress.getText()));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        return chat;
    }

    static ListView listView(ChatFragment chat) {
        return chat.getView().findViewById(R.id.listView);
    }

    static ChatAdapter adapter(ChatFragment chat) {
        // The ListView wraps its adapter in a HeaderViewListAdapter. Unwrapping it gives the
        // ChatAdapter, whose positions match items().
        return (ChatAdapter) ((HeaderViewListAdapter) listView(chat).getAdapter()).getWrappedAdapter();
    }

    /** The messages the list holds, oldest first. */
    static List<ChatItem> items(ChatFragment chat) {
        List<ChatItem> items = new ArrayList<>();
        ChatAdapter adapter = adapter(chat);
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static ChatItem item(ChatFragment chat, String msg) {
        // Returns the first item whose text equals msg, or null if none does.
        for (ChatItem item : items(chat)) {
            if (msg.equals(item.msg)) {
                return item;
            }
        }
        return null;
    }

    /** The row of a message as the list draws it. */
    static View row(ChatFragment chat, String msg) {
        List<ChatItem> items = items(chat);
        for (int i = 0; i < items.size(); i++) {
            if (msg.equals(items.get(i).msg)) {
                // getView with no view to reuse builds a fresh row for that position.
                return adapter(chat).getView(i, null, listView(chat));
            }
        }
        throw new AssertionError("no message " + msg);
    }

    static boolean dotShown(View tab) {
        return tab.findViewById(R.id.view_dot).getVisibility() == View.VISIBLE;
    }

    /** Opens the chat tab of a live conference and waits for its room. */
    static ChatFragment chatTab(LiveFragment live) {
        ChatFragment chat = joined(live);
        // Joined first, then the tab is opened, so the room's content is already there.
        live.getView().findViewById(R.id.tab_chat).performClick();
        return chat;
    }

    static BottomChatView bottom(LiveFragment live) {
        return live.getView().findViewById(R.id.bottom_chat_view);
    }

    /** Types a text and taps 发送. */
    static void send(LiveFragment live, String text) {
        bottom(live).getMsgText().setText(text);
        bottom(live).getTvSend().performClick();
        // Idling runs the work the send click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a toast with this text was shown (utilcode's ToastUtils draws its text in the toast's view). */
    static boolean toasted(String text) {
        // Toast views are searched because some toasts carry their text in a custom view. texts
        // ends each text with a newline, hence text + "\n"; plain toasts are caught by
        // ShadowToast.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && texts(toast.getView()).contains(text + "\n")) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** The messages of a type the peer got whose key has the given value. */
    static boolean got(ChatPeer peer, String type, String key, String value) {
        for (JSONObject body : peer.bodies(type)) {
            // optString gives an empty string for a missing key, so a body without the key never
            // matches a non-empty value.
            if (value.equals(body.optString(key))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the cell of an emotion code in the expression panel. */
    static void tapEmotion(ExpressionView panel, String code) {
        // The panel's first child is the emotion grid. A cell is found by its adapter item, and
        // performItemClick is given its position as the id too.
        GridView grid = (GridView) panel.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (code.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no emotion " + code);
    }

    /** Whether the live stream's sound is off (the player handle's mute flag in the SDK stand-in). */
    static boolean liveMuted(LiveFragment live) throws Exception {
        // The player handle and the library object are read from the video view. The handle is
        // looked up in the library's sPlayers map, and a mute value of 1 means the sound is off.
        DaniuVideoView video = live.getView().findViewById(R.id.video_view);
        Object sdk = field(video, "mlibPlayer");
        long handle = (Long) field(video, "mPlayerHandle");
        Field players = SmartPlayerJniV2.class.getDeclaredField("sPlayers");
        players.setAccessible(true);
        Object player = ((Map<?, ?>) players.get(sdk)).get(handle);
        return (Integer) field(player, "mute") == 1;
    }

    static Object field(Object target, String name) {
        // Walks up the class chain because the field may be declared in a superclass.
        // NoSuchFieldException moves on to the parent; after Object the loop ends in an
        // AssertionError.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static MotionEvent touch(int action) {
        // A single-pointer event at (10, 10) with the current time, used on the record button.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    static byte[] httpGet(String url) throws Exception {
        // Reads the whole body into memory in 8 KiB chunks until read returns -1;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void enteringRegistersJoinsShowsHistoryAndOthersMessagesRaiseTheDot() throws Exception {
        // The s001 account is removed so the app has to register it again. nanoTime suffixes keep
        // the texts unique, since the room keeps its history between runs.
        ChatPeer.removeAccount(xmppHost(), xmppPort(), "s001");
        String early = "同学们好 " + System.nanoTime();
        String late = "请看第三页 " + System.nanoTime();
        try (ChatPeer teacher = teacherIn("c001")) {
            // The teacher speaks before s01 enters, so the app can only get this message as
            // history.
            teacher.say(early);

            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = joined(live);
            // The app stores its chat account under "account" in the "openfile" preferences.
            assertEquals("s001", app.getSharedPreferences("openfile", 0).getString("account", null));
            assertEquals("高等数学讨论组", ((TextView) chat.getView().findViewById(R.id.titleView)).getText().toString());
            waitFor("the room's history", () -> item(chat, early) != null);
            String shown = texts(row(chat, early));
            assertTrue(shown, shown.contains("张明华") && shown.contains(early));
            waitFor("s01 in the room", () -> teacher.occupants().contains("s001&王小明"));

            // the history arrived while the resource tab was open: a red dot on the chat tab
            View tab = live.getView().findViewById(R.id.tab_chat);
            // The resource tab is open by default, so the history raises the red dot. Opening the
            // chat tab clears the dot and shows the bottom input.
            waitFor("the red dot on the chat tab", () -> dotShown(tab));
            tab.performClick();
            assertFalse(dotShown(tab));
            assertEquals(View.VISIBLE, live.getView().findViewById(R.id.bottom_chat_view).getVisibility());

            // Back on the resource tab, a new message must raise the dot again.
            live.getView().findViewById(R.id.tab_resource).performClick();
            teacher.say(late);
            waitFor("the new message", () -> item(chat, late) != null);
            waitFor("the red dot on the chat tab", () -> dotShown(tab));
        }
    }

    @Test
    public void enteringCreatesTheRoomWhenItIsNotThere() throws Exception {
        // Room c002 is destroyed first, so entering the live has to create it.
        ChatPeer.destroyRoom(xmppHost(), xmppPort(), "c002");
        LiveFragment live = enterLive("s01", "大学英语·听说训练");
        ChatFragment chat = chatTab(live);
        // the new room is configured (Prosody keeps a new room locked until its form is sent): others can enter
        String hello = "欢迎 " + System.nanoTime();
        // A second account entering and being heard shows the new room accepts others.
        try (ChatPeer teacher = ChatPeer.join(xmppHost(), xmppPort(), "t002", "t002&李晓燕", "c002")) {
            waitFor("s01 in the room", () -> teacher.occupants().contains("s001&王小明"));
            teacher.say(hello);
            waitFor("the teacher's message", () -> item(chat, hello) != null);
        }
    }

    @Test
    public void sendTextButNotSensitiveWords() throws Exception {
        String hello = "老师好 " + System.nanoTime();
        String bad = "这里有赌博网站 " + System.nanoTime();
        String after = "我懂了 " + System.nanoTime();
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);

            send(live, hello);
            // inOrOut 1 marks the user's own messages; the input is emptied after sending.
            assertEquals(1, item(chat, hello).inOrOut);
            assertEquals("", bottom(live).getMsgText().getText().toString());
            waitFor("the teacher gets it", () -> got(teacher, "normal", "Message", hello));

            // A text with a sensitive word is refused: a toast shows, the text stays in the input
            // and it is not listed. That the teacher never got it is checked only after the next
            // message arrived.
            send(live, bad);
            assertTrue(toasted("内容包含敏感词，请修改!"));
            assertEquals(bad, bottom(live).getMsgText().getText().toString());
            assertNull(item(chat, bad));

            send(live, after);
            waitFor("the teacher gets the next one", () -> got(teacher, "normal", "Message", after));
            assertFalse(got(teacher, "normal", "Message", bad));
        }
    }

    @Test
    public void bannedStudentCannotSend() throws Exception {
        // s02's chat account exists already: the app's registration gets the legacy conflict (409) and logs in
        ChatPeer.login(xmppHost(), xmppPort(), "s002").disconnect();
        // Logging in and out makes sure s002 already exists on the server, so the app's
        // registration meets a conflict and logs in instead.
        String text = "我想说话 " + System.nanoTime();
        try (ChatPeer teacher = ChatPeer.join(xmppHost(), xmppPort(), "t002", "t002&李晓燕", "c002")) {
            LiveFragment live = enterLive("s02", "大学英语·听说训练");
            ChatFragment chat = chatTab(live);
            waitFor("s02 in the room", () -> teacher.occupants().contains("s002&刘小红"));
            assertEquals("s002", app.getSharedPreferences("openfile", 0).getString("account", null));
            // The ban list fetched on entry includes s002 in this room, which shows as the toast.
            waitFor("the ban list", () -> toasted("你已被禁言!"));

            // Toasts are reset before each action, so the toast found belongs to that action;
            // tapping the image button is refused as well.
            ShadowToast.reset();
            send(live, text);
            assertTrue(toasted("你已被禁言!"));
            assertNull(item(chat, text));
            ShadowToast.reset();
            bottom(live).getIvImage().performClick();
            assertTrue(toasted("你已被禁言!"));
            // Half a second is allowed for anything sent to arrive; the teacher must have received
            // nothing.
            runFor(500);
            assertTrue(teacher.bodies().isEmpty());
        }
    }

    @Test
    public void noticeReloadsTheBanList() throws Exception {
        // banned on entry, so the tab's first ban list is seen to have come in
        servers.platform.ban("C001", "S001", true);
        // S001 is banned before entering and the ban is lifted in finally, so later tests start
        // unbanned.
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            waitFor("the first ban list", () -> toasted("你已被禁言!"));

            // the teacher lifts the ban and sends a notice: the list is fetched again, S001 may speak
            servers.platform.ban("C001", "S001", false);
            // A "notice" message makes the tab fetch the ban list again. The notice itself is not
            // listed as a chat message.
            teacher.send("notice", "Message", "王小明同学可以发言了");
            waitFor("the ban list fetched again", () -> banList(chat).isEmpty());
            assertNull(item(chat, "王小明同学可以发言了"));
            String text = "为什么 " + System.nanoTime();
            send(live, text);
            waitFor("sent", () -> item(chat, text) != null);
        } finally {
            servers.platform.ban("C001", "S001", false);
        }
    }

    /** The chat tab's ban list as last fetched. */
    static List<?> banList(ChatFragment chat) {
        // The private field holding the ban list as last fetched.
        return (List<?>) field(chat, "mBlackList");
    }

    @Test
    public void emotionsAndGifs() throws Exception {
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            bottom(live).getExpBtn().performClick();
            ExpressionView panel = bottom(live).getExpView();
            assertEquals(View.VISIBLE, panel.getVisibility());

            // an emotion goes into the text as its code and is drawn as a picture
            tapEmotion(panel, "[微笑]");
            // The emotion goes into the input as its code.
            String text = bottom(live).getMsgText().getText().toString();
            assertEquals("[微笑]", text);
            bottom(live).getTvSend().performClick();
            waitFor("the teacher gets the text", () -> got(teacher, "normal", "Message", "[微笑]"));
            TextView shown = row(chat, "[微笑]").findViewById(com.example.multichatroom.R.id.mcr_tv_text);
            // Exactly one ImageSpan in the drawn text shows the code was drawn as a picture.
            assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

            // a GIF is sent at once and shown as a picture
            bottom(live).getExpBtn().performClick();
            // The panel is opened again before the GIF is tapped. A GIF is sent on tapping, with
            // no 发送.
            tapEmotion(panel, "[动图鼓掌]");
            waitFor("the teacher gets the GIF", () -> got(teacher, "normal", "Message", "[动图鼓掌]"));
            View gif = row(chat, "[动图鼓掌]");
            assertEquals(View.VISIBLE, gif.findViewById(com.example.multichatroom.R.id.mcr_iv_picture).getVisibility());
            assertEquals(View.GONE, gif.findViewById(com.example.multichatroom.R.id.mcr_tv_text).getVisibility());
        }
    }

    @Test
    public void failedSendIsRetriedThenMarkedFailed() throws Exception {
        LiveFragment live = enterLive("s01", C001);
        ChatFragment chat = chatTab(live);
        // Disconnecting the app's own connection makes every send fail.
        XmppTool.getInstance().getConnection().disconnect();   // the network is gone

        bottom(live).getExpBtn().performClick();
        tapEmotion(bottom(live).getExpView(), "[动图加油]");
        // The failed item is expected once the retries are done. sendState 2 marks it failed and
        // shows the state view, and a "发送失败" toast follows.
        waitFor("nine tries, then the failed message", () -> item(chat, "[动图加油]") != null);
        assertEquals(2, item(chat, "[动图加油]").sendState);
        assertEquals(View.VISIBLE, row(chat, "[动图加油]").findViewById(com.example.multichatroom.R.id.mcr_tv_state).getVisibility());
        waitFor("发送失败", () -> toasted("发送失败"));
        int tries = 0;
        // Nine retries are counted from the "muc" log lines that start with "autosend".
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("muc")) {
            tries += log.msg.startsWith("autosend") ? 1 : 0;
        }
        assertEquals(9, tries);
    }

    @Test
    public void pullDownLoadsOlderMessages() throws Exception {
        String tag = "第" + System.nanoTime() + "条：";
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            // Twenty messages arrive; only the newest fifteen, 6 to 20, are listed.
            for (int i = 1; i <= 20; i++) {
                teacher.say(tag + i);
            }
            waitFor("twenty messages", () -> item(chat, tag + 20) != null);
            // the newest fifteen are listed
            assertEquals(15, items(chat).size());
            assertNull(item(chat, tag + 5));
            assertEquals(tag + 6, items(chat).get(0).msg);

            ListView list = listView(chat);
            // Scrolls up repeatedly until the first row is at the top, because a single scroll may
            // not reach it.
            waitFor("the top of the list", () -> {
                list.scrollListBy(-100000);
                return list.getFirstVisiblePosition() == 0;
            });
            // A 390 px downward drag from near the top of the list is the pull that loads older
            // messages.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
            waitFor("older messages", () -> item(chat, tag + 5) != null);
            List<ChatItem> items = items(chat);
            assertTrue(items.size() > 15);
            // Messages 1 to 5 must be consecutive from the position of message 1: index(1) + i - 1
            // holds message i.
            for (int i = 1; i <= 5; i++) {
                assertEquals(tag + i, items.get(items.indexOf(item(chat, tag + 1)) + i - 1).msg);
            }
        }
    }

    @Test
    public void leavingTheLiveLeavesTheRoom() throws Exception {
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            joined(live);
            waitFor("s01 in the room", () -> teacher.occupants().contains("s001&王小明"));
            // pop closes the live page. The peer must see s01 leave, and the chat connection must
            // close.
            live.pop();
            waitFor("s01 out of the room", () -> !teacher.occupants().contains("s001&王小明"));
            waitFor("the connection closed", () -> !XmppTool.getInstance().isconnected());
        }
    }

    @Test
    public void voiceMessageRecordedSentAndPlayedWithTheLiveMuted() throws Exception {
        // Recording is granted up front, so holding the button starts it without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            bottom(live).getVoice().performClick();   // 语音：the input becomes the record button
            RecordButton record = bottom(live).getRecordBtn();
            assertEquals(View.VISIBLE, record.getVisibility());
            assertEquals(View.GONE, bottom(live).getMsgText().getVisibility());

            assertFalse(liveMuted(live));
            // Pressing starts recording and mutes the live stream.
            record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            assertTrue("the live is muted while recording", liveMuted(live));
            // the host's recorder writes the sound into the file it was given
            File audio = (File) field(record, "audioFile");
            // Known bytes are written into the recorder's file, so the Base64 the teacher gets can
            // be compared with them.
            byte[] sound = ("#!AMR\n" + System.nanoTime()).getBytes("UTF-8");
            Files.write(audio.toPath(), sound);
            // Held for 1.1 s so the reported duration is at least one second; releasing unmutes
            // the live.
            runFor(1100);
            record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
            assertFalse(liveMuted(live));

            // A voice message is listed by its local path under SAVE_SOUND_PATH, with the
            // recorder's file name.
            String path = Constants.SAVE_SOUND_PATH + "/" + audio.getName();
            View row = row(chat, path);
            assertEquals(View.VISIBLE, row.findViewById(com.example.multichatroom.R.id.mcr_ll_voice).getVisibility());
            waitFor("the teacher gets the voice", () -> got(teacher, "audio", "FileName", audio.getName()));
            for (JSONObject body : teacher.bodies("audio")) {
                if (audio.getName().equals(body.getString("FileName"))) {
                    assertArrayEquals(sound, Base64.decode(body.getString("Base64"), Base64.DEFAULT));
                    assertTrue(body.getInt("Duration") >= 1);   // seconds held down
                }
            }

            // played back from the list: the live is muted until the voice ends
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
            // The media info registered just above gives this path a length of 1000 ms. Playback
            // mutes the live, and after 1.5 s it has ended and the sound is back.
            row.findViewById(com.example.multichatroom.R.id.mcr_ll_voice).performClick();
            assertTrue("the live is muted while the voice plays", liveMuted(live));
            runFor(1500);
            assertFalse("the live is heard again when the voice ends", liveMuted(live));
        }
    }

    /** Taps 图片 and one of the choices of the bottom dialog; returns what the app asked the host to start. */
    static ShadowActivity.IntentForResult photoFrom(LiveFragment live, ChatFragment chat, int choice) {
        // The looper is idled after each tap, first so the "photo" dialog appears, then so the
        // started activity is recorded.
        bottom(live).getIvImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomPhotoDialog dialog = (BottomPhotoDialog) chat.getFragmentManager().findFragmentByTag("photo");
        dialog.getDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(live.getActivity()).getNextStartedActivityForResult();
    }

    static void writeJpeg(OutputStream out) throws Exception {
        // A 64x48 bitmap compressed to JPEG at quality 90; the stream is closed here.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The n-th photo the teacher got: uploaded by FTP (served at its FileURL) and shown in the sender's list. */
    void assertPhotoSent(ChatPeer teacher, ChatFragment chat, int n) throws Exception {
        // The n-th photo is body n - 1. Its FileURL must be the HTTP base plus /OnlineClass/chat/
        // and the file name, and fetching it must return the same bytes as the Base64 payload.
        waitFor("the teacher gets photo " + n, () -> teacher.bodies("picture").size() >= n);
        JSONObject body = teacher.bodies("picture").get(n - 1);
        String name = body.getString("FileName");
        byte[] sent = Base64.decode(body.getString("Base64"), Base64.DEFAULT);
        assertEquals(servers.platform.data().httpFilesBase() + "/OnlineClass/chat/" + name, body.getString("FileURL"));
        assertArrayEquals("the FTP upload is served at FileURL", sent, httpGet(body.getString("FileURL")));
        waitFor("the photo in the list", () -> item(chat, Constants.SAVE_IMG_PATH + "/" + name) != null);
        assertEquals(View.VISIBLE, row(chat, Constants.SAVE_IMG_PATH + "/" + name)
                .findViewById(com.example.multichatroom.R.id.mcr_iv_picture).getVisibility());
    }

    @Test
    public void photoTakenOrPickedUploadedByFtpAndSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            // The upload cannot start until the tab holds its FTP settings and HTTP address.
            waitFor("the FTP and HTTP addresses", () -> field(chat, "mFtpBean") != null && field(chat, "mhttpAddress") != null);

            // 拍照: the camera app writes the photo where the Uri it is given points (the FileProvider's
            // "external" root, provider_paths.xml)
            ShadowActivity.IntentForResult capture = photoFrom(live, chat, R.id.tv_take_photo);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.zenreren.remoteconference.fileprovider", target.getAuthority());
            // The Uri's path starts with "/external/", and the rest is relative to external
            // storage, so the test writes the JPEG there the way a camera app would.
            writeJpeg(new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                    target.getPath().substring("/external/".length()))));
            shadowOf(live.getActivity()).receiveResult(capture.intent, Activity.RESULT_OK, null);
            assertPhotoSent(teacher, chat, 1);

            // 从相册选择: the gallery answers with the photo the user picked
            ShadowActivity.IntentForResult pick = photoFrom(live, chat, R.id.tv_select_photo);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File photo = new File(app.getExternalFilesDir(null), "IMG_" + System.nanoTime() + ".jpg");
            writeJpeg(new FileOutputStream(photo));
            // The gallery's answer carries a file Uri to the picked photo.
            shadowOf(live.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertPhotoSent(teacher, chat, 2);
        }
    }

    @Test
    public void likeAndUnlikeTheClass() throws Exception {
        try (ChatPeer teacher = teacherIn("c001")) {
            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = chatTab(live);
            ImageView like = chat.getView().findViewById(R.id.iv_upvoteoption);

            // Each tap toggles the like; the state is read from the resource the background
            // drawable was created from.
            like.performClick();
            waitFor("the teacher sees the like", () -> got(teacher, "like", "Operation", "like"));
            assertEquals(R.drawable.chat_upvote_has, shadowOf(like.getBackground()).getCreatedFromResId());
            like.performClick();
            waitFor("the teacher sees the unlike", () -> got(teacher, "like", "Operation", "unlike"));
            assertEquals(R.drawable.chat_upvote_not, shadowOf(like.getBackground()).getCreatedFromResId());

            // likes are listed as messages: one's own and another's
            teacher.send("like", "Operation", "like");
            // The teacher's like is listed as an incoming item (inOrOut 0) with the text
            // "对本堂课{点赞}".
            waitFor("the teacher's like", () -> {
                for (ChatItem item : items(chat)) {
                    if ("对本堂课{点赞}".equals(item.msg) && item.inOrOut == 0 && "张明华".equals(item.username)) {
                        return true;
                    }
                }
                return false;
            });
            // one's own is listed from the message store once its reload ran (the room's history
            // may have listed an earlier like of the teacher's already)
            ChatItem[] own = new ChatItem[1];
            // The user's own unlike is listed as outgoing (inOrOut 1).
            waitFor("one's own unlike listed", () -> (own[0] = item(chat, "对本堂课{取消点赞}")) != null);
            assertEquals(1, own[0].inOrOut);
        }
    }
}
