/*
 * Checks that when servers.platform expires the signed-in user's token, the periodic token check
 * shows a re-login dialog over a recreated main shell. Pressing cancel in that dialog must finish
 * both open screens, empty CurrentUser.Token, set the token's State to 2 on the server and remove
 * the saved password.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.AboutActivity;
import com.zenreren.remoteconference.ui.AppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TokenExpiryTest extends AppTestBase {

    /**
     * Returns the latest dialog only if it is showing and contains the re-login cancel button, so
     * an older or unrelated dialog counts as null; waitFor polls it until it returns non-null.
     */
    private static Dialog reLoginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cpbase_relogin_cancel) != null ? dialog : null;
    }

    @Test
    public void expiredTokenAsksToSignInAgainAndCancelLogsOut() {
        // the home screen is built anew once, as on a change of the system's dark mode
        AppActivity shell = signInToMainShell("s02").recreate().get();
        // another of the app's screens is open too
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Read before cancel empties CurrentUser.Token, because the token is needed both to expire
        // it and to look up its server record afterwards.
        String token = CurrentUser.Token;
        assertEquals(1, servers.platform.expireTokens(token));
        // the token check runs every 30 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("the re-login dialog", () -> reLoginDialog() != null);
        Dialog dialog = reLoginDialog();
        EditText account = dialog.findViewById(R.id.cpbase_relogin_account);
        assertEquals("s02", account.getText().toString());
        // The account field is filled with the signed-in name s02 and disabled, so the dialog only
        // offers to sign the same account back in.
        assertFalse(account.isEnabled());

        dialog.findViewById(R.id.cpbase_relogin_cancel).performClick();
        assertTrue(shell.isFinishing());
        assertTrue(about.isFinishing());
        assertEquals("", CurrentUser.Token);
        // The server record is found by the token saved before cancel; State 2 is the value the
        // platform stores once the client has logged out.
        assertEquals(2, servers.platform.data().tokens().getAsJsonObject(token).get("State").getAsInt());
        // the saved password is gone: a later start asks for it
        assertEquals(0, new LoginOperate(app).reLogin());
    }
}
