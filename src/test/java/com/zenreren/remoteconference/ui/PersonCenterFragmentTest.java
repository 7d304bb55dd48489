/*
 * Robolectric tests that sign a user in to the main shell, open the person centre from the home
 * screen's avatar, and check what it shows and where each of its entries leads. openPersonCenter
 * waits until the fragment is found, has a view and is resumed, and every test starts from there.
 * waitWithClock moves the paused main-looper clock 50 ms before each check, so images loaded by
 * Picasso can arrive. Tests that change the platform's stored user, the static photo URL or
 * SPUtils preferences reset them in finally blocks, because that state outlives a single test.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.utils.EncryptUtil;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.remoteconference.AppTestBase;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.ui.fragment.MainFragment;
import com.zenreren.useraccount.activity.AccountSettingActivity;
import com.zenreren.useraccount.userinfosetting.activity.UserInfoActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person centre opened from the home screen: header, user info, account security, cache,
 * about and logout.
 */
public class PersonCenterFragmentTest extends AppTestBase {

    /** Signs in and opens the person centre from the home screen's avatar. */
    static PersonCenterFragment openPersonCenter(AppActivity activity) {
        // The fragment is not in place straight after the click, so the lookup below is repeated
        // inside waitFor until it succeeds.
        activity.findViewById(R.id.iv_main_personcenter).performClick();
        // A one-element array lets the lambda store the fragment it found, since a lambda can only
        // capture effectively final locals.
        PersonCenterFragment[] person = new PersonCenterFragment[1];
        waitFor("the person centre", () -> (person[0] = activity.findFragment(PersonCenterFragment.class)) != null
                && person[0].getView() != null && person[0].isResumed());
        return person[0];
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap before that). */
    static void click(View view) {
        view.performClick();
        // Runs every task already due on the main looper without moving the clock, so the click
        // handler's posted work finishes before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The size of the bitmap an ImageView shows once Picasso has loaded it, as "w x h". */
    static String loadedBitmap(ImageView view) {
        // Anything other than a BitmapDrawable, including no drawable at all, gives "", so a
        // comparison with a size such as "48x48" keeps failing until Picasso has set the real
        // bitmap.
        Drawable d = view.getDrawable();
        // For the 20 by 12 JPEG built by jpeg(20, 12), this returns "20x12".
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x"
                + ((BitmapDrawable) d).getBitmap().getHeight() : "";
    }

    /**
     * Like waitFor, but lets the clock run: Picasso hands loaded images over after a delay on its
     * dispatcher thread, which runs on the shared (paused) clock.
     */
    static void waitWithClock(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check advances the clock by 50 ms and runs whatever falls due in that span,
            // then evaluates the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void headerShowsTheUserLabelledByTypeAndBackReturnsHome() {
        AppActivity teacher = signInToMainShell("t01").get();
        View view = openPersonCenter(teacher).getView();
        assertEquals("张明华", text(view, R.id.tv_username));
        // A teacher's header labels the number as 工号 and the group as 组别, while the student below
        // gets 学号 and 班级.
        assertEquals("工号: T001", text(view, R.id.tv_usernumber));
        assertEquals("组别: 数学教研组", text(view, R.id.tv_usergrade));
        // Teachers see the "my video" entry and not "my collection"; the student checks further
        // down expect the reverse.
        assertEquals(View.VISIBLE, view.findViewById(R.id.id_home_myvideo).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.id_home_mycollect).getVisibility());
        ImageView head = view.findViewById(R.id.iv_userhead);
        waitWithClock("the user's photo", () -> loadedBitmap(head).equals("48x48"));

        view.findViewById(R.id.iv_personcenter_return).performClick();
        // The return button removes the person centre, after which the home fragment must be
        // visible again.
        waitFor("home", () -> teacher.findFragment(PersonCenterFragment.class) == null);
        assertFalse(teacher.findFragment(MainFragment.class).isHidden());

        // A second sign-in, this time as a student, in the same test, so that both user types are
        // covered.
        View student = openPersonCenter(signInToMainShell("s01").get()).getView();
        assertEquals("王小明", text(student, R.id.tv_username));
        assertEquals("学号: S001", text(student, R.id.tv_usernumber));
        assertEquals("班级: 七年级1班", text(student, R.id.tv_usergrade));
        assertEquals(View.GONE, student.findViewById(R.id.id_home_myvideo).getVisibility());
        assertEquals(View.VISIBLE, student.findViewById(R.id.id_home_mycollect).getVisibility());
    }

