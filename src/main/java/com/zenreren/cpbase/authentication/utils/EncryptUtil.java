/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as lowercase hex, with
 * a variant that reverses the hex string character by character.
 */
package com.zenreren.cpbase.authentication.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtil {

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0 to 255, so %02x always prints two
                // digits: for example, -1 becomes ff, and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return md5(text) 倒序，如 "9f3c…" 变为 "…c3f9"
     */
    public static String reverseMD5(String text) {
        return new StringBuilder(md5(text)).reverse().toString();
    }
}
