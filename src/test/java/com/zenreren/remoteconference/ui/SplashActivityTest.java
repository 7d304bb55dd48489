/*
 * Checks the consent dialog SplashActivity shows until the user agrees. Each test starts with the
 * consent flag removed from SPUtils preferences. Agreeing saves the flag, closes the dialog and
 * starts the login screen one second later. Later starts then skip the dialog. Disagreeing
 * finishes the splash without saving anything, so the next start shows a new dialog. The two links
 * in the dialog open UserSecretProtocolActivity pages whose text must match the app's asset files.
 */
package com.zenreren.remoteconference.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * The preference key that holds the consent answer.
     */
    private static final String FLAG = "ALERT_PROTECT_SELF";

    /** A fresh install: the consent flag is not stored (SPUtils keeps its preferences across tests). */
    @Before
    public void freshInstall() {
        // Runs before every test, so each one begins as if the app had never been agreed to.
        SPUtils.getInstance().remove(FLAG);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none, so callers can tell whether any dialog
        // is still up.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void privacyLinksOpenTheTermsAndThePrivacyText() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = shownDialog().findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no promised order. Sorting by start position makes links[0] the first
        // link in the text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // the link ranges are counted from the end of the string resource: they must cover the titles
        String first = text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
        String second = text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString();
        assertTrue(first, first.contains("用户服务协议"));
        assertTrue(second, second.contains("隐私政策"));

        // A link tap starts an activity that the helper then builds. The extra 0 selects the terms
        // and 1 the privacy text, whose page title "隐私保护协议" differs from the link text.
        links[0].onClick(message);
        assertAgreementPage(nextStartedActivity(), 0, "用户服务协议", "terms_of_service.txt");
        links[1].onClick(message);
        assertAgreementPage(nextStartedActivity(), 1, "隐私保护协议", "privacy_policy.txt");
        // reading the agreements leaves the dialog up
        assertTrue(shownDialog() != null && !splash.isFinishing());
    }

    /**
     * Opens the page an agreement link asked for and checks it shows that agreement's title and
     * the text of its asset.
     */
    static void assertAgreementPage(Intent intent, int data, String title, String asset) throws Exception {
        assertEquals(UserSecretProtocolActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing "data" extra fail, since neither 0 nor 1 is expected.
        assertEquals(data, intent.getIntExtra("data", -1));
        UserSecretProtocolActivity page = Robolectric.buildActivity(UserSecretProtocolActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String shown = ((TextView) page.findViewById(R.id.tv_protocol_content)).getText().toString();
        // Line endings are turned into "\n" and both ends are trimmed, so the page must show the
        // asset's text with no other change.
        assertEquals(readAsset(page, asset).replace("\r\n", "\n").trim(), shown.trim());
        page.findViewById(R.id.tv_return).performClick();
        // The return tap may post its work, so the main looper is idled before checking that the
        // page is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    private static String readAsset(UserSecretProtocolActivity page, String name) throws Exception {
        try (InputStream in = page.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads the asset in 8192-byte chunks until read reports the end. try-with-resources
            // closes the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The asset bytes are decoded as UTF-8, so the Chinese text compares correctly.
            return out.toString("UTF-8");
        }
    }

    @Test
    public void agreeSavesTheFlagGoesOnAfterOneSecondAndALaterStartSkipsTheDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        // Agreeing closes the dialog at once and stores the flag as true.
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean(FLAG));
        // After 900 ms nothing has started. Another 100 ms, 1000 ms in all, brings the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // nobody signed in before: the login screen
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity> later = Robolectric.buildActivity(SplashActivity.class).setup();
        // The latest dialog is still the old one, so this second start created no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Without the dialog, the splash goes on after one second by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(later.get().isFinishing());
    }

    @Test
    public void disagreeClosesAndTheDialogComesBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.tv_disagree).performClick();
        // Disagreeing finishes the splash at once and leaves the flag false.
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean(FLAG));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after two seconds nothing is started.
        assertNull(nextStartedActivity());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog again = shownDialog();
        // The next start shows a fresh dialog, a different object from the dismissed one.
        assertTrue(again != null && again != dialog);
    }
}
