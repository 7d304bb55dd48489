/*
 * Resolves the app's own download directory, creating it if needed, and keeps the current user id
 * in a static field shared process-wide.
 */
package com.zenreren.download.util;

import android.content.Context;

import java.io.File;

/**
 * description : 下载目录与当前用户
 */
public class FileUtil {

    private static final String DOWNLOAD_DIR = "download";

    /**
     * 当前登录用户，未带用户的下载任务记在此用户名下
     */
    private static String sUserId;

    /**
     * 应用专属的下载目录（有外部存储用外部的，否则用内部的），不存在则创建，以 "/" 结尾
     */
    public static String getFileDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }
}
