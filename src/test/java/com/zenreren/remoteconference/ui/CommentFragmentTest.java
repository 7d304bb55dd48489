/*
 * Drives the comment tab of a recorded class through its real views and checks each action twice:
 * what the list shows, and what the platform stored. Each test opens the tab and waits for a known
 * row. To read stored comments, the test locks the platform's data object and copies out the
 * matching comment. Text and emoji are posted through the input dialog. Voice is posted through
 * RecordButton, after writing sound into the recorder's output file. Images go through
 * ImageCommentFragment, with each gallery request answered through the shadow activity. For every
 * upload, the file bytes are compared with what the platform serves over HTTP.
 */
package com.zenreren.remoteconference.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.R;
import com.zenreren.themetalk.adapter.EmotionGridViewAdapter;
import com.zenreren.themetalk.model.FtpBean;
import com.zenreren.themetalk.voice.RecordButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.loadedBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment tab of a recorded class: CommentFragment hosting the themetalk TalkView. */
public class CommentFragmentTest extends RecordedClassTestBase {

    /** The comments of a course as the stand-in keeps them. */
    private JsonObject stored(String courseId, String content) {
        // Locks the same data object the tests lock before counting comments, so the walk never
        // sees the list change under it.
        synchronized (servers.platform.data()) {
            for (JsonElement c : servers.platform.data().comments(courseId)) {
                // Matches the whole Content string exactly, and the first match wins, so tests
                // make their text unique with System.nanoTime().
                if (c.getAsJsonObject().get("Content").getAsString().equals(content)) {
                    // Gson's deepCopy gives a copy the caller can read after the lock is released,
                    // without later server writes altering it.
                    return c.getAsJsonObject().deepCopy();
                }
            }
        }
        // Null means no comment has this content. The waits read that as "not stored yet" or
        // "deleted".
        return null;
    }

