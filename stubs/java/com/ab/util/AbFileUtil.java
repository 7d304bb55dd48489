// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 应用的下载目录（外部存储的 files/download，没有外部存储时用内部的）和下载缓存目录（cache/download）
 */
public class AbFileUtil {

    private static final String DOWNLOAD_DIR = "download";

    public static String getFileDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCacheDownloadDir(Context context) {
        File cache = context.getExternalCacheDir();
        File dir = new File(cache != null ? cache : context.getCacheDir(), DOWNLOAD_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 删掉两个目录里的所有文件（目录本身保留）
     */
    public static boolean clearDownloadFile() {
        Context context = Utils.getApp();
        boolean cleared = deleteContents(new File(getFileDownloadDir(context)));
        return deleteContents(new File(getCacheDownloadDir(context))) && cleared;
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                ok &= deleteContents(file);
            }
            ok &= file.delete();
        }
        return ok;
    }
}
