/*
 * Reads a whole file into memory in 8 KB chunks and turns the bytes into one Base64 string,
 * closing the stream whether reading succeeds or not.
 */
package com.example.multichatroom.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片（及语音）文件与base64之间的转换
 */
public class ImageUtil {

    /**
     * 读取整个文件并编码为不换行的base64，读取失败返回""
     */
    public static String getBase64StringFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and writing just len bytes keeps a short
            // final read from copying stale bytes left in the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP keeps the result on one line, without the line breaks every 76 characters
            // that the DEFAULT flag adds.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // in stays null when the FileInputStream constructor throws, for example on a missing
            // file, so close is skipped then.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
