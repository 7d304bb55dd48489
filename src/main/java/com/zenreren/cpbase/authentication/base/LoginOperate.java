/*
 * Handles sign-in traffic with the platform server and keeps the session both in the shared
 * "cpbase_login" preferences and in CurrentUser. Every successful sign-in goes through signIn: it
 * fills CurrentUser, saves the account, password hash and token, and starts TokenService. login
 * blocks and is for worker threads. reLogin and logOut hand their request to waitFor, so the
 * calling thread waits at most WAIT_TIMEOUT. The dialog runs its request on EXECUTOR and posts the
 * result through mHandler. login, reLogin and logOut first drop all token listeners.
 */
package com.zenreren.cpbase.authentication.base;

/*
 * 登录服务接口（平台服务器，B = AddressOperater.getBaseAddress()，以 "/" 结尾）。
 * 全部为 GET（SetPhoto 为 POST），params 的值按 UTF-8 做 URL 编码；回复为 UTF-8 JSON
 * {"code":int,"msg":String,"data":...}，code 1 = 成功，其他 = 失败（msg 说明原因）。
 * md5(x) = x 的 UTF-8 字节的 MD5，32 位小写十六进制。
 *
 *  登录     B + "UserMgr/Login/Api/Login.ashx?method=Login&params=" + <账号> + "|" + md5(<密码>)
 *           成功: {"code":1,"msg":"","data":{"UserID":String,"UserName":String,"UserType":int,
 *                   "GroupID":String,"GroupName":String,"SchoolID":String,"PhotoPath":String(头像 URL),
 *                   "Token":String}}
 *           账号或密码错误: {"code":0,"msg":"账号或密码错误","data":null}
 *  检查Token B + "UserMgr/Login/Api/Login.ashx?method=TokenCheck&params=" + <Token>
 *           {"code":1,"msg":"","data":int}  data 1 = 有效, 0 = 无效或过期, 2 = 已在别处退出登录
 *  退出     B + "UserMgr/Login/Api/Login.ashx?method=Logout&params=" + <Token>
 *           {"code":1,"msg":"","data":1} 成功；code 0 失败
 *  修改密码 B + "UserMgr/Login/Api/Login.ashx?method=ChangePassword&params=" + <Token> + "|" + md5(<原密码>)
 *           + "|" + md5(<新密码>)    （useraccount 的 AccountSettingActivity）
 *           {"code":1,"msg":"","data":1} 成功；{"code":0,"msg":"原密码错误","data":null}
 *  更换头像 POST B + "UserMgr/Login/Api/Login.ashx?method=SetPhoto&params=" + <Token>
 *           请求体为图片字节（Content-Type 为图片类型，如 image/jpeg）（useraccount 的 UserInfoActivity）
 *           {"code":1,"msg":"","data":"<新头像 URL>"}；code 0 失败
 */

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenreren.cpbase.authentication.service.TokenService;
import com.zenreren.cpbase.authentication.utils.EncryptUtil;
import com.zenreren.cpbase.authentication.utils.HttpUtil;
import com.zenreren.remoteconference.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 登录操作：登录、自动登录、退出登录、重新登录对话框。
 * 结果码: 1 成功, 0 失败（账号或密码错误、服务器拒绝）, -1 网络错误, -2 超时, -3 没有配置服务器
 */
public class LoginOperate {
    public static final String API_PATH = "UserMgr/Login/Api/Login.ashx";

    /**
     * The password entry always holds the MD5 hex produced by signIn or updatePassword, never the
     * plain text.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password"; // md5(密码)
    /**
     * The token is saved so logOut can still tell the server after a process restart has emptied
     * CurrentUser.Token.
     */
    private static final String KEY_TOKEN = "token";
    /** reLogin / logOut 在界面线程上等待请求的最长时间（毫秒） */
    private static final long WAIT_TIMEOUT = 4000;

