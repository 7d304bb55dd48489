package com.zenreren.remoteconference.util;

import com.zenreren.cpbase.authentication.utils.EncryptUtil;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String getMD5(String str) {
        return EncryptUtil.md5(str);
    }
}
