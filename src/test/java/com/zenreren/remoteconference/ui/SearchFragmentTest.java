/*
 * Drives the search screen opened from the home screen's search icon. Queries are typed into the
 * box and sent with the keyboard action key, and results are read as the laid-out children of the
 * result list. The tall screen in @Config makes sure every result row is a child. Enter adds the
 * query to a search history that is kept in RecordSQLiteOpenHelper and shown as tags. Opening a
 * result moves to the live or playback fragment, and Back returns to the same search fragment.
 */
package com.zenreren.remoteconference.ui;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.RecordSQLiteOpenHelper;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a tall screen, so that every result row is laid out
@Config(qualifiers = "w360dp-h1200dp")
public class SearchFragmentTest extends AppTestBase {

    /**
     * Set by each test right after sign-in, and read by top, openSearch and press.
     */
    private AppActivity activity;

    /** The fragment shown on top of the activity. */
    static Fragment top(AppActivity activity) {
        // Fragments are scanned from the end of the manager's list, and the first visible one
        // counts as the top. Null means none is visible.
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isVisible()) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Taps the home screen's search icon. */
    private SearchFragment openSearch() {
        activity.findFragment(MainFragment.class).getView().findViewById(R.id.iv_search).performClick();
        // The search screen is added asynchronously, so the code waits until it is the visible top
        // fragment before casting.
        waitFor("the search screen", () -> top(activity) instanceof SearchFragment);
        return (SearchFragment) top(activity);
    }

