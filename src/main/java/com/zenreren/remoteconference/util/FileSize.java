/*
 * Lazily created single instance that measures the size of a file or a whole directory tree, and
 * formats a byte count with 1024-based units.
 */
package com.zenreren.remoteconference.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件及文件夹大小
 */
public class FileSize {
    private static FileSize instance;

    private FileSize() {
    }

    /**
     * synchronized so two first calls cannot each create an instance.
     */
    public static synchronized FileSize getInstance() {
        if (instance == null) {
            instance = new FileSize();
        }
        return instance;
    }

    /**
     * 文件或文件夹（含子文件夹）的字节数；不存在时为 0
     */
    public long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a directory cannot be read, and such a directory then counts
        // as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为 B / KB / MB / GB，保留两位小数，如 1536 为 "1.50KB"
     */
    public String FormentFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 512 prints "512B". 1048576 is not below 1048576, so it falls through to the MB
        // branch and prints "1.00MB".
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }
}
