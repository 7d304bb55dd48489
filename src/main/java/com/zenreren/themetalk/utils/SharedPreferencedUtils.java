/*
 * Static helpers that read and write typed values in the app's default SharedPreferences, which
 * are cached in a public static field on first use. Every setter writes through commit, which
 * saves to disk synchronously on the calling thread.
 */
package com.zenreren.themetalk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencedUtils {

    // 单例处理
    public static SharedPreferences mPreference;
    /**
     * The context from the first call picks the preferences; contexts passed later are ignored
     * once the field is set.
     */
    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreference;
    }

    public static void setInteger(Context context,String key, int value) {
        getPreference(context).edit().putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    public static void setString(Context context,String key, String value) {
        getPreference(context).edit().putString(key, value).commit();
    }
    public static String getString(Context context,String key) {
        // Returns null when the key is absent.
        return getPreference(context).getString(key, null);
    }
    public static String getString(Context context,String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }
    public static boolean getBoolean(Context context,String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context,String key, Float value) {
        // A null value throws NullPointerException when it is unboxed for putFloat.
        getPreference(context).edit().putFloat(key, value).commit();
    }

    public static Float getFloat(Context context,String key, Float defValue) {
        // A null default becomes 0, so a missing key then reads back as 0.0.
        return getPreference(context).getFloat(key, defValue != null ? defValue : 0);
    }

    public static void setLong(Context context,String key, Long value) {
        getPreference(context).edit().putLong(key, value).commit();
    }
    public static Long getLong(Context context,String key,Long defValue) {
        // Unlike getFloat, a null default here throws NullPointerException on unboxing.
        return getPreference(context).getLong(key, defValue);
    }
}
