/*
 * Drives the student's collection screen, reached from the person centre, against the test
 * servers. Each test signs in as s01 and waits for the two favourites, then filters and pages
 * them, edits and deletes them, or opens one teacher's page of the collection pager. Assertions
 * read row names, toasts, dialogs and the server's stored collections for S001. The deletion test
 * changes server data, so it puts each removed favourite back in a finally block and later tests
 * see the same two rows.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.MyCollectPagerAdapter;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.TeacherBean;
import com.zenreren.remoteconference.ui.fragment.FragmentCollect;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.click;
import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.openPersonCenter;
import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.text;
import static com.zenreren.remoteconference.ui.PersonCenterFragmentTest.waitWithClock;
import static com.zenreren.remoteconference.ui.TeacherCourseFragmentTest.names;
import static com.zenreren.remoteconference.ui.TeacherCourseFragmentTest.pull;
import static com.zenreren.remoteconference.ui.TeacherCourseFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collection (a student's favourites) from the person centre.
 */
public class CollectFragmentTest extends AppTestBase {

    /**
     * Clicks the person centre's my-collection entry, then returns the CollectFragment the shell
     * shows. Other tests can reuse it because it is package-private and static.
     */
    static CollectFragment openCollection(AppActivity shell) {
        openPersonCenter(shell).getView().findViewById(R.id.id_home_mycollect).performClick();
        return shown(shell, CollectFragment.class);
    }

