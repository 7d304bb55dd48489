package com.zenreren.remoteconference.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.R;
import com.zenreren.themetalk.adapter.EmotionGridViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment tab of a recorded class: CommentFragment hosting the themetalk TalkView. */
public class CommentFragmentTest extends RecordedClassTestBase {

    /** Opens the recorded class from home, then its 评论 tab; returns the TalkView. */
    private View openComments(String account, String conferenceName, int daysAgo) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BodFragment bod = openFromHome(account, conferenceName, daysAgo);
        bod.getView().findViewById(R.id.tab_remark).performClick();
        CommentFragment comments = bod.findChildFragment(CommentFragment.class);
        waitRunning("the comment tab", () -> comments.getView() != null && comments.getView().isShown());
        return comments.getView();
    }

    private static RecyclerView list(View talk) {
        return talk.findViewById(R.id.talk_recyclerview);
    }

    /** The comments of a course as the stand-in keeps them. */
    private JsonObject stored(String courseId, String content) {
        for (JsonElement c : servers.platform.data().comments(courseId)) {
            if (c.getAsJsonObject().get("Content").getAsString().equals(content)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the input line: the input dialog opens (keyboard first). */
    private static Dialog openInput(View talk) {
        EditText input = talk.findViewById(R.id.et_input);
        long t = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.btn_keyboard_send).performClick();
    }

    /** GET on the platform, as another device would call it. */
    private String get(String path) throws Exception {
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
        assertTrue(texts(first), texts(first).contains("王小明") && texts(first).contains("2条回复"));

        // someone else comments; pulling the list down loads it
        String text = "别处发的评论 " + System.nanoTime();
        get("IClassroom/WebApi/Comment.ashx?method=OC_InsertComment&params="
                + URLEncoder.encode("C004||" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + "|S002|刘小红||", "UTF-8"));
        idleFor(1000);
        assertNull(findRow(list, text));
        list.scrollToPosition(0);
        idleFor(20);
        View refresh = talk.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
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
        int before = servers.platform.data().comments("C004").size();

        // a forbidden word is refused before anything is sent
        Dialog input = openInput(talk);
        send(input, "你这个王八蛋");
        assertEquals("内容包含敏感词，请修改!", lastToast());
        idleFor(1000);
        assertEquals(before, servers.platform.data().comments("C004").size());

        // a text comment: OC_InsertComment stores it, the list reloads with it
        String text = "意境讲得真清楚 " + System.nanoTime();
        send(input, text);
        waitFor("the comment stored", () -> stored("C004", text) != null);
        assertEquals("S001", stored("C004", text).get("UserID").getAsString());
        waitRunning("the comment listed", () -> findRow(list, text) != null);
        assertEquals("评论成功!", lastToast());

        // an emoji from the emotion panel: stored as its code, shown as a picture
        talk.findViewById(R.id.iv_show_emotion).performClick();
        Dialog emotions = ShadowDialog.getLatestDialog();
        GridView[] grids = new GridView[1];
        waitRunning("the emotion panel", () -> (grids[0] = findGrid(emotions.findViewById(R.id.popu_emotion))) != null);
        GridView grid = grids[0];
        String emoji = ((EmotionGridViewAdapter) grid.getAdapter()).getItem(0);
        grid.performItemClick(null, 0, 0);
        assertEquals(emoji, ((EditText) emotions.findViewById(R.id.et_input)).getText().toString());
        emotions.findViewById(R.id.btn_keyboard_send).performClick();
        waitFor("the emoji stored", () -> stored("C004", emoji) != null);
        View[] row = new View[1];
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
        View own = findRow(list, text);
        own.findViewById(R.id.iv_comment_delete).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        clickText(confirm.getContentView(), "删除");
        waitFor("the comment deleted", () -> stored("C004", text) == null);
        waitRunning("the comment gone from the list", () -> findRow(list, text) == null);
        assertTrue(findRow(list, "分享一下我的课堂笔记") != null);
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
