/*
 * Only writes the measured height; the key is public so the reader can use the same preference
 * name.
 */
package com.zenreren.themetalk.utils;

import android.content.Context;

/**
 * 保存测得的软键盘高度，表情面板按它设置高度（DisplayKeyboardUtils.getDefaultKeyboardHeight 读取）
 */
public class EmoticonsKeyboardUtils {

    public static final String KEY_DEF_KEYBOARD_HEIGHT = "DEF_KEYBOARD_HEIGHT";

    public static void setDefKeyboardHeight(Context context, int height) {
        // Zero or negative heights are dropped, so a failed measurement never replaces a stored
        // height.
        if (height > 0) {
            SharedPreferencedUtils.setInteger(context, KEY_DEF_KEYBOARD_HEIGHT, height);
        }
    }
}
