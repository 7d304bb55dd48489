/*
 * Keeps one process-wide list of token-invalid listeners and calls each of them when
 * notifyTokenInvalid runs, on the caller's thread. Every change to the list holds the instance
 * lock. Notification copies the list under that lock and then calls the listeners outside it, so a
 * listener may add or remove listeners during its own callback.
 */
package com.zenreren.cpbase.authentication.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理 Token 失效监听。TokenService 发现 token 失效时通过 notifyTokenInvalid 通知所有监听者
 * （在调用它的线程上）。
 */
public class TokenManager {
    private static TokenManager mInstance;
    private final List<TokenListener> mListeners = new ArrayList<>();

    private TokenManager() {
    }

    public static synchronized TokenManager getInstance() {
        if (mInstance == null) {
            mInstance = new TokenManager();
        }
        return mInstance;
    }

    public synchronized void addTokenListener(TokenListener listener) {
        // Null listeners and listeners already in the list are ignored, so a listener is called at
        // most once per notification.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeTokenListener(TokenListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 新的登录会话开始或退出登录时清空，旧界面的监听不再收到通知
     */
    public synchronized void removeAllTokenListeners() {
        mListeners.clear();
    }

    public void notifyTokenInvalid(int type) {
        List<TokenListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (TokenListener listener : listeners) {
            listener.tokenInvalid(type);
        }
    }
}
