/*
 * Walks from the main shell through the person centre to the about screen. It checks the version
 * line, then that each agreement link opens the page SplashActivityTest expects, and that the
 * return button closes the screen. Each tap idles the main looper once so the ButterKnife click is
 * handled before the next step.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    /** A tap, then the frame it is handled in (ButterKnife's click debouncing waits for it). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothAgreements() throws Exception {
        AppActivity shell = signInToMainShell("t02").get();
        tap(shell.findViewById(R.id.iv_main_personcenter));
        // The person centre's views exist only after the tap switches fragments, so the test waits
        // for them.
        waitFor("the person centre", () -> shell.findViewById(R.id.id_home_about_system) != null);
        tap(shell.findViewById(R.id.id_home_about_system));
        Intent intent = nextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = (AboutActivity) launch(intent).get();

        // The version is read from the package manager, so the expected text follows whatever
        // version the build carries.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("示例远程会议 V" + versionName, ((TextView) about.findViewById(R.id.id_about_verion)).getText().toString());
        tap(about.findViewById(R.id.tv_person_agreement));
        // Index 0 with the terms file and index 1 with the privacy file are the arguments
        // SplashActivityTest.assertAgreementPage checks.
        SplashActivityTest.assertAgreementPage(nextStartedActivity(), 0, "用户服务协议", "terms_of_service.txt");
        tap(about.findViewById(R.id.tv_privacy));
        SplashActivityTest.assertAgreementPage(nextStartedActivity(), 1, "隐私保护协议", "privacy_policy.txt");
        tap(about.findViewById(R.id.iv_about_return));
        assertTrue(about.isFinishing());
    }
}
