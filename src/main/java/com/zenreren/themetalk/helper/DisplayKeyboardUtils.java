/*
 * Keeps the application context from init in a static field and reads every size through it,
 * falling back to Resources.getSystem() before init. The keyboard height is whatever
 * EmoticonsKeyboardUtils last stored under KEY_DEF_KEYBOARD_HEIGHT.
 */
package com.zenreren.themetalk.helper;

import android.content.Context;
import android.content.res.Resources;

import com.zenreren.themetalk.utils.EmoticonsKeyboardUtils;
import com.zenreren.themetalk.utils.SharedPreferencedUtils;

/**
 * 状态栏、屏幕和软键盘的高度。init 之前返回按系统资源估算的值。
 */
public class DisplayKeyboardUtils {

    //没有测得键盘高度时使用的默认值（dp）
    private static final int DEFAULT_KEYBOARD_DP = 260;
    private static Context sContext;

    public static void init(Context context) {
        // Storing the application context rather than the one passed in keeps the static field
        // from holding an activity.
        sContext = context.getApplicationContext();
    }

    private static Resources getResources() {
        return sContext != null ? sContext.getResources() : Resources.getSystem();
    }

    public static int getStatusBarHeight() {
        Resources res = getResources();
        // Looks up the platform dimension by name. An id of 0 means it was not found, and 0 is
        // returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 上次保存的键盘高度，没有时为默认值
     */
    public static int getDefaultKeyboardHeight() {
        // The 260dp fallback in pixels, for example 780 at density 3.0. The saved value is read
        // only when a context exists, because preferences need one.
        int def = (int) (DEFAULT_KEYBOARD_DP * getResources().getDisplayMetrics().density);
        if (sContext == null) {
            return def;
        }
        return SharedPreferencedUtils.getInteger(sContext, EmoticonsKeyboardUtils.KEY_DEF_KEYBOARD_HEIGHT, def);
    }
}
