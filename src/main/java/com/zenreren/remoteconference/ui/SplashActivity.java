/*
 * Shows a splash screen and then sends the user on. Until the agreement is accepted, it shows a
 * dialog that cannot be cancelled, with two tappable links in its text. Accepting stores a
 * preference flag and posts a delayed GO_TO message to a static handler, as every later launch
 * with the flag set does at once. The handler tries an automatic login through LoginOperate and
 * opens either the lock-check screen or the login screen, finishing this activity in both cases.
 * onDestroy removes any pending message, so the handler cannot act on a destroyed activity.
 */
package com.zenreren.remoteconference.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.remoteconference.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "***SplashActivity***";
    /**
     * Created in onCreate with the application context and read by the handler when GO_TO arrives.
     * It is set to null in onDestroy, which is why pending messages are removed there.
     */
    private LoginOperate mOperate;
    private static final int GO_TO = 1;

    /**
     * Both the startup path and the agree button post GO_TO through this handler.
     */
    private MemoryLeakHandler mhandler;

    /**
     * Built once by showPrivacyServiceAlert and reused on later calls; onDestroy dismisses it if
     * it exists.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.i(TAG, "****************************Enter SplashActivity**********************************");

        if (mOperate == null) {
            mOperate = new LoginOperate(getApplicationContext());
        }
        mhandler = new MemoryLeakHandler(SplashActivity.this);

        // Only the agree button writes this flag. A missing key reads as false, so a first launch
        // shows the dialog.
        boolean alertProtectSelf = SPUtils.getInstance().getBoolean("ALERT_PROTECT_SELF");
        if (alertProtectSelf) {
            // The splash layout stays on screen for 1000 ms before the login attempt runs.
            mhandler.sendEmptyMessageDelayed(GO_TO, 1000);
        } else {
            showPrivacyServiceAlert();
        }
    }

    /**
     * Receives a Boolean event: true closes this screen and false is ignored.
     */
    @Subscribe
    public void closeThisActivity(Boolean close) {
        if (close) {
            finish();
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued delayed message does not keep the
     * activity alive. If the activity has already been collected, the message is dropped.
     */
    private static class MemoryLeakHandler extends Handler {
        private WeakReference<SplashActivity> weakReference;

        public MemoryLeakHandler(SplashActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been garbage collected.
            SplashActivity mActivity = weakReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case GO_TO:
                        // 尝试自动登录
                        int result = mActivity.mOperate.reLogin();
                        // Only a result of 1 counts as a successful automatic login; any other
                        // value opens LoginActivity. In both branches finish() removes the splash
                        // from the back stack.
                        if (result==1) {
                            Log.i(TAG, "*****************go to CheckLock activity***************");
                            mActivity.startActivity(new Intent(mActivity, CheckLockActivity.class));
                            mActivity.finish();
                        } else {
                            Log.i(TAG, "*****************go to login activity***************");
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                        break;
                }
            }
        }
    }


    /**
     * Builds the consent dialog on the first call and only shows the cached dialog again on later
     * calls. The message is an indented intro string followed by the agreement text. In that text,
     * two character ranges counted from the end of the string become links to
     * UserSecretProtocolActivity, passing extra "data" as 0 and 1.
     */
    private void showPrivacyServiceAlert() {
        if (alertDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.alert_privacy_agreement, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
            // Not cancellable, so Back or a tap outside cannot close it; the user has to choose
            // agree or disagree.
            builder.setCancelable(false);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.show();

            TextView tvMessage = view.findViewById(R.id.tv_message);
            String content = getString(R.string.ai_user_privacy_protect_alert_content);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            SpannableString spannable = new SpannableString(content);
            // Offsets count back from the end of the string resource, so editing the tail of that
            // text moves the links. Example: for a 200-character string, the first link covers
            // indices 127 to 141 (end 142 exclusive) and the second covers 143 to 155, leaving
            // index 142 plain.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0aa9fb")),
                    content.length() - 73, content.length() - 58,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(),
                    content.length() - 73, content.length() - 58,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Opens UserSecretProtocolActivity with "data" set to 0. updateDrawState keeps the
            // link colour and underline and clears any shadow.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(SplashActivity.this, UserSecretProtocolActivity.class);
                    intent.putExtra("data", 0);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0aa9fb"));
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            }, content.length() - 73, content.length() - 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0aa9fb")),
                    content.length() - 57, content.length() - 44,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This override sets only the colour and turns underlining off. The ClickableSpan
            // added over the same range sets its own underline when it draws.
            spannable.setSpan(new UnderlineSpan(){
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#0aa9fb"));
                    ds.setUnderlineText(false);
                }
            },
                    content.length() - 57, content.length() - 44,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Works like the first link but passes "data" as 1.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(SplashActivity.this, UserSecretProtocolActivity.class);
                    intent.putExtra("data", 1);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0aa9fb"));
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            }, content.length() - 57, content.length() - 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Html.fromHtml turns the &nbsp; entities into non-breaking spaces that indent each
            // paragraph. It turns the br tag into the line break between the intro and the
            // agreement text.
            contentBuilder.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
            contentBuilder.append(new SpannableString(getString(R.string.ai_user_privacy_protect_alert_content1)));
            contentBuilder.append(Html.fromHtml("<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
            contentBuilder.append(spannable);
            tvMessage.setText(contentBuilder);
            // The transparent highlight hides the background that LinkMovementMethod paints while
            // a link is pressed.
            tvMessage.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
            // onClick methods.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

            view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before GO_TO is scheduled, so later launches skip the
                    // dialog even if this one is closed during the one-second wait.
                    alertDialog.dismiss();
                    SPUtils.getInstance().put("ALERT_PROTECT_SELF", true);
                    mhandler.sendEmptyMessageDelayed(GO_TO, 1000);
                }
            });


            // Declining closes the dialog and the activity without storing the flag, so the next
            // launch asks again.
            view.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
        } else {
            alertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids a leaked dialog window when the activity is destroyed while the
        // dialog is showing.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        mOperate = null;
        // Must run before mhandler is nulled. It drops a pending GO_TO, so handleMessage never
        // reaches the nulled mOperate.
        mhandler.removeCallbacksAndMessages(null);
        mhandler = null;
    }
}
