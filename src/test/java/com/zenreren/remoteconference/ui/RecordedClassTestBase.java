package com.zenreren.remoteconference.ui;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.day;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening a recorded class (BodFragment) from the home screen, and small view helpers. */
public abstract class RecordedClassTestBase extends AppTestBase {

    /** The HTTP address the platform serves a material file of its data under. */
    protected String fileUrl(String rel) {
        return servers.platform.data().httpFilesBase() + "/" + rel;
    }

    /**
     * The host's part of playing a file: Robolectric's MediaPlayer prepares only a source it has
     * media info for; a device's decoder also reports the first rendered frame (info 3). An
     * address must be one the platform serves.
     */
    protected static void playable(String source, int durationMs) {
        if (source.startsWith("http")) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
                assertEquals(source, 200, c.getResponseCode());
                c.disconnect();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), info);
    }

    /** Signs in, picks the class's day in the home calendar and taps the row of that recorded class. */
    protected BodFragment openFromHome(String account, String conferenceName, int daysAgo) {
        AppActivity activity = signInToMainShell(account).get();
        MainFragment main = activity.findFragment(MainFragment.class);
        View root = main.getView();
        RecyclerView list = root.findViewById(R.id.mycollect_recyclerview);
        // today's list first: a late reply would put its rows above the picked day's
        waitRunning("today's classes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapDay(activity, day(-daysAgo));
        View[] row = new View[1];
        waitRunning("the recorded row " + conferenceName, () -> (row[0] = findRow(list, conferenceName)) != null);
        row[0].performClick();
        BodFragment[] bod = new BodFragment[1];
        waitFor("the recorded class page", () -> (bod[0] = activity.findFragment(BodFragment.class)) != null
                && bod[0].getView() != null);
        return bod[0];
    }

    /** Opens the recorded class from home, then its 评论 tab; returns the TalkView. */
    protected View openComments(String account, String conferenceName, int daysAgo) {
        BodFragment bod = openFromHome(account, conferenceName, daysAgo);
        bod.getView().findViewById(R.id.tab_remark).performClick();
        CommentFragment comments = bod.findChildFragment(CommentFragment.class);
        waitRunning("the comment tab", () -> comments.getView() != null && comments.getView().isShown());
        return comments.getView();
    }

    protected static RecyclerView list(View talk) {
        return talk.findViewById(R.id.talk_recyclerview);
    }

    /** waitFor, letting the clock run too (the list lays its rows out on the next frame). */
    protected static void waitRunning(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idleFor(16);
            return condition.getAsBoolean();
        });
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The row of a list holding the text, scrolling the list through its items as a finger would
     * when the row is not on screen; null when no item holds it.
     */
    protected static View findRow(RecyclerView list, String text) {
        View row = rowWith(list, text);
        for (int i = 0; row == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(20);
            row = rowWith(list, text);
        }
        return row;
    }

    /** The text of the latest toast, whether made with a text or with a view (utilcode's). */
    protected static String lastToast() {
        idleFor(10);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : texts(toast.getView()).trim();
    }

    protected static void clickText(View root, String text) {
        withText(root, text).performClick();
    }
}
