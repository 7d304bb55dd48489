/*
 * Fills in the saved server address and account, then on each tap checks the input and saves the
 * normalised address through AddressOperater. LoginOperate.login runs on a new thread and its
 * result is handled on the UI thread: 1 opens CheckLockActivity and closes this screen, and any
 * other code re-enables the button and shows LoginOperate.resultText. The password is never filled
 * in.
 */
package com.zenreren.cpbase.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.CheckLockActivity;

/**
 * 登录界面：服务器地址、账号、密码。登录成功后进入 CheckLockActivity。
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mEtAddress;
    private EditText mEtAccount;
    private EditText mEtPassword;
    private TextView mTvMessage;
    private Button mBtnLogin;

    /**
     * Both helpers use the same preferences file, so the address and account saved here are what
     * LoginOperate.reLogin reads later.
     */
    private AddressOperater mAddressOperater;
    private LoginOperate mLoginOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpbase_activity_login);
        mEtAddress = findViewById(R.id.cpbase_login_address);
        mEtAccount = findViewById(R.id.cpbase_login_account);
        mEtPassword = findViewById(R.id.cpbase_login_password);
        mTvMessage = findViewById(R.id.cpbase_login_message);
        mBtnLogin = findViewById(R.id.cpbase_login_submit);

        mAddressOperater = new AddressOperater(this);
        mLoginOperate = new LoginOperate(this);
        // The address appears as stored, already carrying the scheme and trailing "/" added when
        // it was saved.
        mEtAddress.setText(mAddressOperater.getBaseAddress());
        mEtAccount.setText(mLoginOperate.getAccount());

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String address = mEtAddress.getText().toString().trim();
        final String account = mEtAccount.getText().toString().trim();
        // Unlike the address and account, the password is not trimmed, so leading or trailing
        // spaces are part of it.
        final String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(address)) {
            mTvMessage.setText(R.string.cpbase_login_no_server);
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mTvMessage.setText(R.string.cpbase_login_empty);
            return;
        }
        mAddressOperater.setBaseAddress(address);
        final String baseAddress = mAddressOperater.getBaseAddress();
        // Disabling the button stops a second request while one runs; it is enabled again only
        // after a failure.
        mBtnLogin.setEnabled(false);
        mTvMessage.setText(R.string.cpbase_login_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // login blocks on the network, so it runs off the UI thread. Its codes are 1, 0,
                // -1, -2 and -3.
                final int result = mLoginOperate.login(baseAddress, account, password);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the activity started finishing leaves every
                        // view untouched.
                        if (isFinishing()) {
                            return;
                        }
                        if (result == 1) {
                            startActivity(new Intent(LoginActivity.this, CheckLockActivity.class));
                            // finish removes the login screen, so going back from
                            // CheckLockActivity does not return here.
                            finish();
                        } else {
                            mBtnLogin.setEnabled(true);
                            mTvMessage.setText(LoginOperate.resultText(LoginActivity.this, result));
                        }
                    }
                });
            }
        }).start();
    }
}
