package com.zenreren.remoteconference.ui;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.mqtt.MqttContants;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportFragment;

import static com.zenreren.remoteconference.ui.fragment.MainFragmentTest.row;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 直播课堂（C001）里投票、提问、点名的测试共用的步骤：从首页进入直播，列表行，推送弹窗，
 * 提示，教师端收到的 MQTT 消息。
 */
abstract class LiveClassTestBase extends AppTestBase {

    static final String C001_NAME = "高等数学·函数的极限";

    /** Signs in, taps the live conference C001 on the home list and returns its LiveFragment. */
    LiveFragment openLiveC001(String account) {
        LiveFragmentTest.asAFreshProcess(app);
        AppActivity activity = signInToMainShell(account).get();
        RecyclerView home = activity.findFragment(MainFragment.class).getView().findViewById(R.id.mycollect_recyclerview);
        waitFor("C001 on the home list", () -> rowWith(home, C001_NAME) != null);
        rowWith(home, C001_NAME).performClick();
        waitFor("LiveFragment", () -> top(activity) instanceof LiveFragment);
        ChatFragmentTest.joined((LiveFragment) top(activity));   // the chat tab's join, started on opening, runs through
        return (LiveFragment) top(activity);
    }

    /** The fragment on top of the activity's stack. */
    static Fragment top(AppActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The texts of each row of a list, one string a row. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(row(list, i)).trim().replace('\n', ' '));
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Like waitFor, but lets the looper clock run along (delayed messages, e.g. Picasso's batches,
     * come due only when it moves).
     */
    static void waitWithClock(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            runFor(20);
        }
    }

    /** Clicks a view and lets the main looper run (ButterKnife turns clicks back on from there). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, plain or in utilcode's ToastUtils view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && !text.isEmpty() ? text : texts(toast.getView()).trim();
    }

    /** The popup window shown last, if it is still showing. */
    PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * Sends a push from the teacher's side every half second until the app shows it (ZeroMQ drops
     * what is published before the app's subscriber has connected); no push after that.
     */
    static void pushUntil(String what, Runnable push, BooleanSupplier shown) {
        long[] next = {0};
        waitFor(what, () -> {
            if (shown.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > next[0]) {
                push.run();
                next[0] = System.currentTimeMillis() + 500;
            }
            return false;
        });
    }

    /** Sends a push until its popup shows; returns the popup. */
    PopupWindow pushUntilPopup(Runnable push) {
        pushUntil("the push's popup", push, () -> shownPopup() != null);
        return shownPopup();
    }

    /** Waits until the app's MQTT client (MqttReceive, started by the home screen) is connected. */
    static void waitForAppMqtt() {
        waitFor("the app's MQTT connection", () -> {
            try {
                Field f = MqttReceive.class.getDeclaredField("client");
                f.setAccessible(true);
                MqttAsyncClient client = (MqttAsyncClient) f.get(MqttReceive.getInstance());
                return client != null && client.isConnected();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The teacher's side on the MQTT broker: what the app publishes (MqttContants.PUBLISH_TOPIC). */
    class Teacher implements AutoCloseable {
        final List<String> received = new CopyOnWriteArrayList<>();
        private final MqttClient client;

        Teacher() throws MqttException {
            client = new MqttClient("tcp://127.0.0.1:" + servers.platform.data().setting("mqtt.port"),
                    "test-teacher-" + System.nanoTime(), new MemoryPersistence());
            client.connect();
            client.subscribe(MqttContants.PUBLISH_TOPIC, (topic, message) ->
                    received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        }

        /** Waits for a message holding all the given texts; returns it. */
        String waitFor(String... parts) {
            String[] found = {null};
            AppTestBase.waitFor("MQTT message with " + String.join(", ", parts), () -> {
                for (String m : received) {
                    boolean all = true;
                    for (String p : parts) {
                        all &= m.contains(p);
                    }
                    if (all) {
                        found[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        @Override
        public void close() throws MqttException {
            client.disconnect();
            client.close();
        }
    }
}