    /** Types the query into the box and presses the keyboard's action key (search). */
    private static void typeAndSearch(SearchFragment search, String query) {
        EditText box = search.getView().findViewById(R.id.et_title);
        box.setText(query);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills EditorInfo with the box's imeOptions. Masking with
        // IME_MASK_ACTION keeps only the action code and drops the flag bits, so the box receives
        // the same action its own keyboard key would send.
        box.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    private void pressEnter(SearchFragment search) {
        press(search, KeyEvent.KEYCODE_ENTER);
    }

    /** A key pressed in the box, as the window hands it to the activity (Robolectric keeps the focus apart). */
    private void press(SearchFragment search, int key) {
        View box = search.getView().findViewById(R.id.et_title);
        box.requestFocus();
        // Robolectric does not learn the focused view from requestFocus, so the activity's current
        // focus is set by hand before dispatching.
        shadowOf(activity).setCurrentFocus(box);
        // A down and an up event are both sent, so handlers that react on either one see a full
        // press. The clock then runs 50 ms for the work they post.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        runFor(50);
    }

    private static List<View> rows(SearchFragment search) {
        // Runs the clock 100 ms before reading, so a reply that has arrived is bound and laid out.
        // Only attached children are counted.
        runFor(100);
        RecyclerView list = search.getView().findViewById(R.id.search_recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> tags(SearchFragment search) {
        // The tags sit as TextView children of this ViewGroup, in the order the screen shows them.
        ViewGroup tags = search.getView().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void aQueryFindsLiveAndRecordedClassesWithTheTextHighlighted() {
        activity = signInToMainShell("s01").get();
        SearchFragment search = openSearch();
        // 张明华 teaches C001 (live now), C003 (live, not started), C004 and C006 (recorded)
        typeAndSearch(search, "张明华");
        waitFor("4 results", () -> rows(search).size() == 4);
        List<String> found = new ArrayList<>();
        for (View row : rows(search)) {
            found.add(text(row, R.id.tv_live_title) + "/" + text(row, R.id.tv_live_state));
            // Each teacher name carries exactly one colour span over characters 0 to 3, which is
            // the three-character query "张明华".
            Spanned teacher = (Spanned) ((TextView) row.findViewById(R.id.tv_live_username)).getText();
            ForegroundColorSpan[] marks = teacher.getSpans(0, teacher.length(), ForegroundColorSpan.class);
            assertEquals(teacher.toString(), 1, marks.length);
            assertEquals(0, teacher.getSpanStart(marks[0]));
            assertEquals(3, teacher.getSpanEnd(marks[0]));
        }
        // Sorting makes the check independent of the order of live and recorded rows.
        Collections.sort(found);
        // The class that is live now shows an empty state label, while the others show "已结束" or
        // "未开始".
        assertEquals(Arrays.asList("历史·丝绸之路/已结束", "物理·牛顿运动定律/未开始", "语文·古诗词鉴赏/已结束",
                "高等数学·函数的极限/"), found);
        // The history block is hidden while results are shown.
        assertEquals(View.GONE, search.getView().findViewById(R.id.layout_search_history).getVisibility());

        typeAndSearch(search, "天文");
        waitFor("the empty state", () -> rows(search).isEmpty()
                && search.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The clock runs on before the empty label's text is read.
        runFor(300);
        assertEquals("找不到关于\"天文\"的会议", text(search.getView(), R.id.empty_view));
    }

    @Test
    public void inV1TheLiveSearchGoesToGetConferenceBySearch() {
        activity = signInToMainShell("s01").get();
        // ConstDefine.V1 is a static flag shared by every test. The finally block resets it even
        // when an assertion fails.
        ConstDefine.V1 = true;
        try {
            SearchFragment search = openSearch();
            typeAndSearch(search, "数学");
            // In this mode the search returns a single row, the live mathematics class.
            waitFor("the live class", () -> rows(search).size() == 1);
            assertEquals("高等数学·函数的极限", text(rows(search).get(0), R.id.tv_live_title));
        } finally {
            ConstDefine.V1 = false;
        }
    }

    @Test
    public void enterKeepsTheQueryAsATagThatSearchesAgainAndClearEmptiesTheHistory() {
        activity = signInToMainShell("s01").get();
        SearchFragment search = openSearch();
        // one press of the delete key takes away one character
        typeAndSearch(search, "物理学");
        // A single delete key press removes one character, from "物理学" to "物理".
        press(search, KeyEvent.KEYCODE_DEL);
        assertEquals("物理", text(search.getView(), R.id.et_title));
        typeAndSearch(search, "物理");
        pressEnter(search);
        typeAndSearch(search, "化学");
        pressEnter(search);
        // "化学" is entered twice but appears once among the tags, so a repeated query does not make
        // a duplicate tag.
        pressEnter(search);
        assertEquals(Arrays.asList("化学", "物理"), tags(search));

        // the history is kept: the next search screen shows it, newest first
        search.getView().findViewById(R.id.tv_searchcancel).performClick();
        waitFor("home again", () -> top(activity) instanceof MainFragment);
        SearchFragment again = openSearch();
        // A new search screen shows the same tags, newest first, so the history outlives the
        // fragment.
        assertEquals(Arrays.asList("化学", "物理"), tags(again));

        ((ViewGroup) again.getView().findViewById(R.id.listView)).getChildAt(1).performClick();
        // Tapping the second tag, "物理", runs that search again and copies the text into the box.
        waitFor("the tag's result", () -> rows(again).size() == 1);
        assertEquals("物理·牛顿运动定律", text(rows(again).get(0), R.id.tv_live_title));
        assertEquals("物理", text(again.getView(), R.id.et_title));

        again.getView().findViewById(R.id.tv_clear).performClick();
        assertTrue(tags(again).isEmpty());
        // Clearing empties both the tag view and the stored history, and an empty-filter query
        // returns nothing.
        assertTrue(new RecordSQLiteOpenHelper(app).queryData("").isEmpty());
        again.getView().findViewById(R.id.iv_return).performClick();
        waitFor("home again", () -> top(activity) instanceof MainFragment);
    }

    @Test
    public void aLiveResultOpensTheLiveClassAndARecordedOneThePlayback() {
        activity = signInToMainShell("s01").get();
        SearchFragment search = openSearch();
        typeAndSearch(search, "录播教室101");
        // The query matches the room name, so the live and recorded classes held in that room all
        // come back.
        waitFor("C001, C003, C005, C006", () -> rows(search).size() == 4);
        View live = null;
        View recorded = null;
        for (View row : rows(search)) {
            String title = text(row, R.id.tv_live_title);
            if (title.startsWith("高等数学")) {
                live = row;
            } else if (title.startsWith("历史")) {
                recorded = row;
            }
        }
        // A live result opens LiveFragment, and its "data" argument is a LiveBodBean for C001.
        live.performClick();
        waitFor("the live class", () -> top(activity) instanceof LiveFragment);
        assertEquals("C001", ((LiveBodBean) top(activity).getArguments().getSerializable("data")).getConferenceID());
        activity.onBackPressed();
        // Back must return to the same search fragment instance, not a new one.
        waitFor("the results again", () -> top(activity) == search);

        // A recorded result opens BodFragment for C006.
        recorded.performClick();
        waitFor("the playback", () -> top(activity) instanceof BodFragment);
        assertEquals("C006", ((LiveBodBean) top(activity).getArguments().getSerializable("data")).getConferenceID());
        activity.onBackPressed();
        waitFor("the results again", () -> top(activity) == search);
        // opening a result keeps the query
        assertEquals(Collections.singletonList("录播教室101"), new RecordSQLiteOpenHelper(app).queryData(""));
    }
}
