package com.example.multichatroom.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    /**
     * 列表显示的时间，如 05-20 14:03:09
     */
    public static String now_MM_dd_HH_mm_ss() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 消息体中的发送时间，如 2019-05-20 14:03:09
     */
    public static String getYY_MM_dd_ss() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
