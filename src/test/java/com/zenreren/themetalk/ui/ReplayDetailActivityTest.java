/*
 * Drives the replies screen of comment CM001 as user s01. It opens the screen from the comment's
 * reply count, posts one reply to the comment and one to a teacher's reply, and checks each
 * against the data servers.platform stores. It then deletes both replies and checks the totals on
 * both screens. Each server change is awaited with waitFor on storedReply, and each list change
 * with waitRunning on findRow. The count read from the comment row at the start is the baseline
 * for every later total.
 */
package com.zenreren.themetalk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.RecordedClassTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replies screen of a comment, opened from the comment tab of a recorded class. */
public class ReplayDetailActivityTest extends RecordedClassTestBase {

    /** The replies of comment CM001 (course C004) as the stand-in keeps them. */
    private JsonObject storedReply(String content) {
        // The platform data is walked while holding its lock, and a deep copy is returned, so the
        // caller's asserts read a snapshot that later edits to the stored reply cannot change.
        synchronized (servers.platform.data()) {
            for (JsonElement c : servers.platform.data().comments("C004")) {
                if (c.getAsJsonObject().get("CommentID").getAsString().equals("CM001")) {
                    for (JsonElement r : c.getAsJsonObject().getAsJsonArray("Replies")) {
                        if (r.getAsJsonObject().get("Content").getAsString().equals(content)) {
                            return r.getAsJsonObject().deepCopy();
                        }
                    }
                }
            }
        }
        // Null means no stored reply of CM001 has exactly this content, which is the condition the
        // delete loop waits for.
        return null;
    }

    /**
     * Fills the input, then taps send; the reply goes to whatever target the screen currently has
     * selected, which tapping a row's iv_comment_other changes.
     */
    private static void reply(ReplayDetailActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_replay_detail)).setText(text);
        screen.findViewById(R.id.tv_replay_detail_send).performClick();
    }

    @Test
    public void repliesToTheCommentAndToAReplyAndDeletesOwnReply() {
        View talk = openComments("s01", "语文·古诗词鉴赏", 1);
        RecyclerView comments = list(talk);
        View[] comment = new View[1];
        waitRunning("the comment", () -> (comment[0] = findRow(comments, "老师讲得很生动")) != null);
        // Strips the 条回复 suffix from the label, so "3条回复" gives 3; later totals are checked as
        // this baseline plus the replies still present.
        int replies = Integer.parseInt(text(comment[0], R.id.tv_comment_replay_count).replace("条回复", ""));

        // its reply count opens the replies screen (OC_GetReply)
        comment[0].findViewById(R.id.tv_comment_replay_count).performClick();
        // Tapping the count only starts an intent, so the test launches that intent itself to get
        // hold of the activity.
        Intent intent = nextStartedActivity();
        assertEquals(ReplayDetailActivity.class.getName(), intent.getComponent().getClassName());
        ReplayDetailActivity screen = (ReplayDetailActivity) launch(intent).get();
        RecyclerView list = screen.findViewById(R.id.talk_detail_recyclerview);
        waitRunning("the replies", () -> findRow(list, "谢谢老师推荐！") != null);
        assertEquals(replies + "条回复", text(screen.findViewById(android.R.id.content), R.id.tv_replay_detail_total));
        // The row of a reply that answers the teacher carries the "回复 张明华" marker, which is what
        // the later reply-to-reply check looks for.
        assertTrue(texts(findRow(list, "谢谢老师推荐！")).contains("回复 张明华"));

        // a reply to the comment
        String toComment = "回复评论 " + System.nanoTime();
        // The nanoTime suffix makes the text unique, so storedReply and findRow match only this
        // reply even if earlier runs left replies with similar text.
        reply(screen, toComment);
        waitFor("the reply stored", () -> storedReply(toComment) != null);
        // With no reply picked, the new reply is stored against the comment, with replied-to user
        // S001.
        assertEquals("S001", storedReply(toComment).get("BeRepliedUserID").getAsString());
        waitRunning("the reply listed", () -> findRow(list, toComment) != null);

        // a reply to 张明华's reply
        View teacher = findRow(list, "理解得很好");
        // Tapping this row's iv_comment_other switches the reply target to the teacher's reply,
        // and the input hint shows the new target.
        teacher.findViewById(R.id.iv_comment_other).performClick();
        assertEquals("回复：张明华", ((EditText) screen.findViewById(R.id.et_replay_detail)).getHint().toString());
        String toReply = "回复老师 " + System.nanoTime();
        reply(screen, toReply);
        waitFor("the reply to the reply stored", () -> storedReply(toReply) != null);
        // A reply to a reply stores both the replied-to reply, RP001, and its author, T001.
        assertEquals("RP001", storedReply(toReply).get("BeRepliedID").getAsString());
        assertEquals("T001", storedReply(toReply).get("BeRepliedUserID").getAsString());
        waitRunning("the reply to the reply listed", () -> findRow(list, toReply) != null
                && texts(findRow(list, toReply)).contains("回复 张明华"));
        // Two replies were added, so the total is the baseline plus 2; a baseline of 3 gives
        // "5条回复".
        assertEquals((replies + 2) + "条回复", text(screen.findViewById(android.R.id.content), R.id.tv_replay_detail_total));

        // others' replies cannot be deleted; own ones can
        assertFalse(findRow(list, "理解得很好").findViewById(R.id.iv_comment_delete).isShown());
        for (String own : new String[]{toComment, toReply}) {
            findRow(list, own).findViewById(R.id.iv_comment_delete).performClick();
            // Delete first asks for confirmation in a popup, and tapping its 删除 text confirms.
            PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
            clickText(confirm.getContentView(), "删除");
            waitFor("the reply deleted", () -> storedReply(own) == null);
            waitRunning("the reply gone from the list", () -> findRow(list, own) == null);
            // the delete is over once its spinner closes (then the next one may start)
            waitFor("the spinner gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // After both deletes the total is back at the baseline.
        assertEquals(replies + "条回复", text(screen.findViewById(android.R.id.content), R.id.tv_replay_detail_total));

        // back on the comment tab the count followed
        screen.findViewById(R.id.iv_comment_detail_return).performClick();
        assertTrue(screen.isFinishing());
        // The comment tab's row shows the baseline again after returning, so the count went up by
        // two and back down by two.
        assertEquals(replies + "条回复", text(findRow(comments, "老师讲得很生动"), R.id.tv_comment_replay_count));
    }
}