    /** Opens the teacher drop-down and picks the entry of that name. */
    static void pickTeacher(View view, String name) {
        view.findViewById(R.id.tv_main_teacher).performClick();
        // The drop-down opens as a popup window, not inside the fragment's view, so its list is
        // found through the latest popup the application shadow recorded.
        ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_select_list);
        for (int i = 0; i < entries.getCount(); i++) {
            // Rows come from the adapter rather than from the ListView's children, so a match does
            // not depend on which rows are laid out. Each row's joined text is trimmed before it
            // is compared.
            View row = entries.getAdapter().getView(i, null, entries);
            if (texts(row).trim().equals(name)) {
                // Passes the index as both the position and the id to the drop-down's item click
                // handler.
                entries.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row's trimmed text equals the name, and the failure names the entry
        // that was sought.
        throw new AssertionError("no " + name + " in the drop-down");
    }

    @Test
    public void favouritesPageByPageByTeacherAndARowOpensTheRecording() {
        AppActivity shell = signInToMainShell("s01").get();
        View view = openCollection(shell).getView();
        RecyclerView list = view.findViewById(R.id.mycollect_recyclerview);
        // The favourites the server holds for this student, in list order; later steps compare
        // against this exact list.
        List<String> all = List.of("语文·古诗词鉴赏", "历史·丝绸之路");
        waitFor("the favourites", () -> names(list).equals(all));
        pull(view.findViewById(R.id.mycollect_refreshLayout), list, true);
        // After the pull, the no-more-data toast and the unchanged list show that a further page
        // adds no rows.
        waitFor("no more", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, names(list));

        // the teachers come from the server; a teacher with none of them shows an empty list
        TextView teacher = view.findViewById(R.id.tv_main_teacher);
        pickTeacher(view, "李晓燕");
        assertEquals("李晓燕", teacher.getText().toString());
        // Both must hold at once: an empty list and the empty-data image shown.
        waitFor("none of 李晓燕", () -> names(list).isEmpty()
                && view.findViewById(R.id.iv_frag_emptydata).getVisibility() == View.VISIBLE);
        pickTeacher(view, "张明华");
        waitFor("张明华's", () -> names(list).equals(all));
        assertEquals(View.GONE, view.findViewById(R.id.iv_frag_emptydata).getVisibility());

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // waits before clicking row 1.
        waitWithClock("rows laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        BodFragment bod = shown(shell, BodFragment.class);
        // The second row opens BodFragment with its LiveBodBean under "data"; the enabled seek bar
        // is taken as the sign that the recording loaded.
        assertEquals("C006", ((LiveBodBean) bod.getArguments().getSerializable("data")).getConferenceID());
        waitFor("the recording loaded", () -> bod.getView().findViewById(R.id.seekbar).isEnabled());
    }

    @Test
    public void editSelectAllAndDeleteRemovesThemAfterConfirmation() throws Exception {
        AppActivity shell = signInToMainShell("s01").get();
        // S001's collection IDs before anything changes. The snapshot shows that a cancelled
        // dialog leaves the data alone and drives the restore in finally.
        List<String> before = servers.platform.data().collections("S001");
        try {
            View view = openCollection(shell).getView();
            RecyclerView list = view.findViewById(R.id.mycollect_recyclerview);
            waitFor("the favourites", () -> names(list).size() == 2);
            TextView edit = view.findViewById(R.id.tv_collect_edit);
            click(edit);
            assertEquals("取消", edit.getText().toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.cl_collect_manage).getVisibility());
            click(view.findViewById(R.id.tv_collect_delete));
            // With no rows checked, delete shows only this toast.
            assertEquals("您还没有选择会议哦！", ShadowToast.getTextOfLatestToast());
            // rows checked before edit mode is left are unchecked when it opens again
            view.findViewById(R.id.tv_collect_all_select).performClick();
            click(edit);
            click(edit);
            int toasts = ShadowToast.shownToastCount();
            click(view.findViewById(R.id.tv_collect_delete));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("您还没有选择会议哦！", ShadowToast.getTextOfLatestToast());

            view.findViewById(R.id.tv_collect_all_select).performClick();
            waitWithClock("rows laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
            for (int i = 0; i < 2; i++) {
                CheckBox box = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_collect);
                // After select-all, each of the two rows shows its checkbox, checked.
                assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
            }
            click(view.findViewById(R.id.tv_collect_delete));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("确定要取消收藏吗？", text(dialog.getWindow().getDecorView(), R.id.choice_one_text));
            // The left button cancels, so the server's collections must equal the snapshot.
            dialog.findViewById(R.id.left_btn).performClick();
            assertEquals(before, servers.platform.data().collections("S001"));

            click(view.findViewById(R.id.tv_collect_delete));
            // The right button confirms the deletion.
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
            waitFor("the deletion", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(servers.platform.data().collections("S001").isEmpty());
            // the fragment's own UPDATE_COLLECT_MAIN handler ran through (EventBus logs what a subscriber throws)
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
                assertTrue(log.msg, log.type < Log.ERROR);
            }
            // The list empties, the empty image shows, and the screen leaves edit mode.
            assertTrue(names(list).isEmpty());
            assertEquals(View.VISIBLE, view.findViewById(R.id.iv_frag_emptydata).getVisibility());
            assertEquals("编辑", edit.getText().toString());
            assertEquals(View.GONE, view.findViewById(R.id.cl_collect_manage).getVisibility());
        } finally {
            for (String id : before) {
                // Restores each snapshot ID that is now missing. InsertCollection toggles the
                // favourite, so it is called only for absent IDs. Params is the conference ID and
                // the student ID joined by a URL-encoded '|'. openStream().close() sends the GET
                // and drops the body.
                if (!servers.platform.data().collections("S001").contains(id)) {
                    // the favourite again, through the server's own InsertCollection (a toggle)
                    new URL(servers.platform.baseUrl() + "IClassroom/WebApi/Conference.ashx?method=InsertCollection&Params="
                            + id + "%7CS001").openStream().close();
                }
            }
        }
    }

    @Test
    public void aTeacherPageOfTheCollectionPagerListsThatTeachersFavourites() {
        AppActivity shell = signInToMainShell("s01").get();
        CollectFragment collect = openCollection(shell);
        // the screen's own lists first (its favourites load once the teacher filter is filled)
        waitFor("the favourites", () -> names(collect.getView().findViewById(R.id.mycollect_recyclerview)).size() == 2);
        // the page the pager adapter hands on for a teacher, in the pager the collection screen holds
        ViewPager pager = collect.getView().findViewById(R.id.afterclassbod_viewpager);
        // Gives the pager a fixed 400-pixel height and makes it visible, so its page can be
        // attached and laid out.
        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        pager.setVisibility(View.VISIBLE);
        ArrayList<TeacherBean> teachers = new ArrayList<>();
        // One teacher, T001, with the name given URL-encoded as in the server's JSON.
        teachers.add(new Gson().fromJson("{\"ID\":\"T001\",\"Name\":\"%E5%BC%A0%E6%98%8E%E5%8D%8E\"}", TeacherBean.class));
        pager.setAdapter(new MyCollectPagerAdapter(collect.getChildFragmentManager(), teachers));
        // A one-element array, so the wait's lambda can store the page it finds.
        FragmentCollect[] page = new FragmentCollect[1];
        // Waits until the child fragment manager holds a fragment and that fragment has a view;
        // the first child is taken as the teacher's page.
        waitWithClock("the teacher's page", () -> !collect.getChildFragmentManager().getFragments().isEmpty()
                && (page[0] = (FragmentCollect) collect.getChildFragmentManager().getFragments().get(0)).getView() != null);
        RecyclerView list = page[0].getView().findViewById(R.id.fragmet_recyclerview);
        waitFor("张明华's favourites", () -> names(list).equals(List.of("语文·古诗词鉴赏", "历史·丝绸之路")));

        // a row opens the recording for result 2; one no longer collected leaves the page
        waitWithClock("rows laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // On this page a row starts an activity for result instead of switching fragments, and the
        // shell's shadow records that intent.
        Intent open = shadowOf(shell).getNextStartedActivityForResult().intent;
        LiveBodBean row = (LiveBodBean) open.getSerializableExtra("resource");
        assertEquals("C004", row.getConferenceID());
        // Clears the row's collection flag and returns it as RESULT_OK, as the recording screen
        // would after an uncollect. The page then drops C004 and keeps only the second favourite.
        row.setCollectionFlag(0);
        shadowOf(shell).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("resource", row));
        waitFor("the row gone", () -> names(list).equals(List.of("历史·丝绸之路")));
    }
}