    /**
     * A cached pool starts threads on demand and reuses idle ones, so a request never waits behind
     * a slow one; threads come from HttpUtil.THREAD_FACTORY.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(HttpUtil.THREAD_FACTORY);

    /**
     * Kept as given rather than as the application context, because the dialog inflates and shows
     * itself with it; the preferences below use the application context.
     */
    private final Context mContext;
    private final SharedPreferences mSp;
    /**
     * Bound to the main looper so dialog results are applied on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LoginOperate(Context context) {
        mContext = context;
        // The same file AddressOperater uses, so address, account, password hash and token are
        // stored together.
        mSp = context.getApplicationContext().getSharedPreferences(AddressOperater.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 用保存的地址、账号、密码自动登录（可在界面线程调用，请求在后台线程上进行）
     *
     * @return 1 已登录；没有保存的账号密码时为 0
     */
    public int reLogin() {
        // 新的登录会话，旧界面的 token 监听不再需要
        TokenManager.getInstance().removeAllTokenListeners();
        final String address = new AddressOperater(mContext).getBaseAddress();
        final String account = mSp.getString(KEY_ACCOUNT, "");
        final String password = mSp.getString(KEY_PASSWORD, "");
        // A missing server is reported as -3 before the saved credentials are checked.
        if (TextUtils.isEmpty(address)) {
            return -3;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return 0;
        }
        // On success, signIn has already filled CurrentUser and started TokenService on the worker
        // thread before this value is returned.
        return waitFor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return signIn(address, account, password);
            }
        });
    }

    /**
     * 登录（阻塞，须在工作线程调用）。成功后保存账号、密码和 token，并开始检查 token。
     *
     * @param address  服务器基础地址（以 "/" 结尾）
     * @param user     账号
     * @param password 密码（明文）
     */
    public int login(String address, String user, String password) {
        TokenManager.getInstance().removeAllTokenListeners();
        if (TextUtils.isEmpty(address)) {
            return -3;
        }
        // Hashing here means signIn always receives, sends and saves the hash.
        return signIn(address, user, EncryptUtil.md5(password));
    }

    /**
     * 退出登录：通知服务器，清除保存的密码和 token（下次启动不再自动登录），停止检查 token。
     * 可在界面线程调用。
     */
    public int logOut() {
        // Token checking stops and listeners are dropped before any request, so they stay off even
        // if the request below fails or times out.
        TokenService.isCheck = false;
        TokenManager.getInstance().removeAllTokenListeners();
        // Prefers the in-memory token and falls back to the saved one.
        final String token = TextUtils.isEmpty(CurrentUser.Token) ? mSp.getString(KEY_TOKEN, "") : CurrentUser.Token;
        // Local state is cleared first, whatever the server answers. The account is kept so the
        // login screen can still fill it in.
        mSp.edit().remove(KEY_PASSWORD).remove(KEY_TOKEN).apply();
        CurrentUser.Token = "";
        final String address = new AddressOperater(mContext).getBaseAddress();
        // Without a server the local logout has already happened; -3 only says the server was not
        // told.
        if (TextUtils.isEmpty(address)) {
            return -3;
        }
        if (TextUtils.isEmpty(token)) {
            // 没有登录，无需通知服务器
            return 1;
        }
        return waitFor(new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    JSONObject reply = HttpUtil.get(address + API_PATH + "?method=Logout&params=" + HttpUtil.encode(token));
                    // Any code other than 1 maps to 0; the data field is not read.
                    return reply.optInt("code") == 1 ? 1 : 0;
                } catch (SocketTimeoutException e) {
                    // A socket timeout inside the request gives -2, and waitFor's own 4 s limit
                    // gives -2 as well.
                    return -2;
                } catch (IOException | JSONException e) {
                    return -1;
                }
            }
        });
    }

    /**
     * 重新登录对话框（构造时须传入 Activity）
     *
     * @param loginBack   登录成功后回调
     * @param cancelable  能否用返回键取消（取消等同于点击取消按钮）
     * @param editAccount 能否修改账号；false 时只能以当前账号重新登录
     * @param exitBack    点击取消后回调
     */
    public void openLoginDialog(final LoginBack loginBack, boolean cancelable, boolean editAccount, final ExitBack exitBack) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cpbase_dialog_relogin, null);
        final EditText etAccount = view.findViewById(R.id.cpbase_relogin_account);
        final EditText etPassword = view.findViewById(R.id.cpbase_relogin_password);
        final TextView tvMessage = view.findViewById(R.id.cpbase_relogin_message);
        final Button btnLogin = view.findViewById(R.id.cpbase_relogin_ok);
        Button btnCancel = view.findViewById(R.id.cpbase_relogin_cancel);
        String account = mSp.getString(KEY_ACCOUNT, "");
        etAccount.setText(account);
        // The account field is editable when allowed, or when no account is saved yet, so a
        // first-time user can type one.
        etAccount.setEnabled(editAccount || TextUtils.isEmpty(account));

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        // Taps outside never close the dialog, so only its buttons or, when cancelable, the back
        // key end it.
        dialog.setCanceledOnTouchOutside(false);
        // The back key arrives here; the cancel button calls dismiss, which does not fire
        // onCancel, so exitBack runs once either way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (exitBack != null) {
                    exitBack.exit();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitBack != null) {
                    exitBack.exit();
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String user = etAccount.getText().toString().trim();
                final String password = etPassword.getText().toString();
                // The address is read on each click, so a change saved while the dialog is open is
                // used.
                final String address = new AddressOperater(mContext).getBaseAddress();
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                    tvMessage.setText(R.string.cpbase_login_empty);
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    tvMessage.setText(resultText(mContext, -3));
                    return;
                }
                // Disabled to prevent overlapping requests and enabled again only on failure,
                // since success dismisses the dialog.
                btnLogin.setEnabled(false);
                tvMessage.setText(R.string.cpbase_login_loading);
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on EXECUTOR rather than through waitFor, so the UI thread never
                        // blocks and WAIT_TIMEOUT does not apply.
                        final int result = signIn(address, user, EncryptUtil.md5(password));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Results that arrive after the activity started finishing are
                                // dropped and the dialog is left as it is.
                                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                                    return;
                                }
                                if (result == 1) {
                                    dialog.dismiss();
                                    if (loginBack != null) {
                                        loginBack.loginSuccess();
                                    }
                                } else {
                                    btnLogin.setEnabled(true);
                                    tvMessage.setText(resultText(mContext, result));
                                }
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 保存的账号（登录界面回填）
     */
    public String getAccount() {
        return mSp.getString(KEY_ACCOUNT, "");
    }

    /**
     * 密码在别处修改成功后更新保存的密码，自动登录使用新密码
     */
    public void updatePassword(String password) {
        // Stored as a hash like in signIn, so reLogin sends it unchanged; the saved token is not
        // touched.
        mSp.edit().putString(KEY_PASSWORD, EncryptUtil.md5(password)).apply();
    }

    /**
     * 结果码对应的提示文字
     */
    public static String resultText(Context context, int result) {
        // Code 0 and any unknown value fall back to the general failure text.
        switch (result) {
            case 1:
                return context.getString(R.string.cpbase_login_success);
            case -1:
                return context.getString(R.string.cpbase_login_network_error);
            case -2:
                return context.getString(R.string.cpbase_login_timeout);
            case -3:
                return context.getString(R.string.cpbase_login_no_server);
            default:
                return context.getString(R.string.cpbase_login_failed);
        }
    }

    /**
     * 向服务器登录（阻塞）。成功时填写 CurrentUser、保存账号密码和 token、开始检查 token。
     */
    private int signIn(String address, String account, String passwordMd5) {
        // Account and hash are joined by "|" and encoded together as one params value, for example
        // account t01 and hash h give params t01|h before encoding.
        String url = address + API_PATH + "?method=Login&params=" + HttpUtil.encode(account + "|" + passwordMd5);
        try {
            JSONObject reply = HttpUtil.get(url);
            JSONObject data = reply.optJSONObject("data");
            // A reply with code 1 but no data object counts as a failure, and CurrentUser is left
            // unchanged.
            if (reply.optInt("code") != 1 || data == null) {
                return 0;
            }
            CurrentUser.UserID = data.optString("UserID");
            CurrentUser.UserName = data.optString("UserName");
            // A missing UserType becomes -1, the signed-out value; optString returns "" for a
            // missing text field.
            CurrentUser.UserType = data.optInt("UserType", -1);
            CurrentUser.GroupID = data.optString("GroupID");
            CurrentUser.GroupName = data.optString("GroupName");
            CurrentUser.SchoolID = data.optString("SchoolID");
            CurrentUser.PhotoPath = data.optString("PhotoPath");
            CurrentUser.Token = data.optString("Token");
            // Saved after CurrentUser is filled, so the stored token matches the one in memory.
            // apply does not block this worker on the disk write.
            mSp.edit()
                    .putString(KEY_ACCOUNT, account)
                    .putString(KEY_PASSWORD, passwordMd5)
                    .putString(KEY_TOKEN, CurrentUser.Token)
                    .apply();
            // TokenService is started only here, after a successful sign-in, from whichever thread
            // ran signIn.
            TokenService.start(mContext);
            return 1;
        } catch (SocketTimeoutException e) {
            return -2;
        } catch (IOException | JSONException e) {
            return -1;
        }
    }

    /**
     * 在后台线程上执行请求，当前线程最多等待 WAIT_TIMEOUT
     */
    private static int waitFor(Callable<Integer> task) {
        Future<Integer> future = EXECUTOR.submit(task);
        try {
            // For example, a request that finishes after 1.5 s returns its own code; at 4 s the
            // wait ends with -2.
            return future.get(WAIT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker. If signIn still completes after this, its
            // effects on CurrentUser, the saved token and TokenService remain even though -2 was
            // returned.
            future.cancel(true);
            return -2;
        } catch (InterruptedException | ExecutionException e) {
            // An ExecutionException means the task threw something it did not catch itself; that
            // and an interrupted wait both give -1.
            return -1;
        }
    }
}