    @Test
    public void headerOpensUserInfoAChangedPhotoComesBackAndAccountSecurityChangesThePassword() throws Exception {
        ActivityController<AppActivity> shell = signInToMainShell("t02");
        PersonCenterFragment person = openPersonCenter(shell.get());
        View view = person.getView();
        // The platform's record for this user: the upload and the password change are read from
        // it, and the finally block resets it.
        JsonObject user = servers.platform.data().user("T002");
        try {
            // the header opens the user info screen for result 101
            view.findViewById(R.id.view_touchDetailInfo).performClick();
            Intent infoIntent = nextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
            UserInfoActivity info = this.<UserInfoActivity>launch(infoIntent).get();
            assertEquals("李晓燕", text(info.getWindow().getDecorView(), R.id.useraccount_info_name));

            // a photo picked from the gallery is uploaded and handed back (2, "photopath")
            info.findViewById(R.id.useraccount_info_change_photo).performClick();
            Intent pick = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // A gallery-style content URI; the shadow content resolver serves the registered JPEG
            // bytes when the app opens it.
            Uri picked = Uri.parse("content://com.example.gallery/images/7");
            shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(20, 12)));
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            // UserInfoActivity sets result code 2 once the upload has gone through; the returned
            // intent carries the photo URL under "photopath".
            waitFor("the upload", () -> shadowOf(info).getResultCode() == 2);
            String photo = shadowOf(info).getResultIntent().getStringExtra("photopath");
            assertTrue(photo, photo.startsWith(servers.platform.baseUrl()) && photo.endsWith(".jpg"));
            // The platform now stores the photo under a new "photo/T002_" name.
            assertTrue(user.toString(), user.get("Photo").getAsString().startsWith("photo/T002_"));

            info.findViewById(R.id.useraccount_info_back).performClick();
            // The shell receives the same code and intent that UserInfoActivity set, as if that
            // screen had returned, so the fragment can reload the header.
            shadowOf(shell.get()).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
            // The header counts as updated only when it shows a 20x12 bitmap, the size of the
            // picked photo.
            waitWithClock("the new photo in the header", () -> loadedBitmap(view.findViewById(R.id.iv_userhead)).equals("20x12"));

