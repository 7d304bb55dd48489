/*
 * Maps a file name or URL to a numeric type by its extension. The query and fragment are cut off,
 * then the text after the last dot of the last path segment is lowercased. That extension is
 * looked up in four fixed lists, checked in the order video, document, audio, image.
 */
package com.zenreren.remoteconference.util;

import java.util.Locale;

/**
 * 按文件名（或地址）的扩展名判断文件类型：1 视频，2 文档，3 音频，4 图片，5 其他。
 */
public class FileType {

    private static final int VIDEO = 1;
    private static final int DOCUMENT = 2;
    private static final int AUDIO = 3;
    private static final int IMAGE = 4;
    private static final int OTHER = 5;

    private static final String[] VIDEO_EXT = {"mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rm", "rmvb",
            "mpg", "mpeg", "asf", "dat", "swf", "m4v", "ts", "webm"};
    private static final String[] DOCUMENT_EXT = {"doc", "docx", "dot", "docm", "dotm", "wps", "xls", "xlsx",
            "xlt", "xlsm", "xltm", "et", "ppt", "pptx", "pps", "dps", "pdf", "txt", "htm", "html", "rtf"};
    private static final String[] AUDIO_EXT = {"mp3", "wav", "aac", "wma", "flac", "m4a", "amr", "ogg", "ape", "mid"};
    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};

    public static int getFileType(String name) {
        if (name == null) {
            return OTHER;
        }
        // 去掉地址的查询串和锚点，取最后一段的扩展名
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return OTHER;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (contains(VIDEO_EXT, ext)) {
            return VIDEO;
        } else if (contains(DOCUMENT_EXT, ext)) {
            return DOCUMENT;
        } else if (contains(AUDIO_EXT, ext)) {
            return AUDIO;
        } else if (contains(IMAGE_EXT, ext)) {
            return IMAGE;
        }
        return OTHER;
    }

    /**
     * Exact, case-sensitive match, which works because getFileType lowercases the extension first.
     */
    private static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
