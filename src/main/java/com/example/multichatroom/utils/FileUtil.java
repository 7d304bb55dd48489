package com.example.multichatroom.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天文件工具
 */
public class FileUtil {

    public static final int TYPE_SOUND = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_OTHER = 0;

    /**
     * 路径中最后一个"/"之后的部分
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 把base64内容解码后写入文件，目录不存在时创建
     */
    public static void saveFileByBase64(String base64, String path) {
        FileOutputStream out = null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按扩展名判断文件类型：1 语音，2 图片，0 其它
     */
    public static int getType(String name) {
        if (name == null) {
            return TYPE_OTHER;
        }
        String n = name.toLowerCase();
        if (n.endsWith(".amr") || n.endsWith(".aac") || n.endsWith(".mp3") || n.endsWith(".wav")
                || n.endsWith(".m4a") || n.endsWith("aec")) {
            return TYPE_SOUND;
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                || n.endsWith(".bmp") || n.endsWith(".webp")) {
            return TYPE_IMAGE;
        }
        return TYPE_OTHER;
    }
}
