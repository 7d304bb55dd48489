/*
 * Classifies a path or URL as image or other by how it ends, ignoring case and anything after the
 * first question mark.
 */
package com.zenreren.remoteconference.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 文件类型判断
 */
public class FileUtil {
    /** 图片 */
    public static final int TYPE_IMAGE = 0;
    /** 其他 */
    public static final int TYPE_OTHER = -1;

    /**
     * 按文件名或 URL 的扩展名判断类型（忽略 "?" 之后的部分）
     *
     * @return 0 图片，-1 其他
     */
    public static int getType(String path) {
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.toLowerCase(Locale.ROOT);
        // Example: "A.PNG?v=2" is cut to "A.PNG" and lowercased to "a.png", so 0 is returned. A
        // "#" part is not removed, so "a.png#x" is TYPE_OTHER.
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
            return TYPE_IMAGE;
        }
        return TYPE_OTHER;
    }
}
