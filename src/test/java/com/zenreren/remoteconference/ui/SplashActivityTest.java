package com.zenreren.remoteconference.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.zenreren.remoteconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsThePrivacyDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(text, text.contains("用户服务协议") && text.contains("隐私政策"));
    }
}
