/*
 * Screen showing the signed-in user, with a form to change the password. launch packs the server
 * address, token, user id and name into the intent; onCreate reads them back and registers the
 * activity with Personalset so that Personalset.finishAll can close it. changePassword validates
 * the fields on the UI thread, sends the request on a background thread and posts the outcome back
 * with runOnUiThread. On success it also stores the new password through LoginOperate. The submit
 * button stays disabled while a request is pending.
 */
package com.zenreren.useraccount.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.utils.EncryptUtil;
import com.zenreren.cpbase.authentication.utils.HttpUtil;
import com.zenreren.remoteconference.R;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 账号安全：显示当前账号，修改密码（接口 ChangePassword，见 LoginOperate 顶部的说明）。
 */
public class AccountSettingActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by launch and onCreate.
     */
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_NAME = "userName";

    private String mAddress;
    private String mToken;
    private EditText mEtOld;
    private EditText mEtNew;
    private EditText mEtConfirm;
    private TextView mTvMessage;
    private Button mBtnSubmit;

    /**
     * @param address 平台服务器基础地址（以 "/" 结尾）
     */
    public static void launch(Context context, String address, String token, String userId, String userName) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_account_setting);
        // Paired with removeActivity in onDestroy.
        Personalset.addActivity(this);
        mAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
        mToken = getIntent().getStringExtra(EXTRA_TOKEN);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);

        TextView tvUser = findViewById(R.id.useraccount_setting_user);
        // Format arguments are the name and then the id; either may be null if the intent did not
        // come from launch.
        tvUser.setText(getString(R.string.useraccount_account_user, userName, userId));
        mEtOld = findViewById(R.id.useraccount_setting_old_password);
        mEtNew = findViewById(R.id.useraccount_setting_new_password);
        mEtConfirm = findViewById(R.id.useraccount_setting_confirm_password);
        mTvMessage = findViewById(R.id.useraccount_setting_message);
        mBtnSubmit = findViewById(R.id.useraccount_setting_submit);

        findViewById(R.id.useraccount_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        final String oldPassword = mEtOld.getText().toString();
        final String newPassword = mEtNew.getText().toString();
        String confirm = mEtConfirm.getText().toString();
        // Old and new passwords must be non-empty; the confirmation is only compared, so an empty
        // confirmation fails as a mismatch.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            mTvMessage.setText(R.string.useraccount_password_empty);
            return;
        }
        if (!newPassword.equals(confirm)) {
            mTvMessage.setText(R.string.useraccount_password_mismatch);
            return;
        }
        // Blocks a second submit until the reply has been handled.
        mBtnSubmit.setEnabled(false);
        mTvMessage.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message;
                try {
                    // The token, EncryptUtil.md5 of the old password and EncryptUtil.md5 of the
                    // new one are joined with '|' into one params value, which goes through
                    // HttpUtil.encode before it is appended to the query.
                    String params = mToken + "|" + EncryptUtil.md5(oldPassword) + "|" + EncryptUtil.md5(newPassword);
                    JSONObject reply = HttpUtil.get(mAddress + LoginOperate.API_PATH
                            + "?method=ChangePassword&params=" + HttpUtil.encode(params));
                    // Only code 1 counts as success; a missing code reads as 0.
                    success = reply.optInt("code") == 1;
                    message = reply.optString("msg");
                } catch (Exception e) {
                    // Any exception, including a malformed reply, is reported as a network error.
                    message = getString(R.string.useraccount_network_error);
                }
                final boolean ok = success;
                // An empty msg falls back to the generic failure text; on success this value is
                // unused.
                final String error = TextUtils.isEmpty(message) ? getString(R.string.useraccount_password_failed) : message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips UI updates once the screen is closing.
                        if (isFinishing()) {
                            return;
                        }
                        mBtnSubmit.setEnabled(true);
                        if (ok) {
                            // 自动登录使用新密码
                            new LoginOperate(getApplicationContext()).updatePassword(newPassword);
                            // The fields are cleared only on success, so a failed attempt can be
                            // corrected in place.
                            mEtOld.setText("");
                            mEtNew.setText("");
                            mEtConfirm.setText("");
                            mTvMessage.setText(R.string.useraccount_password_changed);
                            ToastUtil.toast(AccountSettingActivity.this, R.string.useraccount_password_changed);
                        } else {
                            mTvMessage.setText(error);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps Personalset's list from holding destroyed screens.
        Personalset.removeActivity(this);
    }
}
