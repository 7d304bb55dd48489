/*
 * Reads sizes from the context's DisplayMetrics and converts dp to pixels. getVirtualBarHeigh
 * compares the display's real metrics with the app-usable metrics from WindowManager.
 */
package com.zenreren.themetalk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtils {

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 虚拟导航栏高度：屏幕真实高度减去应用可用高度，没有导航栏时为0
     */
    public static int getVirtualBarHeigh(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(usable);
        // Clamped at 0, so a display whose usable height is not smaller than its real height gives
        // 0 rather than a negative value.
        return Math.max(real.heightPixels - usable.heightPixels, 0);
    }
}
