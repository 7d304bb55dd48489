/*
 * Checks, through Robolectric, that the download button of a recorded class's video preview copies
 * the served file byte for byte into the download folder and stores one finished DownloadEntry in
 * DBController. A second tap on the same material then only reports the file as already
 * downloaded.
 */
package com.zenreren.remoteconference.ui;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The download button of a preview: DownloadManager, DownloadService, the download folder, DBController. */
public class DownloadTest extends MaterialsTestBase {

    @Test
    public void aPreviewsDownloadButtonBringsTheFileIntoTheDownloadFolderAndRecordsIt() throws Exception {
        decodable(servedUrl("demo.mp4"));
        BodFragment bod = openRecordedClass("s01", "古诗词");
        File file = downloadFromPreview(materials(bod), "朗诵示范.mp4", R.id.iv_cloudbod_download);
        assertArrayEquals(Files.readAllBytes(servedFile("demo.mp4").toPath()), Files.readAllBytes(file.toPath()));
        // After the download, no copy with a ".tmp" suffix may be left beside the saved file.
        assertFalse(new File(file.getPath() + ".tmp").exists());

        List<DownloadEntry> done = DBController.getInstance(app).querydownloaded(CurrentUser.UserID);
        assertEquals(1, done.size());
        DownloadEntry record = done.get(0);
        // The record's Id is the served URL with the current user's ID appended, so the same URL
        // gets one record per user.
        assertEquals(servedUrl("demo.mp4") + CurrentUser.UserID, record.Id);
        assertEquals("朗诵示范.mp4", record.name);
        assertEquals(file.getPath(), record.downloadpath);
        assertEquals(DownloadStatus.done, record.status);
        assertEquals(1, record.fileType);
        assertEquals(100, record.percent);
        // The recorded total length must match the saved file's size, the same bytes compared
        // above.
        assertEquals(file.length(), record.totalLength);

        // a second tap finds the file there
        clickRow(materials(bod), "朗诵示范");
        PreviewVideoFragment preview = (PreviewVideoFragment) top();
        tap(preview.getView().findViewById(R.id.iv_cloudbod_download));
        assertEquals("已下载", latestToast());
        // The second tap must start no service at all, so no new download is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
