package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.cylavik.smartplayer.DaniuVideoView;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.google.gson.JsonArray;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadService;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LiveActivityV3, the live screen of the V1 platform: nothing in the app starts it, so the tests
 * start it as its callers would, with an Intent whose "data" is the conference (LiveBodBean).
 */
@Config(qualifiers = "w360dp-h740dp")
public class LiveActivityV3Test extends AppTestBase {

    private LiveActivityV3 live;
    private XMPPConnection observer;

    @After
    public void tearDown() {
        ConstDefine.V1 = false;
        if (observer != null) {
            observer.disconnect();
        }
    }

    @Test
    public void titleBarAndTheLiveMaterialsSwitch() {
        open("C001");
        DaniuVideoView video = live.findViewById(R.id.video_view);
        // V1: the stream is the bean's own address; a common classroom's composite in 1080P
        waitFor("the stream", () -> LiveFragmentTest.streamOf(video) != null);
        assertEquals("rtmp://127.0.0.1/live/R101scr-cmp", LiveFragmentTest.streamOf(video));
        assertEquals("高等数学·函数的极限", text(R.id.tv_live_title));

        // a tap on the picture shows the title bar, which hides again after 5 s
        View title = live.findViewById(R.id.cl_live_title);
        tap(live.findViewById(R.id.app_video_box));
        assertTrue(title.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, title.getVisibility());

        // live → materials: the drawer with the list (GetShareData), the picture stops
        RecyclerView list = live.findViewById(R.id.rl_live_material);
        waitFor("the materials", () -> text(R.id.tv_res_num).equals("资料列表(7)"));
        click(R.id.tv_live_switch);
        // the list is in the drawer, opened with its button
        click(R.id.tv_drawer_open);
        drawFrames(1000);
        assertTrue(list.isShown());
        assertFalse(live.findViewById(R.id.tv_drawer_open).isShown());
        assertNotNull(LiveFragmentTest.rowWith(list, "board.jpg"));
        assertNull(LiveFragmentTest.streamOf(video));
        // the title bar (hidden until tapped) offers download instead of the picture switches
        assertEquals(View.GONE, live.findViewById(R.id.sp_live_choice).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_live_download).getVisibility());

        // a reload that finds no materials any more empties the list on screen
        JsonArray materials = servers.platform.data().materials("C001");
        JsonArray kept = materials.deepCopy();
        synchronized (servers.platform.data()) {
            while (materials.size() > 0) {
                materials.remove(0);
            }
        }
        try {
            LiveClassTestBase.pushUntil("the emptied materials", () -> servers.platform.manage("C001", "modify"),
                    () -> text(R.id.tv_res_num).equals("资料列表(0)"));
            drawFrames(100);
            assertEquals(0, list.getChildCount());
        } finally {
            synchronized (servers.platform.data()) {
                materials.addAll(kept);
            }
        }

