/*
 * Covers the My Downloads screen and its two tabs: finished files and downloads in progress. Each
 * test first downloads materials of a recorded class through the preview helpers of
 * MaterialsTestBase, then opens the screen. Each tab's ListView is read through
 * DownloadFragment.mFragments, with index 0 for finished and 1 for in progress. throttleFiles
 * slows the platform's file serving, so a download is still running while the screen is checked.
 * The checks cover row order, opening each file by type, pause and resume continuing from the .tmp
 * part file, and deleting files, part files and database records.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My Downloads (DownloadFragment from the person centre): the downloaded and downloading tabs. */
public class DownloadFragmentTest extends MaterialsTestBase {

    /**
     * Both tabs use the same list id inside their own fragment view, so the tab index picks the
     * view.
     */
    private static ListView list(DownloadFragment downloads, int tab) {
        return downloads.mFragments[tab].getView().findViewById(R.id.id_home_downloaded_list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built from the adapter with no convertView, so every item is read, not only
        // those on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_resourcename)).getText().toString());
        }
        return names;
    }

    /** Taps the tab of the indicator with that title. */
    private static void tab(DownloadFragment downloads, String title) {
        ViewGroup indicator = downloads.getView().findViewById(R.id.id_home_download_fragment_indicator);
        tap(withText(indicator, title));
    }

