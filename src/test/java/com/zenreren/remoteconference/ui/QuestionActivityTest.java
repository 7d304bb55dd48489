/*
 * Robolectric tests of answering a question pushed during a live class. A push for this user shows
 * a popup, and its confirm button opens QuestionActivity. The screen shows the question, the
 * asker, the time and the attachments. An answer of text plus gallery or camera photos is stored
 * on the platform, and a teacher client hears it over MQTT. The rules for empty and long text, the
 * photo limit, deleting and Back are also checked. pickFromGallery and takeWithCamera answer the
 * activity's outgoing intents through Robolectric shadows, and answers() reads what the platform
 * stored.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.QuestionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 课堂提问：LMMQ00 推送给本人弹出提示，立即回答打开 QuestionActivity；问题、提问人、时间、附件；
 * 文字加拍照或相册图片作答（FTP 上传图片，再 InsertAnswer），以及作答的规则。
 */
public class QuestionActivityTest extends LiveClassTestBase {

    /**
     * The question text the platform holds for Q001; the screen shows it with two full-width
     * spaces in front.
     */
    static final String Q001_TEXT = "请用ε-δ语言写出函数极限的定义，并结合板书举一个例子。";

    /** A JPEG of the given size, as a camera or the gallery holds it. */
    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh BufferedImage is all zero pixels, so this encodes a black JPEG of exactly that
        // size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static int longSide(File image) throws IOException {
        // Used to check scaling: for the 2400 by 1350 gallery photo, an upload scaled to 1200 has
        // a long side of 1200.
        BufferedImage img = ImageIO.read(image);
        return Math.max(img.getWidth(), img.getHeight());
    }

    /** Picks a photo as the gallery app would answer the app's ACTION_PICK. */
    static void pickFromGallery(Activity activity, QuestionFragment question, byte[] photo, int n) {
        click(question.getView().findViewById(R.id.iv_select_photo));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // n gives each pick its own URI, so the resolver serves the right bytes for each photo.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + n);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // Delivers RESULT_OK with the URI as the data, the way a gallery answers ACTION_PICK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Takes a photo as the camera app would answer the app's ACTION_IMAGE_CAPTURE. */
    static void takeWithCamera(Activity activity, QuestionFragment question, byte[] photo) throws IOException {
        click(question.getView().findViewById(R.id.iv_take_photo));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the app's FileProvider maps "external" to the external storage's root
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI must go through the app's FileProvider under "external", because the next line
        // turns its path back into a file.
        assertTrue(out.toString(), out.toString().startsWith("content://com.zenreren.remoteconference.fileprovider/external/"));
        // Writes the photo to the file behind EXTRA_OUTPUT before returning, as a camera does; the
        // result intent itself carries no data.
        Files.write(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())).toPath(), photo);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    static RecyclerView photos(QuestionFragment question) {
        return question.getView().findViewById(R.id.recyclerView);
    }

    static EditText answer(QuestionFragment question) {
        return question.getView().findViewById(R.id.et_answer);
    }

    /** The answers stored with a question on the platform. */
    JsonArray answers(String questionId) {
        // Holds the platform data's lock while copying, so the copy is not taken halfway through a
        // change made under the same lock.
        synchronized (servers.platform.data()) {
            // deepCopy keeps the returned array fixed even if the platform adds answers later.
            return servers.platform.data().question(questionId).getAsJsonArray("Answers").deepCopy();
        }
    }

    /** Opens the question screen as LiveFragment's 立即回答 does (extras "conferenceID", "questionId"). */
    QuestionActivity openQuestion(String questionId) {
        // Only signs in; the question screen is started directly, without a live class or a push.
        signInToMainShell("s01");
        Intent intent = new Intent(app, QuestionActivity.class)
                .putExtra("conferenceID", "C001").putExtra("questionId", questionId);
        return (QuestionActivity) launch(intent).get();
    }

    @Test
    public void questionPushOpensItAndAnAnswerWithPhotosIsSent() throws Exception {
        openLiveC001("s01");
        // Pushes question Q001 in conference C001 to S001, the signed-in student, and returns the
        // popup it brings up.
        PopupWindow tip = pushUntilPopup(() -> servers.platform.pushQuestion("C001", "Q001", "S001"));
        String shown = texts(tip.getContentView());
        assertTrue(shown, shown.contains("收到一个提问") && shown.contains("函数极限的定义") && shown.contains("立即回答"));
        // Only the confirm button is offered; there is no cancel.
        assertEquals(View.GONE, tip.getContentView().findViewById(R.id.tv_cancel).getVisibility());
        click(tip.getContentView().findViewById(R.id.tv_confirm));
        Intent intent = nextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        QuestionActivity activity = (QuestionActivity) launch(intent).get();

        // 问题、提问人、时间、附件
        QuestionFragment question = activity.findFragment(QuestionFragment.class);
        View v = question.getView();
        RecyclerView attachments = v.findViewById(R.id.rv_content);
        // Once the single attachment has arrived, the rest of the question has been filled in as
        // well.
        waitFor("the question", () -> attachments.getAdapter().getItemCount() == 1);
        assertEquals("　　" + Q001_TEXT, text(v, R.id.tv_question));
        assertEquals("张明华", text(v, R.id.tv_name));
        // The time is shown as "yyyy-MM-dd HH:mm".
        assertTrue(text(v, R.id.tv_time), text(v, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Tapping the attachment opens a photo preview inside the same activity.
        click(row(attachments, 0).findViewById(R.id.iv_select));
        PreviewPhotoFragment preview = activity.findFragment(PreviewPhotoFragment.class);
        waitWithClock("the attachment shown", () -> preview.getView() != null
                && preview.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("例题.jpg", text(preview.getView(), R.id.tv_title));
        assertEquals(View.GONE, preview.getView().findViewById(R.id.tv_error).getVisibility());
        // The first Back closes the preview and leaves the question screen open.
        activity.onBackPressed();
        waitFor("back at the question", () -> !preview.isAdded());
        assertFalse(activity.isFinishing());

        // 作答：相册一张（大图，压缩到 1200 像素以内），拍照一张
        pickFromGallery(activity, question, jpeg(2400, 1350), 1);
        waitFor("the picked photo", () -> photos(question).getAdapter().getItemCount() == 1);
        // The camera permission is granted before the camera button is used.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        takeWithCamera(activity, question, jpeg(640, 480));
        waitFor("the photo taken", () -> photos(question).getAdapter().getItemCount() == 2);
        answer(question).setText("对任意ε>0，存在δ>0……");
        int before = answers("Q001").size();
        // Reads private fields by reflection: the fragment's mPresenter, then its model.
        Object model = ChatFragmentTest.field(ChatFragmentTest.field(question, "mPresenter"), "model");
        // The photos are uploaded with the FTP settings held in mFtpBean, so submitting before
        // they are loaded is avoided.
        waitFor("the FTP settings the photos go up with", () -> ChatFragmentTest.field(model, "mFtpBean") != null);
        waitForAppMqtt();
        // The teacher client is opened before the submit so it catches the message, and
        // try-with-resources closes it.
        try (Teacher teacher = new Teacher()) {
            click(v.findViewById(R.id.tv_submit));
            waitFor("the answer sent", activity::isFinishing);
            assertEquals("提交成功", toast());
            // The MQTT message carries the user id as "s001", while the stored answer has "S001".
            teacher.waitFor("\"Head\":\"LMMQ11\"", "\"ConferenceID\":\"C001\"", "\"UserID\":\"s001\"");
        }
        JsonArray answers = answers("Q001");
        assertEquals(before + 1, answers.size());
        // The new answer is appended, so it sits at index before.
        JsonObject stored = answers.get(before).getAsJsonObject();
        assertEquals("S001", stored.get("UserID").getAsString());
        assertEquals("对任意ε>0，存在δ>0……", stored.get("Content").getAsString());
        JsonArray files = stored.getAsJsonArray("Files");
        assertEquals(2, files.size());
        // Uploaded files are kept under the platform's files directory, inside the folder named by
        // its "ftp.folder" setting.
        File orgDir = new File(servers.platform.filesDir(), servers.platform.data().setting("ftp.folder"));
        for (int i = 0; i < 2; i++) {
            JsonObject f = files.get(i).getAsJsonObject();
            assertEquals("Q001", f.get("QuestionID").getAsString());
            assertEquals("/H1/MeetingQuestion/C001/" + f.get("FileName").getAsString(), f.get("StoragePath").getAsString());
            File uploaded = new File(orgDir, f.get("StoragePath").getAsString());
            assertEquals(f.get("FileSize").getAsLong(), uploaded.length());
            // The 2400x1350 gallery photo comes back with a long side of 1200; the 640x480 camera
            // photo keeps 640.
            assertEquals(i == 0 ? 1200 : 640, longSide(uploaded));
        }
    }

    @Test
    public void emptyLongAndTextOnlyAnswers() {
        QuestionActivity activity = openQuestion("Q002");
        QuestionFragment question = activity.findFragment(QuestionFragment.class);
        View v = question.getView();
        waitFor("the question", () -> text(v, R.id.tv_name).equals("张明华"));
        int before = answers("Q002").size();

        // 空的回答不提交
        click(v.findViewById(R.id.tv_submit));
        assertEquals("请输入回答", toast());
        // Gives any request 300 ms to happen, then checks that nothing was stored and the screen
        // stayed open.
        runFor(300);
        assertEquals(before, answers("Q002").size());
        assertFalse(activity.isFinishing());

        // 最多 500 字
        StringBuilder longText = new StringBuilder();
        // 52 × 10 = 520 characters, which is 20 more than the limit.
        for (int i = 0; i < 52; i++) {
            longText.append("0123456789");
        }
        answer(question).setText(longText);
        assertEquals("超出字数限制", toast());
        // The field keeps only the first 500 characters.
        assertEquals(longText.substring(0, 500), answer(question).getText().toString());

        // 只有文字：不经 FTP，直接 InsertAnswer
        answer(question).setText("两个重要极限");
        click(v.findViewById(R.id.tv_submit));
        waitFor("the answer sent", activity::isFinishing);
        JsonObject stored = answers("Q002").get(before).getAsJsonObject();
        assertEquals("两个重要极限", stored.get("Content").getAsString());
        // A text-only answer is stored with an empty Files array.
        assertEquals(0, stored.getAsJsonArray("Files").size());
    }

    @Test
    public void photoRules() throws Exception {
        QuestionActivity activity = openQuestion("Q002");
        QuestionFragment question = activity.findFragment(QuestionFragment.class);
        View v = question.getView();

        // 取消选图不添加；最多 4 张
        click(v.findViewById(R.id.iv_select_photo));
        // A cancelled pick with no data adds nothing, so the loop below expects 1, 2, 3 and then 4
        // photos.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        for (int i = 1; i <= 4; i++) {
            pickFromGallery(activity, question, jpeg(300, 200), i);
            // A copy of i that the lambda can capture, because the loop variable itself is not
            // effectively final.
            int n = i;
            waitFor("photo " + i, () -> photos(question).getAdapter().getItemCount() == n);
        }
        click(v.findViewById(R.id.iv_select_photo));
        assertEquals("最多添加4张图片", toast());
        click(v.findViewById(R.id.iv_take_photo));
        assertEquals("最多添加4张图片", toast());
        // With 4 photos, both buttons only show the toast and start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 删除先确认：取消不删，确定才删
        click(row(photos(question), 0).findViewById(R.id.iv_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps all 4 photos; only the positive button below deletes one, leaving 3.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(4, photos(question).getAdapter().getItemCount());
        click(row(photos(question), 0).findViewById(R.id.iv_delete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(3, photos(question).getAdapter().getItemCount());

        // 点缩略图看大图
        click(row(photos(question), 0).findViewById(R.id.iv_select));
        PreviewPhotoFragment preview = activity.findFragment(PreviewPhotoFragment.class);
        waitWithClock("the photo shown", () -> preview != null && preview.getView() != null
                && preview.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, preview.getView().findViewById(R.id.tv_error).getVisibility());

        // 返回：先关大图，再关提问页
        activity.onBackPressed();
        // The first Back only closes the preview; the second one finishes the question screen.
        waitFor("back at the question", () -> !preview.isAdded());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
