package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.multichatroom.adapter.ChatAdapter;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.db.MsgDbHelper;
import com.example.multichatroom.db.NewMsgDbHelper;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.xmpp.ChatPeer;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 直播的“交流”标签（ChatFragment 与 BottomChatView）：进入直播时注册或登录聊天服务器、加入（或创建）
 * 房间并显示历史，收发消息，禁言与敏感词，重发，表情、语音、图片、点赞，下拉加载更早的消息，公告，离开。
 * 房间里的另一个人是 ChatPeer（普通的 Smack 3 客户端）。
 */
public class ChatFragmentTest extends AppTestBase {

    static final String C001 = "高等数学·函数的极限";   // 直播中，学生 s01/s02 与教师 t01 参加

    /** Each test is a fresh start of the app: the chat module's singletons are the process's. */
    @Before
    public void freshChatModule() throws Exception {
        XmppTool.getInstance().closeConnection();
        setStatic(XmppTool.class, "xmppTool", null);
        setStatic(XmppTool.class, "mulChat", null);
        setStatic(MsgDbHelper.class, "instance", null);
        setStatic(NewMsgDbHelper.class, "instance", null);
        Constants.voteState.clear();
        ChatFragment.isLeaving = false;
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // ---------------------------------------------------------------- helpers

    String xmppHost() {
        return servers.platform.data().setting("xmpp.host");
    }

    int xmppPort() {
        return Integer.parseInt(servers.platform.data().setting("xmpp.port"));
    }

    /** The teacher t01 in the room of a conference. */
    ChatPeer teacherIn(String room) throws Exception {
        return ChatPeer.join(xmppHost(), xmppPort(), "t001", "t001&张明华", room);
    }

    /** Signs in and opens the live conference from the home list, as the user does. */
    LiveFragment enterLive(String account, String conference) {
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
        for (Fragment f : live.getChildFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                return (ChatFragment) f;
            }
        }
        throw new AssertionError("no ChatFragment in " + live.getChildFragmentManager().getFragments());
    }

    /** Waits until the chat tab has joined its room (the progress is hidden). */
    static ChatFragment joined(LiveFragment live) {
        ChatFragment chat = chat(live);
        TextView progress = chat.getView().findViewById(R.id.tv_progress);
        waitFor("joining the room", () -> progress.getVisibility() == View.INVISIBLE
                || "加入课堂交流失败".contentEquals(progress.getText()));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        return chat;
    }

    static ListView listView(ChatFragment chat) {
        return chat.getView().findViewById(R.id.listView);
    }

    static ChatAdapter adapter(ChatFragment chat) {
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
                return adapter(chat).getView(i, null, listView(chat));
            }
        }
        throw new AssertionError("no message " + msg);
    }

    static boolean dotShown(View tab) {
        return tab.findViewById(R.id.view_dot).getVisibility() == View.VISIBLE;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void enteringRegistersJoinsShowsHistoryAndOthersMessagesRaiseTheDot() throws Exception {
        ChatPeer.removeAccount(xmppHost(), xmppPort(), "s001");
        String early = "同学们好 " + System.nanoTime();
        String late = "请看第三页 " + System.nanoTime();
        try (ChatPeer teacher = teacherIn("c001")) {
            teacher.say(early);

            LiveFragment live = enterLive("s01", C001);
            ChatFragment chat = joined(live);
            assertEquals("s001", app.getSharedPreferences("openfile", 0).getString("account", null));
            assertEquals("高等数学讨论组", ((TextView) chat.getView().findViewById(R.id.titleView)).getText().toString());
            waitFor("the room's history", () -> item(chat, early) != null);
            String shown = texts(row(chat, early));
            assertTrue(shown, shown.contains("张明华") && shown.contains(early));
            assertTrue(teacher.occupants().contains("s001&王小明"));

            // the history arrived while the resource tab was open: a red dot on the chat tab
            View tab = live.getView().findViewById(R.id.tab_chat);
            waitFor("the red dot on the chat tab", () -> dotShown(tab));
            tab.performClick();
            assertTrue(!dotShown(tab));
            assertEquals(View.VISIBLE, live.getView().findViewById(R.id.bottom_chat_view).getVisibility());

            live.getView().findViewById(R.id.tab_resource).performClick();
            teacher.say(late);
            waitFor("the new message", () -> item(chat, late) != null);
            waitFor("the red dot on the chat tab", () -> dotShown(tab));
        }
    }
}
