package com.zenreren.remoteconference.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadService;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportFragment;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.day;
import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.tapDay;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of materials, previews and downloads share: the way into a recorded class from
 * the home calendar, and the host's part for DownloadService (the system would run the service the
 * app starts; Robolectric only records the start).
 */
public abstract class MaterialsTestBase extends AppTestBase {

    protected ActivityController<AppActivity> shell;
    private ServiceController<DownloadService> service;

    /**
     * Each test is a fresh app process: the download module's singletons start empty, and the
     * providers of the manifest that the code relies on are created (utilcode's sets up its
     * toasts).
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DBController.class, DataChanger.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".utilcode.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(info);
        servers.platform.throttleFiles(0);
    }

    @After
    public void stopService() {
        servers.platform.throttleFiles(0);
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    protected static final int MEDIA_LENGTH = 60000;

    /** The device's decoder can play that address or file: a minute long (the host's part). */
    protected static void decodable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH, 0));
    }

    /** The address the platform serves a file of its data under. */
    protected String servedUrl(String fileName) {
        return baseAddress() + "files/" + servers.platform.filesDir().toPath()
                .relativize(servedFile(fileName).toPath()).toString().replace(File.separatorChar, '/');
    }

    /** A device with WPS Office on it (the app opens documents in WPS). */
    protected void installWps() {
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(app.getPackageManager()).installPackage(wps);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2"));
    }

    /** The text of the latest toast (utilcode's toasts carry it in their own view). */
    protected static String latestToast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : texts(toast.getView()).trim();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and lets the main looper run (ButterKnife takes one tap per looper turn). */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The fragment on top of the shell's stack. */
    protected Fragment top() {
        idle();
        List<Fragment> stack = shell.get().getSupportFragmentManager().getFragments();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isHidden()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** The file the platform serves under that name. */
    protected File servedFile(String name) {
        File[] found = new File[1];
        walk(servers.platform.filesDir(), name, found);
        return found[0];
    }

    private static void walk(File dir, String name, File[] found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, name, found);
            } else if (f.getName().equals(name)) {
                found[0] = f;
            }
        }
    }

    /** The materials list of a class screen. */
    protected static RecyclerView materials(Fragment classScreen) {
        ResourceFragment resources = ((SupportFragment) classScreen).findChildFragment(ResourceFragment.class);
        RecyclerView list = resources.getView().findViewById(R.id.rv_class_material);
        waitFor("the materials", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The rows of a ListView, each laid out by its adapter. */
    protected static View listRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Runs the Intents the app handed to startService in DownloadService, as the system would: one
     * service instance, created on the first start.
     */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Like waitFor, handing started services on to DownloadService meanwhile. */
    protected void waitForDownload(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            runStartedServices();
            return condition.getAsBoolean();
        });
    }

    /**
     * Like waitFor, with the clock going on meanwhile (Picasso's worker, for one, waits for it
     * before it hands a picture over).
     */
    protected static void waitWhileTimePasses(String what, BooleanSupplier condition) {
        long[] last = {System.currentTimeMillis()};
        waitFor(what, () -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return condition.getAsBoolean();
        });
    }

    /** Signs in and opens yesterday's recorded class of that name from the home calendar. */
    protected BodFragment openRecordedClass(String account, String name) {
        shell = signInToMainShell(account);
        MainFragment main = shell.get().findFragment(MainFragment.class);
        RecyclerView list = main.getView().findViewById(R.id.mycollect_recyclerview);
        waitFor("today's classes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapDay(shell.get(), day(-1));
        clickRow(list, name);
        BodFragment bod = shell.get().findFragment(BodFragment.class);
        assertNotNull("the recorded class opens", bod);
        return bod;
    }

    /** Back to the home screen, then the person centre's My Downloads row. */
    protected DownloadFragment openMyDownloads() {
        for (int i = 0; i < 5 && !(top() instanceof MainFragment); i++) {
            shell.get().onBackPressed();
        }
        tap(top().getView().findViewById(R.id.iv_main_personcenter));
        tap(((PersonCenterFragment) top()).getView().findViewById(R.id.id_home_my_download));
        return (DownloadFragment) top();
    }

    /** Opens the material's preview, taps its download button and waits for the download; back to the list. */
    protected File downloadFromPreview(RecyclerView materials, String name, int downloadButton) {
        clickRow(materials, name);
        tap(top().getView().findViewById(downloadButton));
        File file = new File(BaseApplication.getInstance().getDownloadPath() + name);
        // done once My Downloads would list it: the file in place and its entry recorded as done
        waitForDownload(name, () -> file.exists() && DBController.getInstance(app).querydownloaded(CurrentUser.UserID)
                .stream().anyMatch(entry -> file.getPath().equals(entry.downloadpath)));
        shell.get().onBackPressed();
        return file;
    }

    /** Scrolls the list to the row showing the text and taps it (the list waits for it first). */
    protected static void clickRow(RecyclerView list, String text) {
        View[] row = new View[1];
        waitFor("a row with " + text, () -> (row[0] = findRow(list, text)) != null);
        tap(row[0]);
    }

    protected static View findRow(RecyclerView list, String text) {
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null && texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The row at that position, scrolled into view. */
    protected static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