    /**
     * The click carries a freshly built row view. Idling afterwards lets the opened screen be
     * shown before top() is read.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void downloadedTabListsFinishedFilesNewestFirstAndOpensEachByType() {
        installWps();
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView materials = materials(bod);
        // The PDF is downloaded through ll_download, the other three through iv_cloudbod_download.
        // The return values are the files written.
        File pdf = downloadFromPreview(materials, "古诗词选读.pdf", R.id.ll_download);
        downloadFromPreview(materials, "意境插图.jpg", R.id.iv_cloudbod_download);
        File mp3 = downloadFromPreview(materials, "诗词朗诵.mp3", R.id.iv_cloudbod_download);
        File mp4 = downloadFromPreview(materials, "朗诵示范.mp4", R.id.iv_cloudbod_download);
        decodable(mp4.getPath());
        decodable(mp3.getPath());

        DownloadFragment downloads = openMyDownloads();
        ListView done = list(downloads, 0);
        // Rows are newest first, the reverse of the order of the four downloads above.
        assertEquals(Arrays.asList("朗诵示范.mp4", "诗词朗诵.mp3", "意境插图.jpg", "古诗词选读.pdf"), names(done));

        clickItem(done, 0);
        PreviewVideoFragment video = (PreviewVideoFragment) top();
        // The video opens in its own preview screen, where the player must actually start.
        waitFor("the downloaded video plays", ((BaseVideoView) video.getView().findViewById(R.id.video_view))::isPlaying);
        shell.get().onBackPressed();
        clickItem(done, 1);
        PreviewMusicFragment music = (PreviewMusicFragment) top();
        waitFor("the downloaded sound plays", ((BaseVideoView) music.getView().findViewById(R.id.video_view))::isPlaying);
        shell.get().onBackPressed();
        clickItem(done, 2);
        PreviewPhotoFragment photo = (PreviewPhotoFragment) top();
        // The picture counts as loaded once the progress view is gone and no error text is shown.
        waitWhileTimePasses("the picture", () -> photo.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, photo.getView().findViewById(R.id.tv_error).getVisibility());
        shell.get().onBackPressed();
        clickItem(done, 3);
        // The PDF is not previewed in the app. It is handed to an external activity with the
        // downloaded file's Uri.
        Intent wps = nextStartedActivity();
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", wps.getComponent().getClassName());
        assertEquals(Uri.fromFile(pdf), wps.getData());
    }

    @Test
    public void downloadingTabShowsLiveProgressPausesResumesAndMovesTheFinishedRowOver() throws Exception {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView materials = materials(bod);
        downloadFromPreview(materials, "古诗词选读.pdf", R.id.ll_download);
        // Slows file serving, so the 512K video download is still in progress when its row is
        // read.
        servers.platform.throttleFiles(128 * 1024);
        clickRow(materials, "朗诵示范");
        tap(top().getView().findViewById(R.id.iv_cloudbod_download));
        // Taps that start or stop a download are followed by runStartedServices.
        runStartedServices();
        DownloadFragment downloads = openMyDownloads();
        tab(downloads, "下载中");
        ListView downloading = list(downloads, 1);
        // Until a download finishes, it writes to the file name plus ".tmp".
        File tmp = new File(BaseApplication.getInstance().getDownloadPath() + "朗诵示范.mp4.tmp");

        // the row follows the download: "got/total" and the speed
        Pattern progress = Pattern.compile("([0-9.]+)K/512K\\s+[0-9.]+K/s");
        // The first number must be above zero, so at least one progress update has reached the
        // row.
        waitForDownload("progress", () -> {
            View row = listRow(downloading, "朗诵示范.mp4");
            Matcher m = progress.matcher(row == null ? "" : texts(row));
            return m.find() && Double.parseDouble(m.group(1)) > 0;
        });

        List<DownloadEntry> seen = new ArrayList<>();
        // Registered after the progress check. Once cleared below, it records only the events of
        // the resumed download.
        DownloadManager.getInstance(app).addObserver(new DataWatcher() {
            @Override
            public void onDataChanged(DownloadEntry data) {
                seen.add(data);
            }
        });
        tap(listRow(downloading, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        waitForDownload("paused", () -> texts(listRow(downloading, "朗诵示范.mp4")).contains("已暂停"));
        // Paused partway: more than 0 and fewer than 512 * 1024 bytes written.
        long got = tmp.length();
        assertTrue(got > 0 && got < 512 * 1024);
        runFor(500);
        // Half a second later the part file has not grown, so the pause stopped the transfer.
        assertEquals(got, tmp.length());

        seen.clear();
        tap(listRow(downloading, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        // The row leaves the in-progress tab only once the download has finished.
        waitForDownload("the rest", () -> downloading.getAdapter().getCount() == 0);
        // it went on from where it stopped
        for (DownloadEntry e : seen) {
            if (e.status == DownloadStatus.downloading) {
                assertTrue(e.currentLength >= got);
            }
        }
        File file = new File(BaseApplication.getInstance().getDownloadPath() + "朗诵示范.mp4");
        // The finished file matches the served demo.mp4 byte for byte.
        assertArrayEquals(Files.readAllBytes(servedFile("demo.mp4").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(View.VISIBLE, downloads.mFragments[1].getView().findViewById(R.id.iv_downloaded_empty).getVisibility());
        tab(downloads, "已下载");
        // Only the PDF and the video were downloaded in this test, newest first.
        assertEquals(Arrays.asList("朗诵示范.mp4", "古诗词选读.pdf"), names(list(downloads, 0)));
    }

    @Test
    public void editSelectAllAndDeleteRemoveTheFilesAndRows() {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView materials = materials(bod);
        File pdf = downloadFromPreview(materials, "古诗词选读.pdf", R.id.ll_download);
        File jpg = downloadFromPreview(materials, "意境插图.jpg", R.id.iv_cloudbod_download);
        // A slower limit than in the pause test, so this download stays unfinished through the
        // finished tab's deletions.
        servers.platform.throttleFiles(64 * 1024);
        clickRow(materials, "朗诵示范");
        tap(top().getView().findViewById(R.id.iv_cloudbod_download));
        File tmp = new File(BaseApplication.getInstance().getDownloadPath() + "朗诵示范.mp4.tmp");
        // Waits until the part file has data, so a record of an unfinished download exists.
        waitForDownload("a download under way", () -> tmp.length() > 0);

        DownloadFragment downloads = openMyDownloads();
        TextView edit = downloads.getView().findViewById(R.id.tv_download_edit);
        ListView done = list(downloads, 0);
        View doneTab = downloads.mFragments[0].getView();
        // The edit key turns into "取消" and shows the check boxes and the delete bar.
        tap(edit);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, doneTab.findViewById(R.id.id_home_downloaded_edit_layout).getVisibility());
        assertEquals(View.VISIBLE, listRow(done, "意境插图.jpg").findViewById(R.id.id_downloaded_check_box).getVisibility());
        tap(doneTab.findViewById(R.id.id_home_downlaoded_delete));
        // Delete with nothing selected only shows a toast and leaves all rows in place.
        assertEquals("未选择删除项，请选择删除～！！", latestToast());
        tap(doneTab.findViewById(R.id.id_home_downlaoded_select_all));
        assertEquals("取消全选", ((TextView) doneTab.findViewById(R.id.id_home_downlaoded_select_all)).getText().toString());
        tap(doneTab.findViewById(R.id.id_home_downlaoded_delete));
        // Deleting removes the rows, the downloaded files and the user's finished records.
        assertEquals(0, done.getAdapter().getCount());
        assertFalse(pdf.exists() || jpg.exists());
        assertTrue(DBController.getInstance(app).querydownloaded(CurrentUser.UserID).isEmpty());
        assertEquals(View.VISIBLE, doneTab.findViewById(R.id.iv_downloaded_empty).getVisibility());

        // the unfinished one: its task stops, its part file and record go
        tab(downloads, "下载中");
        ListView downloading = list(downloads, 1);
        View downloadingTab = downloads.mFragments[1].getView();
        tap(edit);
        tap(downloadingTab.findViewById(R.id.id_home_downlaoded_select_all));
        tap(downloadingTab.findViewById(R.id.id_home_downlaoded_delete));
        // Deleting an unfinished download also stops its task, which runs as a started service.
        runStartedServices();
        assertEquals(0, downloading.getAdapter().getCount());
        // After the task stops, neither the part file nor a final file is left.
        runFor(500);
        assertFalse(tmp.exists());
        assertFalse(new File(BaseApplication.getInstance().getDownloadPath() + "朗诵示范.mp4").exists());
        // Records are keyed by the file URL joined with the user ID, so none must remain for that
        // key.
        assertNull(DBController.getInstance(app).queryByUrl(servedUrl("demo.mp4") + CurrentUser.UserID));
    }
}
