/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.zenreren.download.util;

import android.util.Log;

/**
 * description : 下载模块的调试日志
 */
public class Trace {

    private static final String TAG = "download";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
