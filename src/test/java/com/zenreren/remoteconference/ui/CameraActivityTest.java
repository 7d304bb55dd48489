/*
 * Covers the roll call in a live class, from the push to the photo report. A roll call from the
 * platform either makes the app request camera and storage permissions or shows the "circleDialog"
 * dialog. Confirming the dialog starts CameraActivity, where the test switches cameras, shoots,
 * retakes and confirms. The helpers are meant to run in that order: rollCallUntilDialog,
 * confirmDialog, which launches the captured intent, shoot, and confirmAndCheckUpload, which
 * checks the FTP file, the teacher's LMNM11 message and the platform's stored roll call. Setup
 * registers two cameras with a fixed picture; teardown sets the server's sign status back to 0.
 */
package com.zenreren.remoteconference.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.zmq.ZmqSend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 点名：LMNM00 推送给学生，要相机权限（EasyPermissions），“点名”对话框打开 CameraActivity；
 * 拍照、重拍、切换摄像头、确认：压缩后的照片经 FTP 传到 /H1/LiveMeeting/&lt;会议&gt;/&lt;时间&gt;/&lt;用户&gt;.jpg，
 * ZeroMQ REQ 和 MQTT 发 LMNM11。设备的两个摄像头由 ShadowCamera（DeviceCamera）提供。
 */
@Config(shadows = DeviceCamera.class)
public class CameraActivityTest extends LiveClassTestBase {

    /**
     * Runs before each test so the static flags and the camera list start out the same whatever
     * ran before in this JVM.
     */
    @Before
    public void deviceAndProcess() throws Exception {
        // 新进程的状态（这些静态标志在同一 JVM 的前一个测试里可能已被置上）
        ConstDefine.hasReceiveNamed = false;
        ConstDefine.hasReceiveRenamed = false;
        ConstDefine.IsOpendCamera = false;
        // 设备：0 号后置、1 号前置摄像头，拍出 2560x1920 的照片
        ShadowCamera.clearCameraInfo();
        // The cameras are cleared first so ids left by an earlier test do not remain; id 0 faces
        // back and id 1 faces front.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The 2560x1920 picture is expected to come out with a long side of 1280 after
        // compression.
        DeviceCamera.picture = QuestionActivityTest.jpeg(2560, 1920);
    }

    @After
    public void closeRollCall() {
        // sign is null when C001 never had a roll call. The status is changed while holding the
        // lock of the server data object.
        JsonObject sign = servers.platform.data().sign("C001");
        if (sign != null) {
            synchronized (servers.platform.data()) {
                sign.addProperty("SignStatus", 0);
            }
        }
        ShadowCamera.clearCameraInfo();
    }

    /** The roll-call dialog (CircleDialog) if it shows. */
    static Dialog rollCallDialog(AppActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("circleDialog");
        // Null unless the fragment tagged "circleDialog" exists and its dialog is showing, so
        // callers can poll on it.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f.getDialog() : null;
    }

    /** The teacher calls the roll until the roll-call dialog shows; adds the NamedTimes pushed to times. */
    void rollCallUntilDialog(AppActivity activity, boolean again, List<String> times) {
        // Every value a push returns goes into times, so a caller can later check that the
        // camera's nametime was one of them.
        pushUntil("the roll-call dialog", () -> times.add(servers.platform.rollCall("C001", again)),
                () -> rollCallDialog(activity) != null);
    }

