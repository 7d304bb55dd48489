// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AbToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在工作线程里调用：转到主线程显示
     */
    public static void showToastInThread(final Context context, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }
}
