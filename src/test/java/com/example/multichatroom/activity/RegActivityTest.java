/*
 * Robolectric test checking that RegActivity opens with its title and button, and that filling in
 * the form and clicking register changes nothing. The texts, runFor, nextStartedActivity, app and
 * PASSWORD helpers come from AppTestBase.
 */
package com.example.multichatroom.activity;

import android.widget.EditText;

import com.example.multichatroom.R;
import com.zenreren.remoteconference.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 聊天账号注册界面（RegActivity）：在清单中声明，能打开；它的 onClick 是空的，注册按钮什么也不做。
 */
public class RegActivityTest extends AppTestBase {

    @Test
    public void opensAndItsButtonDoesWhatItsCodeDoes() {
        RegActivity activity = Robolectric.buildActivity(RegActivity.class).setup().get();
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("注册聊天账号") && shown.contains("注册"));

        ((EditText) activity.findViewById(R.id.nameText)).setText("newuser");
        ((EditText) activity.findViewById(R.id.pwdText)).setText(PASSWORD);
        ((EditText) activity.findViewById(R.id.pwdText1)).setText(PASSWORD);
        activity.findViewById(R.id.registBtn).performClick();
        // Lets any posted work run before the checks.
        runFor(300);
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStartedActivity());
        // The stored account key stays unset, so nothing was saved.
        assertEquals(null, app.getSharedPreferences("openfile", 0).getString("account", null));
    }
}
