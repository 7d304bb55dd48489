/*
 * Checks ResourceActivity, the downloads screen for a list of materials. The test asks the
 * platform's resource API for the class's materials, keeps the shared ones under the size cap, and
 * passes them in the "resource" extra. It then follows one file through start, pause, resume and
 * finish by polling the row's status picture. Finished files open another activity, and a rebuilt
 * activity shows the state left on disk.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.allen.library.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.bean.MaterialBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ResourceActivity: the materials handed to it (extra "resource"), each with its own download. */
public class ResourceActivityTest extends MaterialsTestBase {

    /** The class's shared materials as the platform lists them. */
    private ArrayList<MaterialBean> sharedMaterials(String conferenceId) throws Exception {
        // A blocking OkHttp call that reads the whole reply body as one string, before any
        // activity is built.
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(baseAddress() + "IClassroom/WebAPI/Resource.ashx?method=GetConferenceRes&params=" + conferenceId)
                .build()).execute().body().string();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a BaseData
        // holding a List of MaterialBean rather than raw maps.
        BaseData<List<MaterialBean>> reply = new Gson().fromJson(json, new TypeToken<BaseData<List<MaterialBean>>>() {
        }.getType());
        ArrayList<MaterialBean> shared = new ArrayList<>();
        for (MaterialBean m : reply.getData()) {
            // A material is kept only if its share flag is the string "1" and its size is below
            // 1024 * 1024. A 200M file fails the size check. Writing "1".equals(...) means a null
            // flag is skipped rather than throwing.
            if ("1".equals(m.getShareFlag()) && m.getResSize() < 1024 * 1024) {
                shared.add(m);
            }
        }
        return shared;
    }

    /** The status button's picture (none while connecting). */
    private static int operateIcon(View row) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so a
        // row's state can be compared with R.drawable ids.
        Drawable icon = row.findViewById(R.id.iv_downloadoperate).getBackground();
        // With no background the result is 0, which matches no status picture, so a
        // waitForDownload condition keeps polling.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void listsTheMaterialsWithStartPauseResumeAndOpen() throws Exception {
        signInToMainShell("s01");
        Intent intent = new Intent(app, ResourceActivity.class).putExtra("resource", sharedMaterials("C004"));
        ResourceActivity activity = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Four materials pass the filter. The video row starts at 0K of 512K and shows the start
        // picture.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(texts(listRow(list, "朗诵示范.mp4")).contains("0K/512K"));
        assertEquals(R.drawable.download_start, operateIcon(listRow(list, "朗诵示范.mp4")));

        // Slowing the platform's file serving keeps the download running long enough for the
        // second tap to pause it.
        servers.platform.throttleFiles(128 * 1024);
        tap(listRow(list, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        waitForDownload("downloading", () -> operateIcon(listRow(list, "朗诵示范.mp4")) == R.drawable.download_pause);
        tap(listRow(list, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        waitForDownload("paused", () -> operateIcon(listRow(list, "朗诵示范.mp4")) == R.drawable.download_start);
        // A throttle of 0 lets the resumed download run to the end.
        servers.platform.throttleFiles(0);
        tap(listRow(list, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        waitForDownload("done", () -> operateIcon(listRow(list, "朗诵示范.mp4")) == R.drawable.download_file_open_to);
        assertTrue(texts(listRow(list, "朗诵示范.mp4")).contains("512K/512K"));
        File video = new File(BaseApplication.getInstance().getDownloadPath() + "朗诵示范.mp4");
        // A byte-for-byte match with the served demo.mp4 shows that pausing and resuming neither
        // dropped nor repeated data.
        assertArrayEquals(Files.readAllBytes(servedFile("demo.mp4").toPath()), Files.readAllBytes(video.toPath()));

        // a finished video opens in the player, a finished picture in PreviewPhotoActivity
        tap(listRow(list, "朗诵示范.mp4").findViewById(R.id.iv_downloadoperate));
        // A tap on a finished video starts the player directly, and the local file path travels in
        // the "data" extra.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudBodPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("data"));
        // The picture has not been fetched yet, so the first tap downloads it and only the second
        // tap opens it.
        tap(listRow(list, "意境插图.jpg").findViewById(R.id.iv_downloadoperate));
        waitForDownload("the picture", () -> operateIcon(listRow(list, "意境插图.jpg")) == R.drawable.download_file_open_to);
        tap(listRow(list, "意境插图.jpg").findViewById(R.id.iv_downloadoperate));
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo preview gets the served address in "PicturePath", not the downloaded file's
        // path.
        assertEquals(servedUrl("scene.jpg"), photo.getStringExtra("PicturePath"));

        // opened again, the list shows what is already there
        ListView again = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get().findViewById(R.id.listView);
        // A new activity built from the same intent shows the video as finished and the untouched
        // PDF as not started. Download state therefore survives the activity.
        assertEquals(R.drawable.download_file_open_to, operateIcon(listRow(again, "朗诵示范.mp4")));
        assertEquals(R.drawable.download_start, operateIcon(listRow(again, "古诗词选读.pdf")));
    }
}
