/*
 * Checks the votes tab of live conference C001 against the vote records held by the in-process
 * platform server: list order and labels, the detail page, single and multiple choice submission,
 * ended votes, and the popup a vote push raises. The helpers edit and read those records while
 * holding the platform data object's monitor, open the tab and a vote's detail page, and read a
 * choice row's bar share by reflection. Both submission tests first clear S001's own records on
 * the votes they cast, so each starts unvoted whatever ran before.
 */
package com.zenreren.remoteconference.ui;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.VoteSubmitFragment;
import com.zenreren.remoteconference.view.ProgressView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 直播课堂 C001 的投票（标签页 VoteFragment）：列表分组、详情、投票提交、投票推送。
 * 数据：V001 单选（S002 投了“适中”），V002 匿名多选，V003 已结束（S001、S002 各投一项）。
 */
public class VoteFragmentTest extends LiveClassTestBase {

    /** Takes back a user's votes on the platform, so each test starts as if the user had not voted. */
    void unvote(String voteId, String userId) {
        // Edits run under the data object's monitor, the same lock votedItems takes.
        synchronized (servers.platform.data()) {
            JsonArray records = servers.platform.data().vote(voteId).getAsJsonArray("Records");
            // Walking backwards means removing entry i doesn't shift the entries still to visit.
            // UserID is compared ignoring case, so "S001" also removes records stored as "s001".
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getAsJsonObject().get("UserID").getAsString().equalsIgnoreCase(userId)) {
                    records.remove(i);
                }
            }
        }
    }

    /** ItemIDs of a user's records on the platform. */
    List<String> votedItems(String voteId, String userId) {
        // Returns the ItemIDs in record order, and an empty list when the user has no records on
        // that vote.
        List<String> items = new ArrayList<>();
        synchronized (servers.platform.data()) {
            for (JsonElement r : servers.platform.data().vote(voteId).getAsJsonArray("Records")) {
                if (r.getAsJsonObject().get("UserID").getAsString().equalsIgnoreCase(userId)) {
                    items.add(r.getAsJsonObject().get("ItemID").getAsString());
                }
            }
        }
        return items;
    }

    /** The votes tab of the live conference C001, its list loaded. */
    RecyclerView openVoteTab(String account) {
        // Opens C001 as the given account, switches to the class tab and waits until all three
        // seeded votes (V001 to V003) are listed.
        LiveFragment live = openLiveC001(account);
        click(live.getView().findViewById(R.id.tab_class));
        RecyclerView list = live.findChildFragment(VoteFragment.class).getView().findViewById(R.id.rv_class_vote);
        waitFor("the votes", () -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** Taps a vote row and returns the VoteSubmitFragment it opens, its details loaded. */
    static VoteSubmitFragment openVote(View row) {
        // The row's context is the activity, because rows are inflated against the list.
        AppActivity activity = (AppActivity) row.getContext();
        click(row);
        // Waits until the detail page is on top and its choices list has at least one item, so
        // callers can read choices at once.
        waitFor("the vote's details", () -> top(activity) instanceof VoteSubmitFragment
                && ((RecyclerView) top(activity).getView().findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
        return (VoteSubmitFragment) top(activity);
    }

    static RecyclerView choices(VoteSubmitFragment detail) {
        return detail.getView().findViewById(R.id.rv_list);
    }

    /** The share of the votes drawn as a choice row's bar. */
    static double bar(View choiceRow) throws ReflectiveOperationException {
        // mProgress is a private field of ProgressView, so it is read by reflection. It holds the
        // fraction as a double: one vote out of two gives 0.5.
        Field progress = ProgressView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        return progress.getDouble(choiceRow.findViewById(R.id.progress_layout));
    }

    /**
     * Returns the visibility constant (VISIBLE, INVISIBLE or GONE) rather than a boolean, so tests
     * can tell the hidden states apart.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void listDetailAndSubmit() throws Exception {
        // Clearing S001's records on V001 and V002 makes both show as not yet voted, which the
        // expected order and labels depend on.
        unvote("V001", "S001");
        unvote("V002", "S001");
        RecyclerView list = openVoteTab("s01");
        // 进行中未投（服务器顺序），进行中已投，已结束；匿名的标【匿名】
        List<String> rows = rows(list);
        // Unvoted open votes come first and end with the action "投票". The regex pins the created
        // time as yyyy-MM-dd HH:mm.
        assertTrue(rows.toString(), rows.get(0).matches("本节课的难度如何？ \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 投票"));
        assertTrue(rows.toString(), rows.get(1).matches("下节课希望复习哪些内容？【匿名】 \\S+ \\S+ 投票"));
        assertTrue(rows.toString(), rows.get(2).matches("课前预习情况调查 \\S+ \\S+ 查看"));
        // Splitting at the first space leaves "yyyy-MM-dd HH:mm 投票". Removing " 投票" keeps the
        // created time, which the detail page must match.
        String created = rows.get(0).split(" ", 2)[1].replace(" 投票", "");

        VoteSubmitFragment detail = openVote(row(list, 0));
        View v = detail.getView();
        assertEquals("张明华", text(v, R.id.tv_username));
        assertEquals(created, text(v, R.id.tv_conference_time));
        assertEquals("本节课的难度如何？", text(v, R.id.tv_title));
        assertEquals("单选", text(v, R.id.tv_select));
        // Before this submission V001 holds the one seeded vote, S002's on "适中", so the tally and
        // the single voter avatar below both show one.
        assertEquals("(已投1票)", text(v, R.id.tv_tickets_num));
        waitFor("the countdown", () -> text(v, R.id.tv_rts).matches("\\(\\d+:\\d\\d后结束\\)"));
        assertEquals(Arrays.asList("偏难 0票", "适中 1票", "偏易 0票"), rows(choices(detail)));
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_head_imgs)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown(v, R.id.rv_head_imgs));
        assertEquals(View.VISIBLE, shown(v, R.id.tv_submit));

        // 什么都没选
        click(v.findViewById(R.id.tv_submit));
        // Submitting with nothing chosen only shows a toast: the platform still holds exactly one
        // record.
        assertEquals("请选择", toast());
        assertEquals(1, servers.platform.data().vote("V001").getAsJsonArray("Records").size());

        // 单选：先选“适中”再选“偏难”，只投“偏难”
        waitForAppMqtt();
        // The Teacher is closed by try-with-resources even if an assertion fails.
        try (Teacher teacher = new Teacher()) {
            click(row(choices(detail), 1));
            // Tapping "适中" and then "偏难" leaves only "偏难" chosen, since the vote is single choice,
            // so only item V001-1 is stored for S001.
            click(row(choices(detail), 0));
            click(v.findViewById(R.id.tv_submit));
            waitFor("the vote page closed", () -> !detail.isAdded());
            assertEquals("投票成功", toast());
            assertEquals(Arrays.asList("V001-1"), votedItems("V001", "S001"));
            // The teacher must receive a message carrying this head, the conference and the
            // voter's id, written lower-case as "s001".
            teacher.waitFor("\"Head\":\"LMMV11\"", "\"ConferenceID\":\"C001\"", "\"UserID\":\"s001\"");
        }

        // 回到列表：V001 已投，排到未投的 V002 之后；再看详情是新的票数
        waitFor("the list reloaded", () -> rows(list).get(1).startsWith("本节课的难度如何？"));
        // After the vote V001 moves below the still-unvoted V002, and the ended V003, labelled
        // "查看", stays last.
        assertTrue(rows(list).toString(), rows(list).get(0).endsWith("投票") && rows(list).get(1).endsWith("查看"));
        VoteSubmitFragment result = openVote(row(list, 1));
        assertEquals("(已投2票)", text(result.getView(), R.id.tv_tickets_num));
        assertEquals(Arrays.asList("偏难 1票", "适中 1票", "偏易 0票"), rows(choices(result)));
        // With two votes in all, one on "偏难" draws a 0.5 bar, and "偏易", with none, draws 0.
        assertEquals(0.5, bar(row(choices(result), 0)), 1e-9);
        assertEquals(0.0, bar(row(choices(result), 2)), 1e-9);
        // Once the user has voted the submit button is GONE, and both voters' avatars are listed.
        assertEquals(View.GONE, shown(result.getView(), R.id.tv_submit));
        assertEquals(2, ((RecyclerView) result.getView().findViewById(R.id.rv_head_imgs)).getAdapter().getItemCount());
        click(result.getView().findViewById(R.id.iv_close));
        waitFor("closed", () -> !result.isAdded());
    }

    @Test
    public void anonymousMultipleChoiceAndEndedVotes() throws Exception {
        unvote("V002", "S001");
        RecyclerView list = openVoteTab("s01");

        // 匿名多选：不显示投票人；点两下取消选择
        VoteSubmitFragment detail = openVote(rowWith(list, "下节课希望复习哪些内容？"));
        View v = detail.getView();
        assertEquals("下节课希望复习哪些内容？【匿名】", text(v, R.id.tv_title));
        assertEquals("多选", text(v, R.id.tv_select));
        // An anonymous vote keeps the voter avatars and tv_has_submit INVISIBLE.
        assertEquals(View.INVISIBLE, shown(v, R.id.rv_head_imgs));
        assertEquals(View.INVISIBLE, shown(v, R.id.tv_has_submit));
        click(row(choices(detail), 0));
        click(row(choices(detail), 1));
        click(row(choices(detail), 2));
        // Rows 0, 1 and 2 are chosen, then a second tap on row 1 clears it, so the submission
        // carries items 1 and 3 only.
        click(row(choices(detail), 1));
        click(v.findViewById(R.id.tv_submit));
        waitFor("the vote page closed", () -> !detail.isAdded());
        // The stored order, V002-1 then V002-3, follows the order of the choices.
        assertEquals(Arrays.asList("V002-1", "V002-3"), votedItems("V002", "S001"));

        // 已结束的投票：只看结果，没有倒计时和提交
        VoteSubmitFragment ended = openVote(rowWith(list, "课前预习情况调查"));
        View e = ended.getView();
        // V003 has ended with one vote each from S001 and S002, so each choice draws half the bar.
        assertEquals("(已投2票)", text(e, R.id.tv_tickets_num));
        assertEquals(Arrays.asList("已预习 1票", "未预习 1票"), rows(choices(ended)));
        assertEquals(0.5, bar(row(choices(ended), 1)), 1e-9);
        // The countdown is hidden once the page has loaded the ended state, so this waits rather
        // than asserting at once.
        waitFor("the ended state", () -> shown(e, R.id.tv_rts) == View.INVISIBLE);
        assertEquals(View.GONE, shown(e, R.id.tv_submit));
        assertEquals(2, ((RecyclerView) e.findViewById(R.id.rv_head_imgs)).getAdapter().getItemCount());
    }

    @Test
    public void votePushOpensTheVote() {
        LiveFragment live = openLiveC001("s01");
        // pushUntilPopup is given the push as a callback and returns the popup it raises.
        PopupWindow tip = pushUntilPopup(() -> servers.platform.pushVote("C001", "V002"));
        String shown = texts(tip.getContentView());
        assertTrue(shown, shown.contains("收到一个投票") && shown.contains("下节课希望复习哪些内容？")
                && shown.contains("稍后查看") && shown.contains("立即投票"));
        // Confirming closes the popup and brings the pushed vote's detail page to the top, submit
        // button shown.
        click(tip.getContentView().findViewById(R.id.tv_confirm));
        assertTrue(!tip.isShowing());
        AppActivity activity = (AppActivity) live.getActivity();
        waitFor("the pushed vote", () -> top(activity) instanceof VoteSubmitFragment
                && text(top(activity).getView(), R.id.tv_title).startsWith("下节课希望复习哪些内容？"));
        assertEquals(View.VISIBLE, shown(top(activity).getView(), R.id.tv_submit));
    }
}
