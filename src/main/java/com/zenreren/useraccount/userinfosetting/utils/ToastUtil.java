/*
 * Shows short toasts from either a string or a string resource id.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时吐司
 */
public class ToastUtil {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload resolves the resource id through the given context.
     */
    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
