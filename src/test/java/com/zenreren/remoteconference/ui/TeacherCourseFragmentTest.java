/*
 * Drives the teacher's list of recorded conferences, reached from the person centre, through a
 * signed-in app shell. A single test pages the list with drag gestures, applies each mode of the
 * date filter and opens a row. The static helpers wait until a fragment is resumed and visible,
 * bind every adapter position to read its name, synthesise touch drags on the refresh layout and
 * set a date picker to a day relative to today. The steps share one list view and the first page's
 * names, captured early, so the assertions depend on running in order.
 */
package com.zenreren.remoteconference.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.openPersonCenter;
import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.text;
import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.waitWithClock;
import static org.junit.Assert.assertEquals;

/**
 * My videos (a teacher's recorded conferences) from the person centre.
 */
public class TeacherCourseFragmentTest extends AppTestBase {

    /** The fragment of this class once it is shown and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T shown(SupportActivity activity, Class<T> cls) {
        // A one-element array lets the lambda store the fragment it finds, since a lambda may not
        // assign a local. The wait ends only once that fragment is found, resumed and not hidden.
        Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> (found[0] = (Fragment) activity.findFragment(cls)) != null
                && found[0].isResumed() && !found[0].isHidden());
        // The cast holds because findFragment was asked for cls itself.
        return (T) found[0];
    }

    /** The conference names the list holds, in order (bound one by one as the list scrolls). */
    static List<String> names(RecyclerView list) {
        // Rows are created and bound through the adapter itself instead of being read from
        // on-screen children, so positions scrolled out of view are included too.
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter yields an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_resourse_name)).getText().toString());
        }
        return names;
    }

    /** Drags the list past its end (up: load more) or its top (down: refresh), as a finger would. */
    static void pull(SmartRefreshLayout layout, RecyclerView list, boolean up) {
        // Scrolling to the last or first position first puts the list at the edge the drag goes
        // past. This needs a non-null adapter.
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        // canScrollVertically(1) asks about scrolling further down and -1 about scrolling further
        // up. The wait also needs a measured layout, since x and y below come from its size.
        waitWithClock("the list at its " + (up ? "end" : "top"),
                () -> layout.getHeight() > 0 && !list.canScrollVertically(up ? 1 : -1));
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // The finger moves 400 px up (negative dy) to load more, or 400 px down to refresh,
        // starting at the layout's centre.
        float dy = up ? -400 : 400;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        // A first move of a tenth of the distance (40 px) comes before the full one, so the drag
        // arrives in two steps rather than as one jump.
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy / 10);
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(layout, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event carries the same down time and event time, with meta state 0. It is recycled
        // once dispatched, because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** "yyyy-MM-dd" of a day counted from today, and the picker set to it. */
    static String pickDay(DatePicker picker, int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so -8 on the 3rd lands in the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, days);
        // DatePicker and Calendar both count months from 0, so the month passes through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // %tF formats the calendar as yyyy-MM-dd, the same form the date label shows for a single
        // day.
        return String.format("%tF", c);
    }

    @Test
    public void myVideosPageByPageWithTheDateFilterAndARowOpensTheRecording() {
        // Signs in with the teacher account "t01", whose videos the list shows.
        AppActivity shell = signInToMainShell("t01").get();
        openPersonCenter(shell).getView().findViewById(R.id.id_home_myvideo).performClick();
        View view = shown(shell, TeacherCourseFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.teacher_res_recyclerview);
        SmartRefreshLayout refresh = view.findViewById(R.id.teacher_res_refreshLayout);

        // newest first, ten a page; more when pulled past the end, until there is no more
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Page one's names are kept to check later that a refresh and the "all dates" filter both
        // bring back the same rows in the same order.
        List<String> page1 = names(list);
        assertEquals("语文·古诗词鉴赏", page1.get(0));
        assertEquals("历史·丝绸之路", page1.get(1));
        assertEquals("数学·不等式", page1.get(9));
        // The first pull past the end appends the second page, which holds one row, so the count
        // goes from 10 to 11.
        pull(refresh, list, true);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("数学·导数应用", names(list).get(10));
        // A second pull finds nothing more. The toast appears and the count stays at 11.
        pull(refresh, list, true);
        waitFor("no more", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        // a refresh starts again from page 1
        pull(refresh, list, false);
        // A refresh replaces the rows rather than appending, so the count drops back to 10.
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(page1, names(list));

        // the date filter: a day range, one day, a month, all
        TextView date = view.findViewById(R.id.tv_main_date);
        View filter = view.findViewById(R.id.select_time_view);
        DatePicker picker = filter.findViewById(R.id.datepicker);
        // Tapping the date label opens the filter panel, and confirming hides it again, leaving it
        // INVISIBLE rather than GONE.
        date.performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.findViewById(R.id.tv_time_start).performClick();
        // The start is set to eight days ago. The end field is then tapped and confirmed without
        // moving the picker again.
        pickDay(picker, -8);
        filter.findViewById(R.id.tv_time_end).performClick();
        filter.findViewById(R.id.tv_datefilter_ok).performClick();
        assertEquals(View.INVISIBLE, filter.getVisibility());
        assertEquals("时间段选择", date.getText().toString());
        // A range is labelled with the fixed text "时间段选择" rather than its dates, and it leaves two
        // conferences in the list.
        waitFor("the range", () -> names(list).equals(List.of("语文·古诗词鉴赏", "历史·丝绸之路")));

        date.performClick();
        filter.findViewById(R.id.tv_time_start).performClick();
        // Start and end both set to seven days ago make a one-day filter, which the label shows as
        // that day's yyyy-MM-dd.
        String day = pickDay(picker, -7);
        filter.findViewById(R.id.tv_time_end).performClick();
        pickDay(picker, -7);
        filter.findViewById(R.id.tv_datefilter_ok).performClick();
        assertEquals(day, date.getText().toString());
        waitFor("the day", () -> names(list).equals(List.of("历史·丝绸之路")));

        date.performClick();
        // The switch puts the panel into month mode and shows tv_month.
        filter.findViewById(R.id.tv_switch_filter).performClick();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tv_month).getVisibility());
        // substring(0, 7) of "yyyy-MM-dd" keeps "yyyy-MM", the month of the day thirty days back,
        // which the panel and then the label both show.
        String month = pickDay(picker, -30).substring(0, 7);
        assertEquals(month, text(filter, R.id.tv_month));
        filter.findViewById(R.id.tv_datefilter_ok).performClick();
        assertEquals(month, date.getText().toString());

        date.performClick();
        // "All dates" applies at once, with no OK tap needed, and brings back page one.
        filter.findViewById(R.id.tv_all_date).performClick();
        assertEquals("全部时间", date.getText().toString());
        waitFor("all again", () -> names(list).equals(page1));

        // a row opens the recording
        waitWithClock("rows laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The second row opens the recording page. Its arguments carry the row's LiveBodBean under
        // the key "data", here conference C006.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        BodFragment bod = shown(shell, BodFragment.class);
        assertEquals("C006", ((LiveBodBean) bod.getArguments().getSerializable("data")).getConferenceID());
        // The seek bar being enabled is taken as the sign that the recording has loaded.
        waitFor("the recording loaded", () -> bod.getView().findViewById(R.id.seekbar).isEnabled());
    }
}
