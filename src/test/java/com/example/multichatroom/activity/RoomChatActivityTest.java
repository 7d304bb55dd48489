/*
 * Drives the chat room screen end to end against the local chat server. A student signs in, takes
 * conference C001 from the home list, opens its live screen and taps the feedback button, then
 * follows the started Intent into RoomChatActivity. A ChatPeer joins room c001 as the teacher, so
 * each text and photo the app sends is checked as it arrives at the server. The teacher's answer
 * is checked in the screen's list. The helpers read the home list through reflection and the chat
 * rows through the ListView's header wrapper.
 */
package com.example.multichatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.multichatroom.R;
import com.example.multichatroom.adapter.ChatAdapter;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.xmpp.ChatPeer;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.ui.AppActivity;
import com.zenreren.remoteconference.ui.ChatFragmentTest;
import com.zenreren.remoteconference.ui.LiveActivityV3;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 聊天室界面（RoomChatActivity）：由直播界面 LiveActivityV3 的交流按钮打开，与直播的“交流”是同一个房间，收发消息。
 */
public class RoomChatActivityTest extends AppTestBase {

    /**
     * The reset runs before the test as well as after it, so a chat connection left by an earlier
     * test in the same JVM cannot meet this one.
     */
    @Before
    public void freshChatModule() throws Exception {
        ChatFragmentTest.resetChatModule();
    }

    /** The chat connection of this test closes with it (later tests start without it). */
    @After
    public void closeChat() throws Exception {
        ChatFragmentTest.resetChatModule();
    }

    /** The live conference C001 as the home list holds it. */
    @SuppressWarnings("unchecked")
    static LiveBodBean homeListBean(AppActivity shell, String conferenceId) throws Exception {
        // The list is a private field of MainFragment, so it is read by reflection. A background
        // request fills it, which is why the read sits inside waitFor.
        Field field = MainFragment.class.getDeclaredField("mlivelist");
        field.setAccessible(true);
        MainFragment main = shell.findFragment(MainFragment.class);
        // A one-element array lets the lambda hand its match out, because a lambda may only
        // capture effectively final locals.
        LiveBodBean[] found = new LiveBodBean[1];
        waitFor("the home list", () -> {
            try {
                // Every bean is scanned, so if two share the ID the last one wins. The cast is
                // unchecked because the field comes back as Object.
                for (LiveBodBean bean : (List<LiveBodBean>) field.get(main)) {
                    if (conferenceId.equals(bean.getConferenceID())) {
                        found[0] = bean;
                    }
                }
            } catch (IllegalAccessException e) {
                // An access failure fails the test at once instead of returning false until the 15
                // second timeout.
                throw new AssertionError(e);
            }
            // While nothing matches, waitFor keeps idling the main looper and polling again.
            return found[0] != null;
        });
        return found[0];
    }

