/*
 * Checks the Materials tab of the recorded class "古诗词" as account s01 sees it. One test reads each
 * row's name and type icon. Another taps rows and checks that the matching preview fragment opens
 * on top, while a 200M file is refused with a toast. A third downloads a document, then follows a
 * later tap to the app store when WPS is absent and to WPS once it is installed.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.ui.fragment.PreviewFileFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Materials tab of a class (ResourceFragment in BodFragment's pager). */
public class ResourceFragmentTest extends MaterialsTestBase {

    @Test
    public void materialsTabListsTheSharedMaterialsWithTypeIcons() {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView list = materials(bod);
        List<String> names = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        // Walks every adapter item, not just the children on screen, collecting each row's name
        // and the drawable resource its type icon was created from.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            names.add(((TextView) row.findViewById(R.id.tv_class_material_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.iv_class_material_type);
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // the class's recording videos and what the teacher did not share are left out
        assertEquals(Arrays.asList("古诗词选读.pdf", "诗词朗诵.mp3", "意境插图.jpg", "朗诵示范.mp4", "全程高清录像.mp4"), names);
        // The icons follow the file type: PDF, audio, image, and video for both MP4 files.
        assertEquals(Arrays.asList(R.drawable.icon_pdf, R.drawable.icon_audio, R.drawable.icon_image,
                R.drawable.icon_video, R.drawable.icon_video), icons);
        // Row 4 is the full recording, shown with its size as "200M".
        assertEquals("200M", ((TextView) rowAt(list, 4).findViewById(R.id.tv_class_material_size)).getText().toString());
        View empty = bod.findChildFragment(ResourceFragment.class).getView().findViewById(R.id.tv_class_material_empty);
        // With items in the list, the empty-state label must not be visible.
        assertTrue(empty.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aTapOpensThePreviewOfItsTypeButAFileOf200MBIsRefused() {
        // The served video and audio are registered as decodable before any preview tries to play
        // them.
        decodable(servedUrl("demo.mp4"));
        decodable(servedUrl("recite.mp3"));
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView list = materials(bod);

        // The oversized file opens nothing. The toast is the only response, and the class page
        // stays on top.
        clickRow(list, "全程高清录像");
        assertEquals("文件过大，暂不支持查看", latestToast());
        assertSame(bod, top());

        // Each pair is a row name prefix and the preview fragment a tap on that row must open.
        String[][] cases = {{"古诗词选读", PreviewFileFragment.class.getName()},
                {"诗词朗诵", PreviewMusicFragment.class.getName()},
                {"意境插图", PreviewPhotoFragment.class.getName()},
                {"朗诵示范", PreviewVideoFragment.class.getName()}};
        for (String[] c : cases) {
            clickRow(list, c[0]);
            assertEquals(c[1], top().getClass().getName());
            // The preview must show the tapped material's name, and Back must return to the same
            // class page.
            assertTrue(texts(top().getView()).contains(c[0]));
            shell.get().onBackPressed();
            assertSame(bod, top());
        }
    }

    @Test
    public void aDownloadedDocumentOpensInWps() {
        BodFragment bod = openRecordedClass("s01", "古诗词");
        RecyclerView list = materials(bod);
        clickRow(list, "古诗词选读");
        PreviewFileFragment preview = (PreviewFileFragment) top();
        // Starts the download from the document's preview. The button label changes to "预览" once
        // the file is on disk.
        tap(preview.getView().findViewById(R.id.ll_download));
        TextView button = preview.getView().findViewById(R.id.tv_download);
        waitForDownload("the download", () -> button.getText().toString().equals("预览"));
        shell.get().onBackPressed();

        // no WPS on the device: the store is offered
        clickRow(list, "古诗词选读");
        // Once the document is downloaded, a tap opens no preview fragment and goes to WPS
        // instead.
        assertSame(bod, top());
        assertEquals("请安WPS后进行预览", latestToast());
        Intent market = nextStartedActivity();
        // Without WPS, the tap shows a toast and starts a store intent for the WPS package.
        assertEquals(Uri.parse("market://details?id=cn.wps.moffice_eng"), market.getData());

        installWps();
        clickRow(list, "古诗词选读");
        Intent wps = nextStartedActivity();
        // With WPS installed, the intent names the WPS activity, carries the downloaded file's URI
        // and asks for ReadOnly mode.
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", wps.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(BaseApplication.getInstance().getDownloadPath() + "古诗词选读.pdf")), wps.getData());
        assertEquals("ReadOnly", wps.getStringExtra("OpenMode"));
        // Only one activity was started for the tap.
        assertNull(nextStartedActivity());
    }
}
