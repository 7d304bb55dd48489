package com.zenreren.cpbase.authentication;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.ui.AppActivity;
import com.zenreren.remoteconference.ui.CheckLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTestBase {

    private LoginActivity typeAndSubmit(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cpbase_login_address)).setText(baseAddress());
        ((EditText) login.findViewById(R.id.cpbase_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.cpbase_login_password)).setText(password);
        login.findViewById(R.id.cpbase_login_submit).performClick();
        return login;
    }

    @Test
    public void signInReachesTheMainShell() {
        LoginActivity login = typeAndSubmit("s01", PASSWORD);
        waitFor("login done", login::isFinishing);
        Intent next = nextStartedActivity();
        assertEquals(CheckLockActivity.class.getName(), next.getComponent().getClassName());
        launch(next);
        waitFor("main shell", () -> {
            Intent i = nextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(AppActivity.class.getName());
        });
        assertEquals(baseAddress(), ConstDefine.WebUrl);
    }

    @Test
    public void wrongPasswordStays() {
        LoginActivity login = typeAndSubmit("s01", "nope");
        TextView message = login.findViewById(R.id.cpbase_login_message);
        waitFor("message", () -> login.findViewById(R.id.cpbase_login_submit).isEnabled());
        assertTrue(!login.isFinishing());
        assertTrue(message.getText().toString(), message.getText().toString().contains("错误"));
    }
}
