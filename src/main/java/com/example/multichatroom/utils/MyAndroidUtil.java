/*
 * Static helpers bound to the application instance. Preference writes go to one SharedPreferences
 * object: MyApplication.sharedPreferences when it is set, otherwise the same "openfile" file
 * opened from MyApplication. showNoti posts a chat notification and, on Android O and later,
 * creates its channel first.
 */
package com.example.multichatroom.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.multichatroom.activity.MyApplication;

/**
 * "openfile" 配置的读写（MyApplication.sharedPreferences 读取同一文件）与消息通知
 */
public class MyAndroidUtil {

    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTI_ID = 1001;

    /**
     * The fallback lets writes work before MyApplication.sharedPreferences is assigned, but it
     * needs MyApplication.getInstance() to be non-null at that point.
     */
    private static SharedPreferences getPreferences() {
        if (MyApplication.sharedPreferences != null) {
            return MyApplication.sharedPreferences;
        }
        return MyApplication.getInstance().getSharedPreferences("openfile", Context.MODE_PRIVATE);
    }

    public static void editXmlByString(String key, String value) {
        // commit writes to disk synchronously and blocks the calling thread until the write is
        // done, unlike apply.
        getPreferences().edit().putString(key, value).commit();
    }

    public static void editXml(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 在通知栏显示一条新消息
     */
    public static void showNoti(String msg) {
        Application app = MyApplication.getInstance();
        if (app == null || msg == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from API 26. Creating a channel whose ID already exists
        // only updates its name, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification title is the app's own label from the package manager.
        CharSequence title = app.getApplicationInfo().loadLabel(app.getPackageManager());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true);
        // Every notification uses the fixed NOTI_ID, so a new message replaces the previous one
        // instead of stacking. setAutoCancel removes it once it is tapped.
        manager.notify(NOTI_ID, builder.build());
    }
}