    /** Confirms the roll-call dialog and starts the CameraActivity it asks for. */
    ActivityController<CameraActivity> confirmDialog(AppActivity activity) {
        Dialog dialog = rollCallDialog(activity);
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("点名") && shown.contains("老师开始点名了，请确认"));
        // The button is found by its text "确定". Confirming starts an activity that is captured
        // rather than run; it is checked for its target class and conferenceid extra, then
        // launched.
        click(withText(dialog.getWindow().getDecorView(), "确定"));
        Intent intent = nextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C001", intent.getStringExtra("conferenceid"));
        return launch(intent);
    }

    /** Taps the shutter: the shot comes a second later, after autofocus. */
    static void shoot(CameraActivity camera) {
        click(camera.findViewById(R.id.iv_takephoto));
        // One second of main-looper time lets the delayed shot arrive. After it, the return button
        // reads "重拍".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("重拍", text(camera.getWindow().getDecorView(), R.id.iv_takephoto_return));
    }

    static int shown(CameraActivity camera, int id) {
        return camera.findViewById(id).getVisibility();
    }

    /** Confirms the shot and waits for the upload; checks what the platform and the teacher got. */
    void confirmAndCheckUpload(CameraActivity camera, String namedTime) throws Exception {
        // The platform's HTTP base plus the conference, the named time and the lowercase user id
        // s001.
        String url = servers.platform.data().httpFilesBase() + "/H1/LiveMeeting/C001/" + namedTime + "/s001.jpg";
        // The upload cannot begin until the activity holds its FTP settings and HTTP address, read
        // from private fields by reflection.
        waitFor("the camera's FTP and HTTP addresses", () -> ChatFragmentTest.field(camera, "mFtpBean") != null
                && ChatFragmentTest.field(camera, "mhttpAddress") != null);
        waitForAppMqtt();
        // The teacher client is opened before the confirming tap, so it is already listening when
        // LMNM11 is published; try-with-resources closes it.
        try (Teacher teacher = new Teacher()) {
            click(camera.findViewById(R.id.iv_takephoto));
            waitFor("the photo sent", camera::isFinishing);
            assertEquals("点名成功！", toast());
            // Slashes in the URL are expected as "\/", the escaped form the published JSON
            // carries.
            teacher.waitFor("\"Head\":\"LMNM11\"", "\"ConferenceID\":\"C001\"", "\"UserID\":\"s001\"",
                    "\"PhotoUrl\":\"" + url.replace("/", "\\/") + "\"");
        }
        // FTP：压缩后的照片（长边 1280）
        File photo = new File(new File(servers.platform.filesDir(), servers.platform.data().setting("ftp.folder")),
                "H1/LiveMeeting/C001/" + namedTime + "/s001.jpg");
        assertEquals(1280, QuestionActivityTest.longSide(photo));
        // ZeroMQ REQ（发送线程上，可能晚于 MQTT）：平台记下点名照片
        waitFor("the roll call on the platform's REP socket", () -> {
            JsonArray rollcalls = servers.platform.data().rollcalls();
            JsonObject last = rollcalls.size() == 0 ? null : rollcalls.get(rollcalls.size() - 1).getAsJsonObject();
            // On the platform side the roll call is recorded under "S001", in upper case, with the
            // same photo URL.
            return last != null && last.get("UserID").getAsString().equals("S001") && last.get("PhotoUrl").getAsString().equals(url);
        });
    }

    @Test
    public void rollCallAsksForTheCameraAndSendsThePhoto() throws Exception {
        AppActivity activity = (AppActivity) openLiveC001("s01").getActivity();

        // 没有权限：先要相机和存储权限
        List<String> times = new ArrayList<>();
        // With no permission granted, a roll call only leads to a permission request and no
        // dialog.
        pushUntil("the permission request", () -> times.add(servers.platform.rollCall("C001", false)),
                () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(rollCallDialog(activity));

        // 用户允许后，老师再次点名：对话框，确定打开前置摄像头
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rollCallUntilDialog(activity, true, times);
        CameraActivity camera = confirmDialog(activity).get();
        String namedTime = camera.getIntent().getStringExtra("nametime");
        // The activity's nametime must be one of the pushed NamedTimes values; both are in the
        // message if it fails.
        assertTrue(times + " " + namedTime, times.contains(namedTime));
        // The front camera, id 1, opens first, and each tap on the switch toggles between 1 and 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(camera.findViewById(R.id.iv_switch_camera));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(camera.findViewById(R.id.iv_switch_camera));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // 拍照、重拍、再拍、确认
        shoot(camera);
        // After a shot the switch button is gone. Retake relabels the return button "取消" and
        // brings the switch back.
        assertEquals(View.GONE, shown(camera, R.id.iv_switch_camera));
        click(camera.findViewById(R.id.iv_takephoto_return));
        assertEquals("取消", text(camera.getWindow().getDecorView(), R.id.iv_takephoto_return));
        assertEquals(View.VISIBLE, shown(camera, R.id.iv_switch_camera));
        shoot(camera);
        confirmAndCheckUpload(camera, namedTime);
        JsonObject sign = servers.platform.data().sign("C001");
        assertTrue(sign.toString(), sign.getAsJsonArray("Attended").toString().contains("\"S001\""));

        // 平台迟迟不应答时再发一条：发送线程等应答时不占着队列，界面线程不等
        String again = "LMNM11{\"ConferenceID\":\"C001\",\"UserID\":\"s001\",\"PhotoUrl\":\"\"}";
        // While the test holds the server data's lock the platform's reply is held up. The second
        // send must still return within a second, so clientSendMsg does not block the calling
        // thread on the first reply.
        synchronized (servers.platform.data()) {
            ZmqSend.getInstance().clientSendMsg(again);
            Thread.sleep(500);
            long start = System.currentTimeMillis();
            ZmqSend.getInstance().clientSendMsg(again);
            assertTrue(System.currentTimeMillis() - start < 1000);
        }
    }

    @Test
    public void rollCallOnEntryCancelAndCalledAgainWhileTheCameraIsOpen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The roll call is opened before the class is entered, so entering alone must raise the
        // dialog.
        servers.platform.rollCall("C001", false);

        // 进入直播时点名已开、本人未到：马上点名（时间用当天日期）
        AppActivity activity = (AppActivity) openLiveC001("s01").getActivity();
        waitFor("the roll-call dialog on entry", () -> rollCallDialog(activity) != null);
        ActivityController<CameraActivity> first = confirmDialog(activity);
        // A roll call found on entry uses the date, in the form yyyy-mm-dd, as its nametime.
        assertTrue(first.get().getIntent().getStringExtra("nametime").matches("\\d{4}-\\d\\d-\\d\\d"));

        // 拍照前“取消”关闭
        click(first.get().findViewById(R.id.iv_takephoto_return));
        assertTrue(first.get().isFinishing());
        // The cancelled activity is driven to destroyed, so the next CameraActivity is the only
        // live one.
        first.pause().stop().destroy();

        // 老师重新点名：再次弹出
        rollCallUntilDialog(activity, true, new ArrayList<>());
        CameraActivity camera = confirmDialog(activity).get();

        // 相机开着时又点名：不再弹框，照片传到新的点名时间下
        List<String> seen = new ArrayList<>();
        // Every LiveNewMsg broadcast's class_info is recorded, so the test knows when the app has
        // seen the new roll call. The receiver is registered as not exported.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(String.valueOf(intent.getStringExtra("class_info")));
            }
        }, new IntentFilter("LiveNewMsg"), Context.RECEIVER_NOT_EXPORTED);
        String again = servers.platform.rollCall("C001", true);
        waitFor("the new roll call seen", () -> seen.toString().contains(again));
        // Idling lets any dialog the roll call would post appear before the check that none shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rollCallDialog(activity));
        shoot(camera);
        // The photo is expected under the newer roll call's time, not the one the camera was
        // opened for.
        confirmAndCheckUpload(camera, again);
    }
}
