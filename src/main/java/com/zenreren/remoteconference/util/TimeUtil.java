/*
 * Time helpers built on SimpleDateFormat and the device clock. Two methods compare an "HH:mm"
 * string with the current time as minutes of the day. Others parse or format "yyyy-MM-dd HH:mm"
 * strings, drive a per-second countdown through a callback, and format second counts as clock
 * text.
 */
package com.zenreren.remoteconference.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private static String dateFormatYMDHMS = "yyyy-MM-dd HH:mm";

    /**
     * 方法描述  比较时间
     * @param startTime 开始时间
     */
    public static boolean isAfterNow(String startTime){
        // Only the hour and minute count; the date is dropped. For example, "x 10:15" becomes
        // "10:15", which is 615 minutes; at 09:30 (570), 570 < 615 gives true. A number parse
        // failure yields false.
        try {
            //防止传递过来带日期的时间，只取时分部分
            if (startTime.contains(" ")){
                startTime = startTime.split(" ")[1];
            }
            startTime = ToolUtil.decodeJson(startTime);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String date = sdf.format(new java.util.Date());
            //把当前时间变为分钟
            int nowStartTime = Integer.parseInt(date.split(":")[0]) * 60 + Integer.parseInt(date.split(":")[1]);
            //把传递过来的时间转换为分钟
            int setTime = Integer.parseInt(startTime.split(":")[0]) * 60 + Integer.parseInt(startTime.split(":")[1]);
            //判断返回
            return nowStartTime < setTime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * 相差的时间
     */
    public static String diffTime(String endTime) {

        // Returns the end time minus now, in minutes, as text. At 09:30, "11:45" gives 135, which
        // becomes "2小时15分钟". "11:30" gives exactly "2小时". A past time keeps its sign, so "09:10"
        // gives "-20分钟".
        try {
            //防止传递过来带日期的时间，只取时分部分
            if (endTime.contains(" ")){
                endTime = endTime.split(" ")[1];
            }
            endTime = ToolUtil.decodeJson(endTime);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String date = sdf.format(new java.util.Date());
            int nowStartTime = Integer.parseInt(date.split(":")[0]) * 60 + Integer.parseInt(date.split(":")[1]);
            int setTime = Integer.parseInt(endTime.split(":")[0]) * 60 + Integer.parseInt(endTime.split(":")[1]);
            int diffTime = (setTime - nowStartTime);
            if (diffTime >= 60){
                int i = diffTime / 60;
                int k = diffTime % 60;
                return i+"小时"+(k == 0 ? "" : (k+"分钟"));
            }else {
                return diffTime%60+"分钟";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0分钟";
        }
    }

    /**
     * 获取指定时间的毫秒数
     *
     * @param time 需要转换的时间
     * @return 返回的毫秒数
     */
    public static long getTime(String time) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(dateFormatYMDHMS);
        long millonSeconds = 0;
        try {
            // A malformed string is printed and 0 is returned, which callers cannot tell from the
            // epoch itself.
            millonSeconds = sDateFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return millonSeconds;
    }

    /**
     * 方法描述 更新时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMDHMS);
        return sdf.format(new Date());
    }

    /**
     * Holds the countdown length in seconds; countDown writes it each time it runs.
     */
    public static class TimeBean{
        private long difference;//时间差
    }


    /**
     * 倒计时 以时间差为倒计时时长 单位为秒
     *
     * @param endtime 结束时间  格式 yyyy-MM-dd HH:mm
     */
    public static void countDown(String endtime, final TimeBean bean, final ConutDownCallback conutDownCallback) {
        // The first callback fires at once with the remaining seconds, or 0 if the end is past. A
        // CountDownTimer then reports whole seconds left about once a second, and 0 on finish. A
        // timer starts only when time remains. On a parse failure the callback is never called.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatYMDHMS);
        Date endDate = null;
        try {
            endDate = dateFormat.parse(endtime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Date curDate = new Date();
        bean.difference = (endDate.getTime() - curDate.getTime()) / 1000;
        if (bean.difference >= 0) {
            conutDownCallback.countDown(bean.difference);
        } else {
            conutDownCallback.countDown(0);
        }

        if (bean.difference > 0) {
            new CountDownTimer(bean.difference * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    conutDownCallback.countDown(millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    conutDownCallback.countDown(0);
                }

            }.start();
        }

    }

    public interface ConutDownCallback {
        void countDown(long time);
    }

      /**
       * 格式化时间
       * duration 单位为秒
       * **/
    
    public static String getDuration(int duration) {
    	
    	// Negative input is treated as 0. The hour field appears only when nonzero: 3725 gives
    	// "01:02:05", 65 gives "01:05".
    	if(duration < 0) {
    		duration = 0;
    	}
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        StringBuffer duff = new StringBuffer();
        if (hour > 0) {
            duff.append(addZeroPrefix(hour));
            duff.append(":");
        }

        duff.append(addZeroPrefix(minute));
        duff.append(":");
        duff.append(addZeroPrefix(second));
        return duff.toString();
    }

    private static String addZeroPrefix(int value) {
        // Pads single digits to two places, so 5 becomes "05"; values of 10 or more, and
        // negatives, are left unchanged.
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }
}
