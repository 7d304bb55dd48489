/*
 * Stateless conversions from raw numbers and strings to display text: byte counts and millisecond
 * spans to scaled labels with two decimals, a string's bytes re-read as ISO-8859-1, second counts
 * and epoch milliseconds to HH:mm:ss, and a yyyy-MM month to its first and last day. The
 * constructor is private and every method is static; ToolUtil.writeLogFile uses
 * currentTime2MyFormat to stamp its log lines.
 */
package com.zenreren.remoteconference.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

// 转换工具类
public final class TransUtils {
    /**
     * Bytes per step between size units.
     */
    private static final int STOREUNIT = 1024;
    /**
     * Seconds per minute and minutes per hour.
     */
    private static final int TIMEUNIT = 60;
    /**
     * getFormatTime divides its argument by this, so that argument is in milliseconds.
     */
    private static final int TIMEMSUNIT = 1000;

    private TransUtils() {

    }

    /*
  转换文件大小
   */
    public static String getFormatSize(double size) {
        String formatSize = "";
        // Divides by 1024 step by step and stops at the first unit whose value is below 1024, e.g.
        // 1536 bytes gives 1.5 and then "1.50 KB".
        double kiloByte = size / STOREUNIT;
        if (kiloByte < 1) {
            // Below 1024 the raw double is printed, so 500 gives "500.0 Byte".
            formatSize = size + " Byte";
            return formatSize;
        }

        double megaByte = kiloByte / STOREUNIT;
        if (megaByte < 1) {
            // Going through Double.toString makes HALF_UP round the printed decimal rather than
            // the exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            formatSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB";
            return formatSize;
        }

        double gigaByte = megaByte / STOREUNIT;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            formatSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB";
            return formatSize;
        }
        double teraBytes = gigaByte / STOREUNIT;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            formatSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB";
            return formatSize;
        }
        // Sizes of 1024 GB and above stay in TB, with no larger unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        formatSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + " TB";
        return formatSize;
    }

    public static String getFormatTime(long second) {
        String formatTime = "";
        // For example, 90000 is 90 seconds, then 1.5 minutes, giving "1.50 MIN", while 500 gives
        // "500 MS".
        double intervalTime = (double) second / TIMEMSUNIT;
        if (intervalTime < 1) {
            formatTime = second + " MS";
            return formatTime;
        }
        double intervalTimeMin = intervalTime / TIMEUNIT;
        if (intervalTimeMin < 1) {
            BigDecimal result1 = new BigDecimal(
                    Double.toString(intervalTime));
            formatTime = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " SEC";
            return formatTime;
        }
        double intervalTimeHour = intervalTimeMin / TIMEUNIT;
        if (intervalTimeHour < 1) {
            BigDecimal result2 = new BigDecimal(
                    Double.toString(intervalTimeMin));
            formatTime = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MIN";

            return formatTime;
        }
        // An hour or more stays in hours, so two days read "48.00 H".
        BigDecimal result3 = new BigDecimal(Double.toString(intervalTimeHour));
        formatTime = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + " H";
        return formatTime;
    }

    /**
     * 字符串转码.
     * @param str str
     * @param encoding encoding
     * @return str
     */
    public static String convertString(String str, String encoding) {
        try {
            // Encodes str in the given charset and reads those bytes back as ISO-8859-1, one char
            // per byte, so a UTF-8 "é" becomes two chars; an unsupported encoding returns str
            // unchanged.
            return new String(str.getBytes(encoding), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * @param time 时间 HH:mm:ss
     */
    public static String getTime2MyFormat(long time) {
        // time is taken as seconds and formatted in GMT, so a span reads as a clock: 3725 gives
        // "01:02:05", and 24 hours or more wrap, e.g. 90000 gives "01:00:00".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        long newTime = time*1000;
        String dateString = formatter.format(newTime);
        return dateString;
    }
    /**
     * @param time
     * @return HH:mm:ss
     */
    public static String currentTime2MyFormat(long time) {
        String defaultTimeZone = "Asia/Shanghai";
        // The zone is set on this formatter only, so the JVM default zone stays as it is.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone(defaultTimeZone));
        // time is epoch milliseconds, and only the time of day is kept.
        String dateString = formatter.format(time);
        return dateString;
    }

    /**
     * @param month yyyy-MM
     * @return the month's first and last day, yyyyMMdd
     */
    public static String[] monthFirstAndLastDay(String month) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; the time-of-day fields keep the
        // current time, which the yyyyMMdd pattern ignores.
        c.set(Integer.parseInt(month.split("-")[0]), Integer.parseInt(month.split("-")[1]) - 1, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String first = format.format(c.getTime());
        // getActualMaximum follows month length and leap years, so February of a leap year ends on
        // day 29.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{first, format.format(c.getTime())};
    }
}
