/*
 * Device helpers: a tablet check passed to the utility library, and opening an app's store page
 * through a market: URI.
 */
package com.zenreren.remoteconference.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * 设备相关工具
 */
public class TDevice {

    /**
     * 是否平板（屏幕尺寸为 large 及以上）
     */
    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /**
     * 打开应用市场中指定包名的应用页面
     */
    public static void gotoMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an Activity start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles market: URIs, startActivity throws, and a short toast
            // is shown instead.
            Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
