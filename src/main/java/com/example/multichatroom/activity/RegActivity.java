/*
 * Registration screen that binds the name, password, confirmation and email views and registers an
 * XMPP account. createAccount builds an XmppLoadThread: load performs the registration call and
 * returns the IQ reply, and result receives that reply and shows a toast for it. A RESULT reply
 * closes the connection, sets Constants.loginUser to a new user with only the name, saves the
 * credentials to preferences and finishes the activity.
 */
package com.example.multichatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.multichatroom.R;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.User;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;

import org.jivesoftware.smack.packet.IQ;

/**
 * 注册界面
 */
public class RegActivity extends Activity implements View.OnClickListener {
    private TextView nameText;
    private TextView pwdText;
    private TextView pwdText1;
    private TextView emailText;
    private Button registBtn;
    /**
     * Copies of the submitted credentials, kept so result can save the same name and password that
     * were sent.
     */
    private String name, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_register);
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        nameText = (TextView) findViewById(R.id.nameText);
        pwdText = (TextView) findViewById(R.id.pwdText);
        pwdText1 = (TextView) findViewById(R.id.pwdText1);
        emailText = (TextView) findViewById(R.id.emailText);

        registBtn = (Button) findViewById(R.id.registBtn);
        // Clicks on the register button are routed to this activity's onClick.
        registBtn.setOnClickListener(this);
    }

    /**
     * 创建账号
     */
    private void createAccount(final String userName, final String passWord) {
        // These are stored before the thread is built because load and result read name and pwd
        // from the activity rather than the parameters.
        this.name = userName;
        this.pwd = passWord;
        new XmppLoadThread(this) {

            @Override
            protected Object load() {
                // The reply stays null if regist throws, and result then shows the service failure
                // message.
                IQ iq = null;
                try {
                    iq = XmppTool.getInstance().regist(userName, passWord);

                    // Only a RESULT reply counts as success; an ERROR reply skips this block and
                    // leaves loginUser unchanged.
                    if (iq != null && iq.getType() == IQ.Type.RESULT) {
                        XmppTool.getInstance().closeConnection();
                        Constants.loginUser = new User();
                        Constants.loginUser.username = RegActivity.this.name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return iq;
            }

            @Override
            protected void result(Object obj) {
                // obj is the IQ returned by load, or null.
                IQ iq = (IQ) obj;
                if (iq == null) {
                    Tool.initToast(RegActivity.this.getApplicationContext(), RegActivity.this.getString(R.string.service_result));
                } else if (iq.getType() == IQ.Type.ERROR) {
                    // The error's string form is compared case-insensitively. The text
                    // "conflict(409)" means the name already exists, and any other error gets the
                    // generic failure toast.
                    if (iq.getError().toString().equalsIgnoreCase("conflict(409)")) {
                        Tool.initToast(RegActivity.this.getApplicationContext(), RegActivity.this.getString(R.string.accounted));
                    } else {
                        Tool.initToast(RegActivity.this.getApplicationContext(), RegActivity.this.getString(R.string.register_fail));
                    }
                } else if (iq.getType() == IQ.Type.RESULT) {
                    Tool.initToast(RegActivity.this.getApplicationContext(), RegActivity.this.getString(R.string.register_success));
                    // Account and password are written as strings and "check" as true, before the
                    // screen closes.
                    MyAndroidUtil.editXmlByString("account", RegActivity.this.name);
                    MyAndroidUtil.editXmlByString("pwd", RegActivity.this.pwd);
                    MyAndroidUtil.editXml("check", true);
                    RegActivity.this.finish();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
    }
}
