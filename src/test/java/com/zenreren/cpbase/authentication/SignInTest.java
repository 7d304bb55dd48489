package com.zenreren.cpbase.authentication;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.ui.AppActivity;
import com.zenreren.remoteconference.ui.CheckLockActivity;
import com.zenreren.remoteconference.ui.SplashActivity;
import com.zenreren.remoteconference.ui.fragment.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * aLaterStartSignsInAgainByItself sets this preference key to true to stand for consent given
     * before.
     */
    private static final String CONSENT_FLAG = "ALERT_PROTECT_SELF";

    /** SPUtils keeps its preferences across tests: leave the consent flag as a fresh install has it. */
    @After
    public void forgetConsent() {
        SPUtils.getInstance().remove(CONSENT_FLAG);
    }

    private LoginActivity typeAndSubmit(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cpbase_login_address)).setText(baseAddress());
        ((EditText) login.findViewById(R.id.cpbase_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.cpbase_login_password)).setText(password);
        login.findViewById(R.id.cpbase_login_submit).performClick();
        return login;
    }

    /** The state the platform stand-in keeps for a token: 1 valid, 0 expired, 2 logged out. */
    private int tokenState(String token) {
        return servers.platform.data().tokens().getAsJsonObject(token).get("State").getAsInt();
    }

    /** Lets CheckLockActivity run until it opens the main shell, and shows that. */
    private AppActivity throughCheckLock(Intent checkLock) {
        assertEquals(CheckLockActivity.class.getName(), checkLock.getComponent().getClassName());
        // CheckLockActivity works in the background, so the main shell's Intent is polled for. The
        // activity must also have finished itself.
        CheckLockActivity check = (CheckLockActivity) launch(checkLock).get();
        Intent[] main = new Intent[1];
        waitFor("main shell", () -> (main[0] = nextStartedActivity()) != null);
        assertEquals(AppActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(check.isFinishing());
        AppActivity shell = (AppActivity) launch(main[0]).get();
        assertNotNull(shell.findFragment(MainFragment.class));
        return shell;
    }

    @Test
    public void signInReachesTheMainShell() {
        LoginActivity login = typeAndSubmit("s01", PASSWORD);
        // The login screen finishing marks a successful sign-in; on failure it stays open, as
        // wrongPasswordStays shows.
        waitFor("login done", login::isFinishing);
        assertEquals("S001", CurrentUser.UserID);
        assertEquals("王小明", CurrentUser.UserName);
        // s01 signs in as type 2, t01 as type 1 and p01 as type 3; only the last is refused below.
        assertEquals(2, CurrentUser.UserType);
        assertEquals(1, tokenState(CurrentUser.Token));
        throughCheckLock(nextStartedActivity());
        // the SOAP discovery set the REST address (child 3 of its reply)
        assertEquals(baseAddress(), ConstDefine.WebUrl);
    }

    @Test
    public void wrongPasswordStays() {
        LoginActivity login = typeAndSubmit("s01", "nope");
        TextView message = login.findViewById(R.id.cpbase_login_message);
        // The submit button turns enabled again once the request has returned, which is the signal
        // to check the message.
        waitFor("message", () -> login.findViewById(R.id.cpbase_login_submit).isEnabled());
        assertFalse(login.isFinishing());
        // A null here means the failed login started no activity.
        assertNull(nextStartedActivity());
        assertEquals("账号或密码错误", message.getText().toString());
    }

    @Test
    public void userOfAnotherTypeHasNoPermission() {
        LoginActivity login = typeAndSubmit("p01", PASSWORD);
        waitFor("login done", login::isFinishing);
        String token = CurrentUser.Token;
        assertEquals(3, CurrentUser.UserType);
        // No wait comes before these asserts, so the refusal toast, the finish and the return to
        // the login screen all happen while the activity is set up.
        CheckLockActivity check = (CheckLockActivity) launch(nextStartedActivity()).get();
        assertEquals("该账号没有登录权限", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // signed out at the server too
        assertEquals(2, tokenState(token));
    }

    @Test
    public void aLaterStartSignsInAgainByItself() {
        LoginActivity login = typeAndSubmit("t01", PASSWORD);
        waitFor("login done", login::isFinishing);
        // The CheckLockActivity Intent from the first sign-in is thrown away; this case follows
        // only the second start.
        nextStartedActivity();
        String firstToken = CurrentUser.Token;

        // a new process: nothing signed in in memory; the privacy consent was given before
        CurrentUser.UserID = "";
        CurrentUser.UserType = -1;
        CurrentUser.Token = "";
        SPUtils.getInstance().put(CONSENT_FLAG, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the main looper's clock one second ahead, so the splash screen's delayed
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = nextStartedActivity();
        assertEquals("T001", CurrentUser.UserID);
        assertEquals(1, CurrentUser.UserType);
        // A token different from the first one shows a fresh sign-in at the server, not a reuse of
        // the old token.
        assertNotEquals(firstToken, CurrentUser.Token);
        assertEquals(1, tokenState(CurrentUser.Token));
        throughCheckLock(next);
    }
}
