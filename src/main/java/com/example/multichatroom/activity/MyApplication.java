/*
 * Holds process-wide static state: the application object, an emotion map parsed from
 * emotion_list.json, and the "openfile" shared preferences. init must run first, because
 * getInstance, getEmotionMap and sharedPreferences all depend on the context it stores.
 */
package com.example.multichatroom.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.multichatroom.image.ImgConfig;
import com.example.multichatroom.utils.JsonUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication {

    public static double lat=23.117055306224895;//纬度
    public static double lon=113.2759952545166;//经度
    public static HashMap<String, String> emotionMap;//表情

    private static final String TAG = "MyApplication";

    @SuppressLint("StaticFieldLeak")
    private static android.app.Application context;
    public static SharedPreferences sharedPreferences;

    public static android.app.Application getInstance() {
        // When init has not run, this logs an error but still returns null, so callers must handle
        // a null result.
        if (context == null) {
            Log.e(TAG, "未初始化");
        }
        return context;
    }

    public static void init(android.app.Application app) {
        context = app;
        // Parsing needs the context assigned on the line above, so these two assignments cannot be
        // swapped.
        emotionMap = JsonUtil.parseEmotionJson(JsonUtil.getEmotionJson("emotion_list.json", context));
        sharedPreferences = context.getSharedPreferences("openfile", Context.MODE_PRIVATE);
        ImgConfig.initImageLoader();
        Timer timer = new Timer();
        // The task first runs 1000 ms after scheduling, then every 60000 ms, on the Timer's own
        // thread.
        timer.schedule(new TimerTask() {
                           public void run() {
                               sharedPreferences.getBoolean("isShare", true);
                           }
                       }, 1000, 60000
        );
    }

    public static HashMap<String, String> getEmotionMap() {
        // The map is rebuilt when it is null or empty, which needs context already set by init.
        if (MyApplication.emotionMap == null || MyApplication.emotionMap.size()<=0) {
            emotionMap = JsonUtil.parseEmotionJson(JsonUtil.getEmotionJson("emotion_list.json", context));
        }
        return emotionMap;
    }

}
