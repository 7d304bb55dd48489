/*
 * Tracks live activities in one shared stack so they can all be finished together. Each method is
 * synchronized on the instance; adds skip null and duplicates.
 */
package com.zenreren.remoteconference.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的 Activity 栈：界面创建时加入、销毁时移除，退出登录或 token 失效时一并关闭。
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有 Activity
     */
    public synchronized void finishAllActivity() {
        // Iterates over a copy so the stack can change while the loop runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once because onDestroy runs later; the removeActivity calls it triggers then
        // find nothing to remove.
        activityStack.clear();
    }
}
