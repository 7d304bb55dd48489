/*
 * Runs a repeating token check on the main looper. start posts CHECK_TASK after the interval, and
 * check reads the current token and base address and sends the request on a single background
 * thread. The reply is posted back to the main thread into onResult, which either posts the next
 * check or ends checking and notifies TokenManager. sGeneration ties each reply to the start call
 * that scheduled it.
 */
package com.zenreren.cpbase.authentication.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.base.TokenManager;
import com.zenreren.cpbase.authentication.utils.HttpUtil;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Token 检查：登录成功后（LoginOperate）开始，每隔 CHECK_INTERVAL 向服务器检查一次当前 token
 * （接口见 LoginOperate 顶部的说明）。token 不再有效时停止检查，并通过 TokenManager 通知监听者：
 * 服务器回复 0 时 tokenInvalid(0)，回复 2（已在别处退出登录）时 tokenInvalid(1)。
 * 网络错误不算失效，下一轮再查。isCheck 置为 false 即停止。
 */
public class TokenService {
    public static volatile boolean isCheck;

    /** 检查间隔（毫秒） */
    private static final long CHECK_INTERVAL = 30 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(HttpUtil.THREAD_FACTORY);
    private static Handler sHandler;
    private static Context sContext;
    /** 每次 start 加一，旧一轮检查的结果作废 */
    private static int sGeneration;

    private static final Runnable CHECK_TASK = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    /**
     * 开始（或重新开始）检查当前用户的 token
     */
    public static synchronized void start(Context context) {
        sContext = context.getApplicationContext();
        isCheck = true;
        sGeneration++;
        if (sHandler != null) {
            // Removing the pending task from the old handler keeps a restart from leaving two
            // check loops running side by side.
            sHandler.removeCallbacks(CHECK_TASK);
        }
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(CHECK_TASK, CHECK_INTERVAL);
    }

    private static synchronized void check() {
        if (!isCheck) {
            return;
        }
        final String token = CurrentUser.Token;
        final String address = new AddressOperater(sContext).getBaseAddress();
        // With no token or no address, no request is sent and nothing is rescheduled, so checking
        // stays idle until start runs again.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(address)) {
            return;
        }
        final int generation = sGeneration;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int state;
                try {
                    JSONObject reply = HttpUtil.get(address + LoginOperate.API_PATH
                            + "?method=TokenCheck&params=" + HttpUtil.encode(token));
                    // A reply counts only when code is 1, and its data is then the state: for
                    // example, {code:1,data:2} gives 2. Any other code, or a missing data, gives
                    // 0. Any exception, including a non-200 status or unparsable JSON, gives -1.
                    state = reply.optInt("code") == 1 ? reply.optInt("data", 0) : 0;
                } catch (Exception e) {
                    state = -1;
                }
                final int result = state;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(generation, result);
                    }
                });
            }
        });
    }

    private static void onResult(int generation, int state) {
        synchronized (TokenService.class) {
            if (!isCheck || generation != sGeneration) {
                return;
            }
            if (state == 1 || state == -1) {
                sHandler.postDelayed(CHECK_TASK, CHECK_INTERVAL);
                return;
            }
            isCheck = false;
        }
        // Listeners are called after the class lock is released. State 2 maps to type 1, and every
        // other stopping state, such as 0, maps to type 0.
        TokenManager.getInstance().notifyTokenInvalid(state == 2 ? 1 : 0);
    }
}
