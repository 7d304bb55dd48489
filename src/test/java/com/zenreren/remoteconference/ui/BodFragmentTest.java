/*
 * Drives the recorded-class page under Robolectric with real taps, synthetic touches and
 * main-looper time. Each test first makes one or more media files playable with a fixed length,
 * then opens the class from the home list. It steps the looper with idleFor, waitFor or
 * waitRunning and checks the time label, the video widget's playing state, the activity's
 * requested orientation and the platform server's stored likes and collections. The
 * ShadowMediaPlayer create listener and exceptions are static, so each test sets them before it
 * opens the page. Opener is an empty SupportFragment that only records the fragment result the
 * page hands back.
 */
package com.zenreren.remoteconference.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import me.yokeyword.fragmentation.SupportFragment;
import platform.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded class page (BodFragment): playback, like and favourite, the tabs. */
public class BodFragmentTest extends RecordedClassTestBase {

    /** The seconds of a "mm:ss/mm:ss" time label's first part. */
    private static int seconds(String label) {
        // Only the part before the slash counts. "01:05/02:00" becomes "01:05", then ["01", "05"],
        // giving 1 * 60 + 5 = 65 seconds; a label with no colon in that part throws.
        String[] mmss = label.split("/")[0].split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static boolean playing(View root) {
        // The playing state is read from the BaseVideoView under video_view, not from the
        // play/pause icon.
        return ((BaseVideoView) root.findViewById(R.id.video_view)).isPlaying();
    }

    /** A finger put down on the seek bar at a fraction of its width, dragged and lifted there. */
    private static void drag(SeekBar bar, float from, float to) {
        // All three events share the down time t, so the SeekBar sees one gesture whose event
        // times step by 50 ms.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A fraction maps onto the track between the paddings. With a width of 1000 and 20 px
        // padding on each side, 0.25 gives 20 + 0.25 * 960 = 260.
        float x0 = bar.getPaddingLeft() + from * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float x1 = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // DOWN lands at the start fraction and both MOVE and UP at the end fraction, so the thumb
        // is left where `to` points.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void playsPausesSeeksGoesFullscreenAndBack() {
        // The teacher recording of C004 is given 120000 ms, which is why the label must end with
        // "/02:00".
        playable(fileUrl("res/C004/teacher.mp4"), 120000);
        BodFragment bod = openFromHome("s01", "语文·古诗词鉴赏", 1);
        AppActivity activity = (AppActivity) bod.getActivity();
        View view = bod.getView();
        // GetConferenceRes: the first of the four recordings (the teacher's) plays
        waitFor("the controls once rendering starts",
                () -> view.findViewById(R.id.cl_videocontroll).getVisibility() == View.VISIBLE);
        assertEquals("教师画面", text(view, R.id.tv_screen));
        assertTrue(playing(view));
        // Thirty seconds of looper time are expected to show about 30 s on the label; the 1 s
        // tolerance absorbs the time before the controls appeared.
        idleFor(30000);
        assertEquals(30, seconds(text(view, R.id.tv_currentTime)), 1);
        assertTrue(text(view, R.id.tv_currentTime).endsWith("/02:00"));

        // pause: the time stands still; play again: it goes on
        view.findViewById(R.id.iv_playstate).performClick();
        assertFalse(playing(view));
        // One second is idled first so the label has settled after the pause; ten more seconds
        // must then leave it unchanged.
        idleFor(1000);
        String paused = text(view, R.id.tv_currentTime);
        idleFor(10000);
        assertEquals(paused, text(view, R.id.tv_currentTime));
        view.findViewById(R.id.iv_playstate).performClick();
        assertTrue(playing(view));

        // drag the seek bar to the middle: 01:00 of 02:00, and playing on from there
        drag(view.findViewById(R.id.seekbar), 0.25f, 0.5f);
        // Dragging to 0.5 of a 120 s recording lands at 60 s. The check allows 2 s, and a progress
        // of 500 ± 10 means this bar runs from 0 to about 1000.
        assertTrue(playing(view));
        idleFor(1000);
        assertEquals(60, seconds(text(view, R.id.tv_currentTime)), 2);
        assertEquals(500, ((SeekBar) view.findViewById(R.id.seekbar)).getProgress(), 10);

        // fullscreen turns the screen to landscape; Back leaves fullscreen first, then the page
        view.findViewById(R.id.iv_fullscreen).performClick();
        // Fullscreen is checked through the orientation the activity requests rather than through
        // the layout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first Back only leaves fullscreen: the orientation is portrait again and the page is
        // still added. The second Back closes the page and shows MainFragment.
        activity.onBackPressed();
        idleFor(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(bod.isAdded());
        activity.onBackPressed();
        waitFor("the page to close", () -> !bod.isAdded());
        assertTrue(activity.findFragment(MainFragment.class).isVisible());

        // opened for a result (as My collection, search and my videos do), Back hands the
        // bean back with result code 2
        LiveBodBean bean = (LiveBodBean) bod.getArguments().getSerializable("data");
        // The page is read back from the closed page's arguments under "data", so assertSame can
        // prove the very same object comes back under "resource". Opener is pushed first so
        // startForResult has a host; request code 2 is echoed, and the page answers with result
        // code 2.
        Opener opener = new Opener();
        activity.findFragment(MainFragment.class).start(opener);
        opener.startForResult(BodFragment.newInstance(bean), 2);
        waitFor("the page opened for a result", () -> activity.findFragment(BodFragment.class) != null);
        activity.onBackPressed();
        waitFor("the result", () -> opener.data != null);
        assertEquals(2, opener.requestCode);
        assertEquals(2, opener.resultCode);
        assertSame(bean, opener.data.getSerializable("resource"));
    }

    /** Stands where the pages that open a recorded class for a result stand. */
    public static class Opener extends SupportFragment {
        /**
         * Filled only by onFragmentResult; data stays null until a result arrives, which is what
         * the test polls.
         */
        int requestCode;
        int resultCode;
        Bundle data;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough, since the fragment only needs to sit on the stack.
            return new View(inflater.getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void thePictureSwitchPlaysTheFileOfThatView() {
        // Each pair is the label offered in the picture switch and the file stem under res/C004.
        // The teacher's recording comes last, so the loop ends on the one that started.
        String[][] views = {{"学生画面", "student"}, {"电脑屏幕", "screen"}, {"特写", "combine"}, {"教师画面", "teacher"}};
        for (String[] v : views) {
            playable(fileUrl("res/C004/" + v[1] + ".mp4"), 120000);
        }
        // A one-element array lets the lambda write to it. Each new MediaPlayer overwrites the
        // slot, so after a switch it holds the player of the newly chosen file.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        BodFragment bod = openFromHome("s01", "语文·古诗词鉴赏", 1);
        View view = bod.getView();
        waitFor("the teacher's recording", () -> playing(view));
        assertEquals(DataSource.toDataSource(fileUrl("res/C004/teacher.mp4")), player[0].getDataSource());

        for (String[] v : views) {
            view.findViewById(R.id.tv_screen).performClick();
            // The popup is taken as the latest one the application showed. texts ends every label
            // with a newline, so all four views are expected in this fixed order on every pass.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            View content = popup.getContentView();
            // each of the four recordings is offered
            assertEquals("学生画面\n教师画面\n电脑屏幕\n特写\n", texts(content));
            clickText(content, v[0]);
            waitRunning("the popup to close", () -> !popup.isShowing());
            assertEquals(v[0], text(view, R.id.tv_screen));
            waitFor(v[0] + " playing", () -> playing(view));
            assertEquals(DataSource.toDataSource(fileUrl("res/C004/" + v[1] + ".mp4")), player[0].getDataSource());
        }
    }

    @Test
    public void aFileThatFailsIsRetriedThreeTimesThenTheErrorViewShows() {
        // the host's player cannot open this file
        String url = fileUrl("res/C005/teacher.mp4");
        // Preparing this data source now throws an IOException, so every attempt to play the file
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("cannot open " + url));
        // Counts player creations, one per attempt to open the file.
        int[] opened = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> opened[0]++);
        BodFragment bod = openFromHome("s01", "化学·元素周期表", 2);
        View view = bod.getView();
        View error = view.findViewById(R.id.app_video_status);
        waitFor("the first attempt", () -> opened[0] == 1);
        // Each retry is expected 2 s after the previous one, with the error view hidden until the
        // last: attempts go 1, 2, 3, 4, and only then does the error view show.
        for (int retry = 1; retry <= 3; retry++) {
            assertFalse(error.isShown());
            idleFor(2000);
            assertEquals(1 + retry, opened[0]);
        }
        assertTrue(error.isShown());
        assertEquals("视频播放出错\n", texts(error));
        // Ten more seconds with the count still at 4 shows no retry follows the third.
        idleFor(10000);
        assertEquals(4, opened[0]);
    }

    @Test
    public void theMaterialsTabListsTheSharedMaterialsAndTheTabsSwitch() {
        playable(fileUrl("res/C004/teacher.mp4"), 120000);
        // Opened as the teacher t01, for whom the favourite icon is not shown.
        BodFragment bod = openFromHome("t01", "语文·古诗词鉴赏", 1);
        View view = bod.getView();
        // only students collect
        assertFalse(view.findViewById(R.id.iv_fav).isShown());

        // 资源 first: the shared materials (the recordings are not shared)
        RecyclerView list = bod.findChildFragment(ResourceFragment.class).getView().findViewById(R.id.rv_class_material);
        // Exactly five rows are expected; the class recordings themselves are not among them.
        waitRunning("the materials", () -> list.getAdapter().getItemCount() == 5);
        for (String name : new String[]{"古诗词选读.pdf", "诗词朗诵.mp3", "意境插图.jpg", "朗诵示范.mp4", "全程高清录像.mp4"}) {
            // The file name is the assertion message, so a failure names the missing row.
            assertTrue(name, findRow(list, name) != null);
        }

        // 评论 shows the comment page, 资源 the materials again
        ViewPager pager = view.findViewById(R.id.view_pager);
        // tab_remark selects page 1 of the pager and tab_resource page 0.
        view.findViewById(R.id.tab_remark).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitRunning("the comment page", () -> bod.findChildFragment(CommentFragment.class).getView().isShown());
        view.findViewById(R.id.tab_resource).performClick();
        assertEquals(0, pager.getCurrentItem());
        waitRunning("the materials page", () -> list.isShown());
        // The seek bar is enabled once the recording has loaded.
        waitFor("the recording loaded", () -> view.findViewById(R.id.seekbar).isEnabled());
    }

    @Test
    public void likeAndFavouriteToggleAndTheServerKeepsThem() {
        playable(fileUrl("res/C004/teacher.mp4"), 120000);
        // The server state is read first because an earlier test in the same run may have left
        // S002's like or favourite in place. The expected states below are derived from it.
        Data data = servers.platform.data();
        boolean liked = data.thumbups("C004").contains("S002");
        int likes = data.thumbups("C004").size();
        boolean collected = data.collections("S002").contains("C004");
        BodFragment bod = openFromHome("s02", "语文·古诗词鉴赏", 1);
        View view = bod.getView();
        // The shown count is the size of the server's thumb-up list for C004.
        assertEquals(String.valueOf(likes), text(view, R.id.tv_like));
        // a student may collect
        assertTrue(view.findViewById(R.id.iv_fav).isShown());

        // like, then take it back: InsertCourseThumbUp toggles it on the server
        for (int tap = 1; tap <= 2; tap++) {
            // XOR flips the starting state on the first tap and restores it on the second. If
            // liked is false, tap 1 expects true and tap 2 false; if liked is true, the reverse.
            // The expected toast follows the same flag.
            boolean on = liked ^ (tap == 1);
            view.findViewById(R.id.iv_like).performClick();
            waitFor("the like stored", () -> data.thumbups("C004").contains("S002") == on);
            waitFor("the count shown", () -> text(view, R.id.tv_like).equals(String.valueOf(data.thumbups("C004").size())));
            assertEquals(on ? "点赞成功" : "取消点赞成功", ShadowToast.getTextOfLatestToast());
        }

        // favourite: InsertCollection adds it to the student's collection on the server
        if (collected) {
            // An existing favourite is removed first, so the next tap is sure to add it and show
            // the add toast.
            view.findViewById(R.id.iv_fav).performClick();
            waitFor("the favourite removed", () -> !data.collections("S002").contains("C004"));
        }
        view.findViewById(R.id.iv_fav).performClick();
        waitFor("the favourite stored", () -> data.collections("S002").contains("C004"));
        waitFor("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // it is listed in My collection; opened from there, the favourite can be taken back
        AppActivity activity = (AppActivity) bod.getActivity();
        // Back closes the page. My collection is then reached through the person centre, the way a
        // user gets there.
        activity.onBackPressed();
        waitFor("the page to close", () -> !bod.isAdded());
        activity.findViewById(R.id.iv_main_personcenter).performClick();
        waitFor("the person centre", () -> activity.findFragment(PersonCenterFragment.class) != null
                && activity.findFragment(PersonCenterFragment.class).getView() != null);
        activity.findFragment(PersonCenterFragment.class).getView().findViewById(R.id.id_home_mycollect).performClick();
        waitFor("My collection", () -> activity.findFragment(CollectFragment.class) != null
                && activity.findFragment(CollectFragment.class).getView() != null);
        RecyclerView list = activity.findFragment(CollectFragment.class).getView().findViewById(R.id.mycollect_recyclerview);
        View[] row = new View[1];
        // The row found by the poll is kept in row[0], so it can be clicked without searching
        // again.
        waitRunning("the collected class listed", () -> (row[0] = findRow(list, "语文·古诗词鉴赏")) != null);
        row[0].performClick();
        BodFragment[] again = new BodFragment[1];
        waitFor("the class opened from My collection", () -> (again[0] = activity.findFragment(BodFragment.class)) != null
                && again[0].getView() != null);
        // The same icon on the page opened from My collection now removes the favourite.
        again[0].getView().findViewById(R.id.iv_fav).performClick();
        waitFor("the favourite removed", () -> !data.collections("S002").contains("C004"));
        waitFor("the toast", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // back in My collection, the class taken back is no longer listed
        again[0].getView().findViewById(R.id.iv_return).performClick();
        // The wait needs both the page gone and the row dropped, since the list refreshes only
        // after returning to My collection.
        waitFor("the row dropped", () -> activity.findFragment(BodFragment.class) == null
                && findRow(list, "语文·古诗词鉴赏") == null);
    }
}