        // materials → live: the picture plays again
        click(R.id.tv_live_switch);
        assertFalse(list.isShown());
        waitFor("the stream again", () -> "rtmp://127.0.0.1/live/R101scr-cmp".equals(LiveFragmentTest.streamOf(video)));
    }

    @Test
    public void materialsOpenInTheirPlayersAndDownload() {
        open("C001");
        waitFor("the materials", () -> text(R.id.tv_res_num).equals("资料列表(7)"));
        click(R.id.tv_live_switch);
        click(R.id.tv_drawer_open);
        drawFrames(1000);
        RecyclerView list = live.findViewById(R.id.rl_live_material);

        // video and audio play in CloudBodPlayActivity, images show in PreviewPhotoActivity
        Intent video = openMaterial(list, "lecture.mp4");
        assertEquals(CloudBodPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("data"), video.getStringExtra("data").endsWith("/res/C001/lecture.mp4"));
        assertEquals("lecture.mp4", video.getStringExtra("title"));
        Intent audio = openMaterial(list, "lesson.mp3");
        assertEquals(CloudBodPlayActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("lesson.mp3", audio.getStringExtra("title"));
        Intent image = openMaterial(list, "board.jpg");
        assertEquals(PreviewPhotoActivity.class.getName(), image.getComponent().getClassName());
        String picture = image.getStringExtra("PicturePath");
        assertTrue(picture, picture.startsWith("http://") && picture.endsWith("/res/C001/board.jpg"));
        launch(image);

        // download takes the chosen material (the image) to the download service
        click(R.id.iv_live_download);
        assertEquals("文件开始下载~", ShadowToast.getTextOfLatestToast());
        Intent command = nextDownloadCommand();
        DownloadEntry entry = (DownloadEntry) command.getSerializableExtra("key_download_entry");
        assertEquals("board.jpg", entry.name);
        assertEquals(picture, entry.url);
        assertEquals(CurrentUser.UserID, entry.userId);
        File saved = new File(BaseApplication.getInstance().getDownloadPath() + "board.jpg");
        saved.delete();
        Robolectric.buildService(DownloadService.class, command).create().startCommand(0, 1);
        waitFor("the downloaded file", () -> saved.length() == entry.totalLength && entry.totalLength > 0);

        click(R.id.iv_live_download);
        assertEquals("文件已经下载过了~", ShadowToast.getTextOfLatestToast());
        assertNull(nextDownloadCommand());
    }

    @Test
    public void likeGoesToTheRoomAndTheChatButtonOpensRoomChat() throws Exception {
        Constants.voteState.remove("c001");
        open("C001");
        List<String> bodies = new CopyOnWriteArrayList<>();
        MultiUserChat room = observeRoom("c001", bodies);

        click(R.id.iv_live_thumbup);
        waitRunning("the like in the room", () -> bodies.stream().anyMatch(b -> b.contains("\"like\"")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Constants.voteState.get("c001"));
        click(R.id.iv_live_thumbup);
        waitRunning("the unlike in the room", () -> bodies.stream().anyMatch(b -> b.contains("\"unlike\"")));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        room.leave();

        click(R.id.iv_liveplay_fedback);
        Intent chat = nextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c001", chat.getStringExtra("chatName"));
        assertEquals("高等数学·函数的极限讨论组", chat.getStringExtra("topickName"));
        assertEquals("c001", chat.getStringExtra("roomId"));
        assertEquals("c001", chat.getStringExtra("liveId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        RoomChatActivity roomChat = this.<RoomChatActivity>launch(chat).get();
        assertTrue(texts(roomChat.getWindow().getDecorView()).contains("高等数学·函数的极限讨论组"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs in (the shell asks the platform for its servers), takes the platform to be a V1 one,
     * and starts LiveActivityV3 on the conference as the platform lists it to the user.
     */
    private void open(String confId) {
        LiveFragmentTest.asAFreshProcess(app);
        signInToMainShell("s01");
        waitFor("the XMPP server address", () -> !Constants.SERVER_HOST.isEmpty());
        ConstDefine.V1 = true;
        LiveBodBean bean = null;
        List<LiveBodBean> list = RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .getJoinObjectConferenceV1(CurrentUser.GroupID).blockingFirst().getData();
        for (LiveBodBean b : list) {
            if (b.getConferenceID().equals(confId)) {
                bean = b;
            }
        }
        live = this.<LiveActivityV3>launch(new Intent(app, LiveActivityV3.class).putExtra("data", bean)).get();
        // its chat room join (steps a second apart), started on opening, runs through
        waitRunning("the live's chat room", () -> (Boolean) ChatFragmentTest.field(live, "mjoinroomstate"));
    }

    /** Taps a material of the list; returns the activity it asked for. */
    private Intent openMaterial(RecyclerView list, String name) {
        View row = LiveFragmentTest.rowWith(list, name);
        assertNotNull(name, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStartedActivity();
        assertNotNull(name, intent);
        return intent;
    }

    /**
     * A teacher's XMPP client (t001) in the conference's room once the app is in it, collecting the
     * bodies of the room's messages.
     */
    private MultiUserChat observeRoom(String room, List<String> bodies) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(Constants.SERVER_HOST, Constants.SERVER_PORT);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        observer = new XMPPConnection(config);
        observer.connect();
        try {
            new AccountManager(observer).createAccount("t001", PASSWORD);
        } catch (XMPPException e) {
            // registered before
        }
        observer.login("t001", PASSWORD);
        String jid = room + "@conference." + observer.getServiceName();
        waitRunning("the app in the room " + jid, () -> {
            try {
                RoomInfo info = MultiUserChat.getRoomInfo(observer, jid);
                return info.getOccupantsCount() > 0;
            } catch (XMPPException e) {
                return false;
            }
        });
        MultiUserChat muc = new MultiUserChat(observer, jid);
        muc.addMessageListener(packet -> bodies.add(String.valueOf(((Message) packet).getBody())));
        muc.join("t001&张明华");
        return muc;
    }

    /** The next command the app sent the download service, or null. */
    private Intent nextDownloadCommand() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.hasExtra("key_download_entry"));
        return intent;
    }

    /** Like waitFor, with the main looper's clock going on (the app's XMPP steps are delayed messages). */
    private static void waitRunning(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            runFor(100);
        }
    }

    /** Lets the main looper run for a while with the window drawn frame by frame (animations advance as on a device). */
    private void drawFrames(long millis) {
        View root = live.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private void click(int id) {
        live.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }
}