    static ChatAdapter adapter(RoomChatActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        // The ListView has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // message rows live in the wrapped ChatAdapter.
        return (ChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static boolean listed(RoomChatActivity activity, String msg) {
        ChatAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only the wrapped adapter's rows are scanned, so header rows never match. A photo row
            // carries the saved file path in msg, which the photo check below relies on.
            if (msg.equals(adapter.getItem(i).msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openedFromTheLiveActivitySendsAndReceivesInTheRoomOfTheLive() throws Exception {
        // Host and port come from the platform's settings, so the peer reaches the same server the
        // app is told to use.
        String host = servers.platform.data().setting("xmpp.host");
        int port = Integer.parseInt(servers.platform.data().setting("xmpp.port"));
        AppActivity shell = signInToMainShell("s01").get();
        LiveBodBean bean = homeListBean(shell, "C001");
        // a returning user: the chat account an earlier live saved
        ChatPeer.login(host, port, "s001").disconnect();
        // The saved account is s001, and the login just above registers it on the server if needed
        // and disconnects at once.
        app.getSharedPreferences("openfile", 0).edit().putString("account", "s001").commit();
        // The nanoTime suffix makes each text unique, so a message from an earlier run in the same
        // room cannot satisfy the checks.
        String mine = "老师，我有问题 " + System.nanoTime();
        String answer = "请讲 " + System.nanoTime();
        // The teacher is in c001 before the live screen starts. try-with-resources makes the
        // teacher leave and disconnect even when an assertion fails.
        try (ChatPeer teacher = ChatPeer.join(host, port, "t001", "t001&张明华", "c001")) {
            LiveActivityV3 live = Robolectric.buildActivity(LiveActivityV3.class,
                    new Intent(app, LiveActivityV3.class).putExtra("data", bean)).setup().get();
            runFor(1500);   // it joins a second after the login
            // Occupant nicknames have the form uid&name, so the student shows up as s001&王小明.
            waitFor("the live joins the room", () -> teacher.occupants().contains("s001&王小明"));
            runFor(500);   // its join result reaches the main thread
            live.findViewById(com.zenreren.remoteconference.R.id.iv_liveplay_fedback).performClick();
            Intent[] started = new Intent[1];
            // Each poll takes the next started Intent. Any other activity started in the meantime
            // is consumed and skipped until one names RoomChatActivity.
            waitFor("RoomChatActivity", () -> (started[0] = nextStartedActivity()) != null
                    && RoomChatActivity.class.getName().equals(started[0].getComponent().getClassName()));
            // The room must be the teacher's c001. chatType must be 1, and a missing extra would
            // read as the default 0.
            assertEquals("c001", started[0].getStringExtra("chatName"));
            assertEquals(1, started[0].getIntExtra("chatType", 0));
            RoomChatActivity chat = (RoomChatActivity) launch(started[0]).get();
            assertEquals("高等数学·函数的极限讨论组", ((TextView) chat.findViewById(R.id.titleView)).getText().toString());

            // the user taps the input (Robolectric's Activity.getCurrentFocus reports what the test sets)
            chat.findViewById(R.id.msgText).requestFocus();
            shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.msgText));
            ((EditText) chat.findViewById(R.id.msgText)).setText(mine);
            // The row is asserted right after the click with no looper run, so the send adds it to
            // the list before any reply from the server.
            chat.findViewById(R.id.sendBtn).performClick();
            assertTrue(listed(chat, mine));
            waitFor("the teacher gets it", () -> {
                // bodies("normal") returns the MessageBody objects, and the text sits under
                // "Message" as ChatPeer.send writes it. The peer drops its own messages and the
                // room history.
                for (JSONObject body : teacher.bodies("normal")) {
                    if (mine.equals(body.optString("Message"))) {
                        return true;
                    }
                }
                return false;
            });

            // The answer arrives on a connection thread and is posted to the main looper, hence
            // waitFor rather than a direct assertion.
            teacher.say(answer);
            waitFor("the answer in the list", () -> listed(chat, answer));

            // a photo from the gallery, through PicSrcPickerActivity
            chat.findViewById(R.id.moreBtn).performClick();
            chat.findViewById(R.id.chosePicBtn).performClick();
            // Robolectric only records activities started for a result. The test builds the picker
            // from the recorded Intent and later passes its result back by hand.
            ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
            PicSrcPickerActivity picker = Robolectric.buildActivity(PicSrcPickerActivity.class, toPicker.intent).setup().get();
            ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
            // A blank 64×48 JPEG with a unique name, written into the app's external files folder,
            // stands for the gallery photo.
            File photo = new File(app.getExternalFilesDir(null), "IMG_" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertTrue(picker.isFinishing());
            // The picker's result code and Intent are delivered to the chat screen as the system
            // would deliver them.
            shadowOf(chat).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            String name = shadowOf(picker).getResultIntent().getStringExtra("imgName");
            // The chat row holds the path of the copy saved under SAVE_IMG_PATH with the picker's
            // imgName.
            String saved = Constants.SAVE_IMG_PATH + "/" + name;
            assertTrue(listed(chat, saved));
            waitFor("the teacher gets the photo", () -> !teacher.bodies("picture").isEmpty());
            // get(0) relies on this being the only picture the peer has received since it joined,
            // because history is filtered out.
            JSONObject picture = teacher.bodies("picture").get(0);
            assertEquals(name, picture.getString("FileName"));
            // The bytes sent, decoded with Base64.DEFAULT, must equal the saved copy byte for
            // byte.
            assertArrayEquals(Files.readAllBytes(new File(saved).toPath()),
                    Base64.decode(picture.getString("Base64"), Base64.DEFAULT));
        }
    }
}
