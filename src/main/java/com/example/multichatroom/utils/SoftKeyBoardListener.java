/*
 * Thin subclass that passes the activity to the inherited soft-keyboard listener so chat code can
 * use it from this package.
 */
package com.example.multichatroom.utils;

import android.app.Activity;

/**
 * 与评论模块共用同一个软键盘监听
 */
public class SoftKeyBoardListener extends com.zenreren.themetalk.common.SoftKeyBoardListener {
    public SoftKeyBoardListener(Activity activity) {
        super(activity);
    }
}
