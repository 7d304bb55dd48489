/*
 * Shows toasts through a single shared Toast object and hides it after a chosen delay using a
 * Handler. Each call cancels any pending hide, maps the two length codes to milliseconds, reuses
 * or creates the toast, schedules the hide and shows it.
 */
package com.zenreren.cpbase.authentication.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Objects;

/**
 * 吐司管理,只保留一个Toast对象<br>
 * 按给定时长(短时1s,长时3s)取消显示
 */
public abstract class ToastUtil {
    private static Toast toast;
    /**
     * Created when the class loads with no looper given, so it is tied to the looper of the thread
     * that first loads the class.
     */
    private static Handler handler = new Handler();
    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };
    /** 长时吐司 延迟3s */
    public static final int LENGTH_LONG = 1;
    /** 短时吐司 延迟1s */
    public static final int LENGTH_SHORT = 0;

    private static void toast(Context ctx, CharSequence s, int duration) {
        // Dropping the earlier hide gives a new message its full display time.
        handler.removeCallbacks(run);
        // Only 0 and 1 are treated as codes; any other value is used directly as milliseconds, so
        // 2000 stays 2000 ms.
        switch (duration) {
            case LENGTH_SHORT:
                duration =  1000;
                break;
            case LENGTH_LONG:
                duration =  3000;
                break;
        }
        if (toast != null) {
            toast.setText(s);
        } else {
            // Once created, the toast keeps the context of this first call; later calls only
            // change its text.
            toast = Toast.makeText(ctx, s, duration);
        }
        handler.postDelayed(run, duration);
        toast.show();
    }

    /**
     * 显示吐司
     *
     * @param ctx      ctx或者activity
     * @param s        内容
     * @param duration 单位为ms
     */
    public static void show(Context ctx, CharSequence s, int duration)
            throws NullPointerException {

        Objects.requireNonNull(ctx, "The ctx is null!");
        // Negative durations become 0, which then counts as LENGTH_SHORT, so -5 ends up as 1000
        // ms.
        if(duration < 0) {
            duration = 0 ;
        }
        toast(ctx, s, duration);
    }

    /**
     * 显示吐司
     *
     * @param ctx
     * @param resId    资源id
     * @param duration 单位为ms
     */
    public static void show(Context ctx, int resId, int duration)
            throws NullPointerException {

        Objects.requireNonNull(ctx, "The ctx is null!");
        if(duration < 0) {
            duration = 0 ;
        }
        toast(ctx, ctx.getResources().getString(resId), duration);
    }

}
