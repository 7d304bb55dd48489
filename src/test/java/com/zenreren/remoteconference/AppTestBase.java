package com.zenreren.remoteconference;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.remoteconference.ui.AppActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import servers.StandIns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the servers on this machine (servers.StandIns): the
 * platform server stand-in, FTP, prosody and mosquitto, started once per JVM on free ports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PASSWORD = "123456";

    protected StandIns servers;
    protected Application app;

    @Before
    public void startServers() throws Exception {
        servers = StandIns.get();
        app = RuntimeEnvironment.getApplication();
        // a device creates the manifest's providers at start; Robolectric leaves Picasso's to us
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.zenreren.remoteconference.com.squareup.picasso");
        // what utilcode's provider (UtilsFileProvider) does at start: Utils.getApp() off the main thread needs it
        com.blankj.utilcode.util.Utils.init(app);
    }

    /**
     * ButterKnife's click debouncing turns clicks back on from a message on the main looper; a test
     * that ends right after a click leaves it unrun (Robolectric clears the looper between tests),
     * and every ButterKnife click of the later tests in this JVM would be dropped.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * androidx's FileProvider keeps each authority's roots in a static cache; Robolectric gives
     * every test new storage folders, so the roots of an earlier test would not match (as after a
     * new start of the app's process, the cache begins empty).
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The windows of a test are taken away when it ends, as when the app's process ends: a reply
     * to one of its requests that comes later then changes views no window lays out any more
     * (Robolectric would run that layout while it sets up the next test, without an Application).
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** The platform server's base address, as typed into the login screen. */
    protected String baseAddress() {
        return servers.platform.baseUrl();
    }

    /**
     * Signs in through the app's own screens (login, then CheckLockActivity's user-type gate and
     * server discovery) and returns the main shell (AppActivity with MainFragment) it opens.
     */
    protected ActivityController<AppActivity> signInToMainShell(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cpbase_login_address)).setText(baseAddress());
        ((EditText) login.findViewById(R.id.cpbase_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.cpbase_login_password)).setText(PASSWORD);
        login.findViewById(R.id.cpbase_login_submit).performClick();
        waitFor("sign-in of " + account, login::isFinishing);
        launch(nextStartedActivity());
        Intent[] main = new Intent[1];
        waitFor("the main shell", () -> (main[0] = nextStartedActivity()) != null);
        if (!AppActivity.class.getName().equals(main[0].getComponent().getClassName())) {
            fail("expected AppActivity, got " + main[0]);
        }
        return launch(main[0]);
    }

    /** Runs the main looper until the condition holds (background threads post their results there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, letting delayed messages and background work go. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds and shows the activity an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root (root included, depth first) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** All texts shown under a view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
