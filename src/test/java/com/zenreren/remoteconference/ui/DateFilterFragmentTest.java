/*
 * Checks the date filter screen on two lists reached from the person centre: a one-day range on a
 * teacher's recorded classes, and a month on a student's collection. Each test first signs in
 * through openFromPersonCentre, which also sets the activity that top() and the waits look at.
 * Rows are read as "name yyyy-MM-dd" strings. The filter's DatePicker is set directly with
 * updateDate, and after confirming, the reloaded rows are compared with rows computed from the
 * unfiltered list.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.zenreren.remoteconference.ui.SearchFragmentTest.top;
import static org.junit.Assert.assertEquals;

// the app's locale (the date picker's columns in year-month-day order) and a tall screen
@Config(qualifiers = "zh-rCN-w360dp-h1200dp")
public class DateFilterFragmentTest extends AppTestBase {

    /**
     * Set by openFromPersonCentre. Every other helper reads it, so each test must call that first.
     */
    private AppActivity activity;

    /** Signs in, opens the person centre and taps one of its rows. */
    private Fragment openFromPersonCentre(String account, int row, Class<? extends Fragment> screen) {
        activity = signInToMainShell(account).get();
        // The person centre is reached from the main fragment's icon. Waiting on the top fragment
        // makes sure the row tap lands on it.
        activity.findFragment(MainFragment.class).getView().findViewById(R.id.iv_main_personcenter).performClick();
        waitFor("the person centre", () -> top(activity) instanceof PersonCenterFragment);
        top(activity).getView().findViewById(row).performClick();
        waitFor("the list screen", () -> screen.isInstance(top(activity)));
        return top(activity);
    }

    /** "name day" of each row shown, the day being the first 10 characters of its start time. */
    private List<String> rows(Fragment screen, int listId) {
        // Lets a pending reload lay out first. Only the attached children are read, so the tall
        // screen from the Config must fit every row.
        runFor(200);
        RecyclerView list = screen.getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, a start time "yyyy-MM-dd HH:mm" gives "name yyyy-MM-dd". Callers later
            // cut the day or month back off the end.
            rows.add(((TextView) row.findViewById(R.id.tv_resourse_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_upload_time)).getText().toString().substring(0, 10));
        }
        return rows;
    }

    private DateFilterFragment openFilter(Fragment screen) {
        // The same iv_date_filter id opens the filter from both list screens.
        screen.getView().findViewById(R.id.iv_date_filter).performClick();
        waitFor("the date filter", () -> top(activity) instanceof DateFilterFragment);
        return (DateFilterFragment) top(activity);
    }

    /** A tap; the main looper then runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        runFor(50);
    }

    /** Turns the picker's wheels to a "yyyy-MM-dd" day, as the user would. */
    private static void pick(Fragment filter, String day) {
        // The picker's months count from 0. A "MM" of 03 is passed as 2, while year and day go in
        // as written.
        String[] d = day.split("-");
        ((DatePicker) filter.getView().findViewById(R.id.datepicker))
                .updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
    }

    @Test
    public void aDayRangeFiltersTheTeachersVideosAndAllDatesShowsThemAgain() {
        Fragment videos = openFromPersonCentre("t01", R.id.id_home_myvideo, TeacherCourseFragment.class);
        // At least two classes are needed, so that a one-day filter visibly drops some.
        waitFor("the teacher's recorded classes", () -> rows(videos, R.id.teacher_res_recyclerview).size() >= 2);
        List<String> all = rows(videos, R.id.teacher_res_recyclerview);
        // The first row is the newest, and its last 10 characters are its day.
        String newest = all.get(0);
        String day = newest.substring(newest.length() - 10);

        DateFilterFragment filter = openFilter(videos);
        // Start and end are both set to the same day, a range of one day. Each wheel change
        // updates the field chosen just before it.
        click(filter, R.id.tv_time_start);
        pick(filter, day);
        click(filter, R.id.tv_time_end);
        pick(filter, day);
        assertEquals(day, ((TextView) filter.getView().findViewById(R.id.tv_time_end)).getText().toString());
        click(filter, R.id.tv_datefilter_ok);
        waitFor("the list again", () -> top(activity) == videos);
        // Only the newest class is on that day, so the filtered list is exactly that one row.
        waitFor("only the class of " + day, () -> rows(videos, R.id.teacher_res_recyclerview).equals(Collections.singletonList(newest)));
        // The list header shows the chosen day.
        assertEquals(day, ((TextView) videos.getView().findViewById(R.id.tv_main_date)).getText().toString());

        // back leaves the filter as it was; all dates lifts it
        click(openFilter(videos), R.id.iv_filter_return);
        // Returning without confirming keeps the one-day filter.
        waitFor("the list again", () -> top(activity) == videos);
        assertEquals(Collections.singletonList(newest), rows(videos, R.id.teacher_res_recyclerview));
        filter = openFilter(videos);
        // "All dates" followed by confirm brings back the unfiltered rows in their first order,
        // and the header reads "全部时间".
        click(filter, R.id.tv_all_date);
        click(filter, R.id.tv_datefilter_ok);
        waitFor("all classes again", () -> rows(videos, R.id.teacher_res_recyclerview).equals(all));
        assertEquals("全部时间", ((TextView) videos.getView().findViewById(R.id.tv_main_date)).getText().toString());
    }

    /** Chooses a month ("yyyy-MM") on the date filter screen and comes back. */
    private void filterByMonth(Fragment screen, String month) {
        DateFilterFragment filter = openFilter(screen);
        // The switch label becomes "按月选择" once month mode is on.
        click(filter, R.id.tv_switch_filter);
        assertEquals("按月选择", ((TextView) filter.getView().findViewById(R.id.tv_switch_filter)).getText().toString());
        // The picker's first child holds, as its first child, the row of wheels. Index 2 is the
        // day wheel because of the year-month-day order of the configured locale.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) filter.getView().findViewById(R.id.datepicker)).getChildAt(0)).getChildAt(0);
        assertEquals("the day wheel is hidden", View.GONE, wheels.getChildAt(2).getVisibility());
        // The day is set to 01 because only the year and month wheels count in month mode.
        pick(filter, month + "-01");
        assertEquals(month, ((TextView) filter.getView().findViewById(R.id.tv_month)).getText().toString());
        click(filter, R.id.tv_datefilter_ok);
        waitFor("the list again", () -> top(activity) == screen);
        assertEquals(month, ((TextView) screen.getView().findViewById(R.id.tv_main_date)).getText().toString());
        // the month's reload is over once the pull-down header is back at rest
        waitFor("the month's list loaded", () -> texts(screen.getView().findViewById(R.id.mycollect_refreshLayout)).contains("下拉可以刷新"));
    }

    @Test
    public void aMonthFiltersTheStudentsCollection() {
        Fragment collection = openFromPersonCentre("s01", R.id.id_home_mycollect, CollectFragment.class);
        // Exactly two collected classes, so the month chosen below is known to contain the older
        // one.
        waitFor("the collection", () -> rows(collection, R.id.mycollect_recyclerview).size() == 2);
        List<String> all = rows(collection, R.id.mycollect_recyclerview);
        // the month of the older class, then the month before it (no class)
        String oldest = all.get(1);
        // Cuts "yyyy-MM" from the row's trailing "yyyy-MM-dd", dropping the last 3 characters,
        // "-dd".
        String month = oldest.substring(oldest.length() - 10, oldest.length() - 3);
        List<String> inMonth = new ArrayList<>();
        for (String row : all) {
            // Each row is trimmed of its "-dd" first, so a month match is checked at the row's
            // end. The newer class is kept too if it falls in the same month.
            if (row.substring(0, row.length() - 3).endsWith(month)) {
                inMonth.add(row);
            }
        }
        filterByMonth(collection, month);
        waitFor("the classes of " + month, () -> rows(collection, R.id.mycollect_recyclerview).equals(inMonth));

        // YearMonth handles the year change, so a January month gives December of the year before.
        // Its toString is again "yyyy-MM".
        YearMonth before = YearMonth.parse(month).minusMonths(1);
        filterByMonth(collection, before.toString());
        // Beyond an empty list, the empty-data picture must also be visible.
        waitFor("no class in " + before, () -> rows(collection, R.id.mycollect_recyclerview).isEmpty()
                && collection.getView().findViewById(R.id.iv_frag_emptydata).getVisibility() == View.VISIBLE);
    }
}