            // account security: the user's screen, wrong old password, then a change and back
            view.findViewById(R.id.id_home_security_setup).performClick();
            AccountSettingActivity account = this.<AccountSettingActivity>launch(nextStartedActivity()).get();
            View screen = account.getWindow().getDecorView();
            // The user's name, followed by the user number in full-width parentheses.
            assertEquals("李晓燕（T002）", text(screen, R.id.useraccount_setting_user));
            // Each call fills in and submits the form. A wrong old password is rejected, a
            // mismatched confirmation is rejected, and a valid change stores the MD5 of the new
            // password on the platform.
            assertEquals("原密码错误", changePassword(account, "111111", "654321", "654321"));
            assertEquals("两次输入的新密码不一致", changePassword(account, PASSWORD, "654321", "654322"));
            assertEquals("密码修改成功", changePassword(account, PASSWORD, "654321", "654321"));
            assertEquals(EncryptUtil.md5("654321"), user.get("PasswordMD5").getAsString());
            // Changes the password back, so the user's password is PASSWORD again.
            assertEquals("密码修改成功", changePassword(account, "654321", PASSWORD, PASSWORD));
        } finally {
            // The photo URL is static, so it is cleared here; otherwise a later test would start
            // with the uploaded photo.
            ConstDefine.photoUrl = "";
            user.addProperty("Photo", "photo/T002.png");
            // Drops the MD5 field written by the change and puts back the plain password the
            // sign-in helpers use.
            user.remove("PasswordMD5");
            user.addProperty("Password", PASSWORD);
        }
    }

    /** Fills in the change-password form, submits it and returns the message it ends with. */
    static String changePassword(AccountSettingActivity account, String old, String password, String confirm) {
        ((EditText) account.findViewById(R.id.useraccount_setting_old_password)).setText(old);
        ((EditText) account.findViewById(R.id.useraccount_setting_new_password)).setText(password);
        ((EditText) account.findViewById(R.id.useraccount_setting_confirm_password)).setText(confirm);
        View submit = account.findViewById(R.id.useraccount_setting_submit);
        submit.performClick();
        // Waits until the submit button is enabled again, which is taken as the sign that the
        // reply has arrived and the message has been written.
        waitFor("the reply", submit::isEnabled);
        return text(account.getWindow().getDecorView(), R.id.useraccount_setting_message);
    }

    /** A real JPEG image of the given size, as a gallery would hand it over. */
    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage has all pixels zero, so this encodes an all-black image of exactly
        // that size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesItAfterConfirmation() throws Exception {
        // Downloads are recorded per user; the download row below belongs to S002, the user signed
        // in as s02.
        ActivityController<AppActivity> shell = signInToMainShell("s02");
        // what earlier downloads left: a file in the download folder and its row
        File file = new File(AbFileUtil.getFileDownloadDir(app), "notes.pdf");
        // 3000 bytes shown in KB: 3000 / 1024 = 2.9297, which is displayed as "2.93KB" below.
        Files.write(file.toPath(), new byte[3000]);
        DownloadEntry entry = new DownloadEntry();
        // Id and url are the same string: the file URL followed by the user id.
        entry.Id = entry.url = "http://host/notes.pdf" + "S002";
        entry.name = "notes.pdf";
        entry.userId = "S002";
        // Marked done, so it counts as a finished download; the check after clearing expects no
        // such rows for S002.
        entry.status = DownloadStatus.done;
        DBController.getInstance(app).newOrUpdate(entry);

        View view = openPersonCenter(shell.get()).getView();
        TextView size = view.findViewById(R.id.tv_mCacheSize);
        assertEquals("2.93KB", size.getText().toString());

        view.findViewById(R.id.id_home_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("清除本地缓存同时将删除所有已下载文件，确定清除？", text(dialog.getWindow().getDecorView(), R.id.choice_one_text));
        // The left button cancels: the dialog closes and the file stays.
        dialog.findViewById(R.id.left_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());

        view.findViewById(R.id.id_home_clear_cache).performClick();
        // The right button confirms, and the file and the download row are both deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitFor("the cache cleared", () -> "缓存已清空完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
        assertTrue(DBController.getInstance(app).querydownloaded("S002").isEmpty());
        // Right after clearing, the size text is empty rather than a number.
        assertEquals("", size.getText().toString());

        // with nothing left the size reads 0KB and a tap asks nothing
        shell.pause().resume();
        // Pausing and resuming the shell fills the size in again, now "0KB".
        assertEquals("0KB", size.getText().toString());
        Dialog last = ShadowDialog.getLatestDialog();
        view.findViewById(R.id.id_home_clear_cache).performClick();
        // With nothing cached, a tap opens no new dialog, so the latest dialog is still the
        // earlier one.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutOpensAboutActivity() {
        View view = openPersonCenter(signInToMainShell("s02").get()).getView();
        view.findViewById(R.id.id_home_about_system).performClick();
        AboutActivity about = this.<AboutActivity>launch(nextStartedActivity()).get();
        assertEquals("示例远程会议 V5.1.40", text(about.getWindow().getDecorView(), R.id.id_about_verion));
    }

    @Test
    public void logoutAsksReturnsToLoginAndTheNextStartDoesNotSignIn() {
        AppActivity shell = signInToMainShell("s02").get();
        // Read before logging out, because the platform's record for this token is checked
        // afterwards.
        String token = CurrentUser.Token;
        View view = openPersonCenter(shell).getView();
        view.findViewById(R.id.tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("確定要退出登录吗？", text(dialog.getWindow().getDecorView(), R.id.choice_one_text));
        // Cancelling the logout leaves the shell running.
        dialog.findViewById(R.id.left_btn).performClick();
        assertFalse(shell.isFinishing());

        view.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitFor("the login screen", shell::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // After logout, the platform's record for the old token has State 2.
        assertEquals(2, servers.platform.data().tokens().getAsJsonObject(token).get("State").getAsInt());

        // the next start (privacy terms agreed earlier) goes to the login screen
        SPUtils.getInstance().put("ALERT_PROTECT_SELF", true);
        try {
            // setup() creates, starts and resumes the splash screen, which is what a fresh app
            // start does.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent[] next = new Intent[1];
            // The clock moves between checks, so an activity that the splash screen starts after a
            // delay is also caught.
            waitWithClock("the next start", () -> (next[0] = nextStartedActivity()) != null);
            assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            // SPUtils keeps its preferences in a static cache that outlives the test
            SPUtils.getInstance().remove("ALERT_PROTECT_SELF");
        }
    }
}
