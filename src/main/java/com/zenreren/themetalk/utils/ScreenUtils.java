/*
 * Thin wrappers that forward to DisplayUtils, so both report the same DisplayMetrics values for
 * the given context.
 */
package com.zenreren.themetalk.utils;

import android.content.Context;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidthPixels(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeightPixels(context);
    }
}