    /** Taps the input line: the input dialog opens (keyboard first). */
    private static Dialog openInput(View talk) {
        // The input line in the tab does not take text itself; touching it opens a separate dialog
        // with its own et_input.
        EditText input = talk.findViewById(R.id.et_input);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) make a tap that reaches the view's touch
        // handling, which performClick alone would skip.
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The dialog opened by the tap is the latest one shown, which is why nothing else may open
        // a dialog between the tap and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Writes into the dialog's own input, not the tab's. The dialog stays open and can be reused
     * by a later send.
     */
    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.btn_keyboard_send).performClick();
    }

    /** GET on the platform, as another device would call it. */
    private String get(String path) throws Exception {
        // baseAddress() plus a path such as "IClassroom/WebApi/...". The whole body is read as
        // UTF-8, and an HTTP error status throws from getInputStream.
        HttpURLConnection c = (HttpURLConnection) new URL(baseAddress() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheCommentsAndPullingDownLoadsNewOnes() throws Exception {
        View talk = openComments("s01", "语文·古诗词鉴赏", 1);
        RecyclerView list = list(talk);
        // OC_GetComment: the comments of the class, with their authors and reply counts
        waitRunning("the comments", () -> findRow(list, "分享一下我的课堂笔记") != null);
        View first = findRow(list, "老师讲得很生动");
        // The expected count comes from the stored Replies array. For example, 3 replies must show
        // as "3条回复" in the row.
        int replies = stored("C004", "老师讲得很生动，终于理解了“意境”的含义。").getAsJsonArray("Replies").size();
        assertTrue(texts(first), texts(first).contains("王小明") && texts(first).contains(replies + "条回复"));

        // someone else comments; pulling the list down loads it
        String text = "别处发的评论 " + System.nanoTime();
        get("IClassroom/WebApi/Comment.ashx?method=OC_InsertComment&params="
                + URLEncoder.encode("C004||" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + "|S002|刘小红||", "UTF-8"));
        // The comment was inserted by another caller. After a second of idling, it must still be
        // absent, showing the list does not reload on its own.
        idleFor(1000);
        assertNull(findRow(list, text));
        // The refresh layout only starts a pull when the list is scrolled to its top.
        list.scrollToPosition(0);
        idleFor(20);
        View refresh = talk.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y=10 down to y=600 in ten moves of 60 px, then lifts at 600, far
        // enough to trigger the reload.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        waitRunning("the new comment listed", () -> findRow(list, text) != null);
    }

    @Test
    public void postsTextAndEmojiCommentsRefusesForbiddenWordsAndDeletesOwn() {
        View talk = openComments("s01", "语文·古诗词鉴赏", 1);
        RecyclerView list = list(talk);
        waitRunning("the comments", () -> findRow(list, "分享一下我的课堂笔记") != null);
        int before;
        // Counted under the data lock, so the refusal check below can compare against an exact
        // number.
        synchronized (servers.platform.data()) {
            before = servers.platform.data().comments("C004").size();
        }

        // a forbidden word is refused before anything is sent
        Dialog input = openInput(talk);
        // The word check happens in the app. The toast appears, and the stored count is still
        // unchanged a second later.
        send(input, "你这个王八蛋");
        assertEquals("内容包含敏感词，请修改!", lastToast());
        idleFor(1000);
        synchronized (servers.platform.data()) {
            assertEquals(before, servers.platform.data().comments("C004").size());
        }

        // a text comment: OC_InsertComment stores it, the list reloads with it
        String text = "意境讲得真清楚 " + System.nanoTime();
        // The same dialog is reused after the refusal, so it must stay usable after a refused
        // send.
        send(input, text);
        waitFor("the comment stored", () -> stored("C004", text) != null);
        // The comment is stored under the signed-in account's user ID.
        assertEquals("S001", stored("C004", text).get("UserID").getAsString());
        waitRunning("the comment listed", () -> findRow(list, text) != null);
        assertEquals("评论成功!", lastToast());

        // an emoji from the emotion panel: stored as its code, shown as a picture
        talk.findViewById(R.id.iv_show_emotion).performClick();
        Dialog emotions = ShadowDialog.getLatestDialog();
        // One-element array so the waiting lambda can hand the found grid back.
        GridView[] grids = new GridView[1];
        // The panel is built later, so the test waits until a GridView shows up anywhere inside
        // popu_emotion.
        waitRunning("the emotion panel", () -> (grids[0] = (GridView) find(emotions.findViewById(R.id.popu_emotion), v -> v instanceof GridView)) != null);
        GridView grid = grids[0];
        // The first emoji's code as the adapter supplies it. The same string must appear in the
        // input and in the stored Content.
        String emoji = ((EmotionGridViewAdapter) grid.getAdapter()).getItem(0);
        // Passing a null view is enough for the grid's item-click listener, which only needs the
        // position.
        grid.performItemClick(null, 0, 0);
        assertEquals(emoji, ((EditText) emotions.findViewById(R.id.et_input)).getText().toString());
        emotions.findViewById(R.id.btn_keyboard_send).performClick();
        waitFor("the emoji stored", () -> stored("C004", emoji) != null);
        View[] row = new View[1];
        // A row counts only if its text equals the emoji code and carries exactly one ImageSpan.
        // That means it is stored as text but drawn as a picture.
        waitRunning("the emoji listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                CharSequence content = ((TextView) list.getChildAt(i).findViewById(R.id.tv_comment_content)).getText();
                if (content.toString().equals(emoji) && content instanceof Spanned
                        && ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length == 1) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });

        // own comments can be deleted (others' cannot)
        assertFalse(findRow(list, "分享一下我的课堂笔记").findViewById(R.id.iv_comment_delete).isShown());
        // The row of the text comment posted above by this user, whose delete icon is the visible
        // one.
        View own = findRow(list, text);
        own.findViewById(R.id.iv_comment_delete).performClick();
        // The delete confirmation is a PopupWindow, not a dialog, so it is read from the
        // application's shadow.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        clickText(confirm.getContentView(), "删除");
        // The stored comment goes first, then the list reloads without it, while other users'
        // comments stay.
        waitFor("the comment deleted", () -> stored("C004", text) == null);
        waitRunning("the comment gone from the list", () -> findRow(list, text) == null);
        assertTrue(findRow(list, "分享一下我的课堂笔记") != null);
    }

    /** The stored comment of a course whose first file has this name. */
    private JsonObject storedWithFile(String courseId, String fileName) {
        // Same locking and copying as stored, but matched by file name instead of content.
        synchronized (servers.platform.data()) {
            for (JsonElement c : servers.platform.data().comments(courseId)) {
                JsonArray files = c.getAsJsonObject().getAsJsonArray("Files");
                // Comments without files are skipped by the size check. Only the first file's
                // StoragePath is compared, by its last path segment.
                if (files.size() > 0 && files.get(0).getAsJsonObject().get("StoragePath").getAsString().endsWith("/" + fileName)) {
                    return c.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The bytes the platform serves over HTTP for a stored file. */
    private byte[] served(String storagePath) throws Exception {
        // The served URL is the platform's HTTP file base joined directly with the stored
        // StoragePath.
        URL url = new URL(servers.platform.data().httpFilesBase() + storagePath);
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void postsAVoiceComment() throws Exception {
        View talk = openComments("s01", "语文·古诗词鉴赏", 1);
        waitRunning("the comments", () -> findRow(list(talk), "分享一下我的课堂笔记") != null);
        // The upload needs the FTP address the tab asks for on opening. Recording before it
        // arrives would race that request.
        waitFor("the FTP address", () -> ftpAddress(talk) != null);
        // Granted before the button is pressed, so recording can start on ACTION_DOWN.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the voice key turns the input line into the hold-to-talk button
        talk.findViewById(R.id.iv_switch_voice).performClick();
        // The voice key hides et_input and shows record_button in the same place.
        RecordButton button = talk.findViewById(R.id.record_button);
        assertTrue(button.isShown());
        assertFalse(talk.findViewById(R.id.et_input).isShown());

        long t = SystemClock.uptimeMillis();
        // Pressing down starts the recorder, which fixes the output file the test writes to next.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the host's part: a device's recorder writes the sound into the file it was given
        Field recorderField = RecordButton.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        File recorded = new File(shadowOf((MediaRecorder) recorderField.get(button)).getOutputPath());
        // 3000 bytes from a fixed seed (7) give content that the served bytes can be compared with
        // exactly.
        byte[] sound = new byte[3000];
        new Random(7).nextBytes(sound);
        Files.write(recorded.toPath(), sound);
        // 1200 ms pass between press and release. The stored Duration below is 1, so the length is
        // kept in whole seconds.
        runFor(1200);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 10, 0));

        // uploaded by FTP, then OC_InsertComment with the file (type 2, its seconds)
        JsonObject[] comment = new JsonObject[1];
        // The recording's file name is the key, because a voice comment has no text to find it by.
        waitFor("the voice comment stored", () -> (comment[0] = storedWithFile("C004", recorded.getName())) != null);
        JsonObject file = comment[0].getAsJsonArray("Files").get(0).getAsJsonObject();
        // FileType 2 marks a voice file; image files below carry FileType 1.
        assertEquals(2, file.get("FileType").getAsInt());
        assertEquals(1, file.get("Duration").getAsInt());
        assertTrue(Arrays.equals(sound, served(file.get("StoragePath").getAsString())));
        // listed as a voice message of one second; the recording is gone from the device
        RecyclerView list = list(talk);
        waitRunning("the voice comment listed", () -> {
            // The first child is checked, so the new voice comment must be listed at the top.
            View row = list.getChildAt(0);
            return row != null && row.findViewById(R.id.iv_audio_play).isShown()
                    && text(row, R.id.tv_audio_duration).equals("1''") && text(row, R.id.tv_comment_username).equals("王小明");
        });
        // After the upload, the recording file is deleted from the device.
        assertFalse(recorded.exists());
    }

    @Test
    public void postsUpToFourImagesWithText() throws Exception {
        BodFragment bod = openFromHome("s01", "语文·古诗词鉴赏", 1);
        bod.getView().findViewById(R.id.tab_remark).performClick();
        // The comment tab is a child fragment of BodFragment, shown when tab_remark is tapped.
        CommentFragment comments = bod.findChildFragment(CommentFragment.class);
        waitRunning("the comment tab", () -> comments.getView() != null && comments.getView().isShown());
        View talk = comments.getView();
        waitRunning("the comments", () -> findRow(list(talk), "分享一下我的课堂笔记") != null);
        // The images are uploaded by FTP too, so the address must be known before picking.
        waitFor("the FTP address", () -> ftpAddress(talk) != null);
        AppActivity activity = (AppActivity) bod.getActivity();
        List<File> pictures = new ArrayList<>();
        // Pictures 0 to 3 are 64 to 67 pixels wide. The widths tell them apart in the list check
        // at the end.
        for (int i = 0; i < 4; i++) {
            pictures.add(picture(i));
        }

        // the picture key offers camera or gallery; the gallery's pick opens the image comment page
        talk.findViewById(R.id.iv_add_image).performClick();
        // The camera-or-gallery choice is a DialogFragment added to BodFragment's child manager
        // with the tag "photo".
        waitFor("the photo choice", () -> bod.getChildFragmentManager().findFragmentByTag("photo") != null);
        ((DialogFragment) bod.getChildFragmentManager().findFragmentByTag("photo")).getDialog()
                .findViewById(R.id.tv_select_photo).performClick();
        // Answering the gallery request with the first picture is what opens ImageCommentFragment.
        pick(activity, pictures.get(0));
        ImageCommentFragment[] page = new ImageCommentFragment[1];
        // The page is a fragment of the activity, and it is used only once its view exists.
        waitFor("the image comment page", () -> (page[0] = activity.findFragment(ImageCommentFragment.class)) != null
                && page[0].getView() != null);
        View view = page[0].getView();
        RecyclerView images = view.findViewById(R.id.rlcommentimage);

        // three more from the gallery; a fifth is refused
        for (int i = 1; i < 4; i++) {
            view.findViewById(R.id.iv_select_photo).performClick();
            pick(activity, pictures.get(i));
            // A fresh local per loop, so the lambda captures a fixed value. For example, i=1 waits
            // for 2 items.
            int count = i + 1;
            waitFor("picture " + count, () -> images.getAdapter().getItemCount() == count);
        }
        // The fifth tap, with four pictures already added, shows the limit toast.
        view.findViewById(R.id.iv_select_photo).performClick();
        assertEquals("最多添加4张图片", lastToast());
        // Drains every activity start so far. None may be a pick request, so the fifth tap opened
        // no gallery.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(asked.intent.getAction()));
        }

        // send: the page hands the files and text back (result 3), the comment tab uploads them
        // by FTP and stores the comment with its four files
        String text = "课堂板书四张 " + System.nanoTime();
        ((EditText) view.findViewById(R.id.et_comment_image)).setText(text);
        // The page closes and passes files and text back to the comment tab, which uploads the
        // files and stores the comment.
        view.findViewById(R.id.tv_at_send).performClick();
        waitFor("the image comment page closed", () -> activity.findFragment(ImageCommentFragment.class) == null);
        waitFor("the image comment stored", () -> stored("C004", text) != null);
        JsonArray files = stored("C004", text).getAsJsonArray("Files");
        assertEquals(4, files.size());
        for (int i = 0; i < 4; i++) {
            JsonObject file = files.get(i).getAsJsonObject();
            // Each file is FileType 1, and the stored order matches the order the pictures were
            // picked.
            assertEquals(1, file.get("FileType").getAsInt());
            assertTrue(file.get("StoragePath").getAsString().endsWith("/" + pictures.get(i).getName()));
            // The platform serves each file byte for byte as written by picture(i).
            assertTrue(Arrays.equals(Files.readAllBytes(pictures.get(i).toPath()), served(file.get("StoragePath").getAsString())));
        }
        // listed with its text and the four pictures
        View[] row = new View[1];
        waitRunning("the image comment listed", () -> (row[0] = findRow(list(talk), text)) != null);
        ViewGroup grid = row[0].findViewById(R.id.iv_comment_preview);
        assertTrue(grid.isShown());
        assertEquals(4, grid.getChildCount());
        // shown once each picture came over HTTP
        for (int i = 0; i < 4; i++) {
            // For example, picture 2 is 66 by 48, so its cell must end up holding a "66x48" bitmap
            // loaded over HTTP.
            String size = (64 + i) + "x48";
            ImageView cell = (ImageView) grid.getChildAt(i);
            waitRunning("picture " + i + " shown", () -> loadedBitmap(cell).equals(size));
        }
    }

    /** The FTP address the comment tab asked the platform for on opening (null until it answered). */
    private static String ftpAddress(View talk) {
        // Reads the tab's private mFtpBean through ChatFragmentTest's reflection helper. Its URL
        // stays null until the platform answers.
        return ((FtpBean) ChatFragmentTest.field(talk, "mFtpBean")).getUrl();
    }

    /** A small JPEG picture, as the gallery would hand it over. */
    private File picture(int n) throws Exception {
        // Width 64+n and height 48, so each picture has its own size.
        BufferedImage image = new BufferedImage(64 + n, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            // One pixel per column, at row x % 48, in a colour derived from n.
            image.setRGB(x, x % 48, 0x336699 * (n + 1));
        }
        // Put in the app's cache directory under a unique name. The stored StoragePath ends with
        // this name.
        File file = new File(app.getCacheDir(), "gallery_" + n + "_" + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The gallery the app asked to pick from answers with this picture. */
    private static void pick(AppActivity activity, File picture) {
        // Skips any other started activities until it reaches the gallery pick request.
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(asked.intent.getAction()));
        // The result is delivered to the request's own intent, with the picture's file Uri as the
        // data, as a gallery would return it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
