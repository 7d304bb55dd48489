// Stand-in for KLog (com.socks.library), which no registry serves: only the members this app calls.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经 android.util.Log 输出；没给 tag 时用调用者的类名
 */
public final class KLog {

    public static void d(Object msg) {
        // This stub puts no caller location in messages, whereas KLog itself adds the caller's
        // file, line and method to each one.
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, join(objects));
    }

    public static void i(Object msg) {
        Log.i(callerTag(), String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, join(objects));
    }

    public static void w(Object msg) {
        Log.w(callerTag(), String.valueOf(msg));
    }

    public static void w(String tag, Object... objects) {
        Log.w(tag, join(objects));
    }

    public static void e(Object msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void e(String tag, Object... objects) {
        Log.e(tag, join(objects));
    }

    /**
     * JSON 缩进后逐行输出；不是 JSON 时原样输出
     */
    public static void json(String json) {
        String tag = callerTag();
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            // 不是 JSON：原样输出
        }
        for (String line : text.split("\n")) {
            Log.d(tag, line);
        }
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(object);
        }
        return sb.toString();
    }

    /**
     * [0] callerTag，[1] KLog 的公开方法，[2] 调用者
     */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "KLog";
        }
        String name = stack[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
