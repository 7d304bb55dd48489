/*
 * Shows short toasts from any thread by posting them to a handler on the main looper.
 */
package com.example.multichatroom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具，可在任意线程调用
 */
public class Tool {

    /**
     * Built with the main looper, so posted toasts run on the UI thread whichever thread first
     * loads this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initToast(Context context, final String msg) {
        if (context == null) {
            return;
        }
        // The posted Runnable captures only the application context and the text, not the caller's
        // context, so the caller can finish before the toast runs.
        final Context appContext = context.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
