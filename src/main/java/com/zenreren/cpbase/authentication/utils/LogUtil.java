/*
 * Forwards messages at five priorities to android.util.Log and can also append them to a per-day
 * text file under external storage. Every public v, d, i, w and e overload funnels into llog. llog
 * does nothing unless isShowLog is set, can prefix the caller's file, line and method, and can
 * write to the file before printing. The switches are static fields shared by the whole process
 * and all start false, so init or openAll has to run before anything is logged.
 */
package com.zenreren.cpbase.authentication.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static final String TAG = "LogUtil";

    private static LogUtil mLogUtil; // 单例
    private static String defaultMsg = "";

    public static boolean isShowLog;// 是否显示log
    public static boolean isShowLogClassInfo;// 是否在log中 显示类的信息

    public static boolean iswriteToFile;//控制是否将log信息存储到文件中
    /**
     * Nothing here assigns this, so the class-info branch of llog keeps the passed tag or TAG
     * instead of switching to the caller's file name.
     */
    private static boolean isUseDefaultTag = true;//是否使用log类的默认tag

    /**
     * These codes match the cases of the switch in llog one to one; any other value would print
     * nothing to logcat.
     */
    private static final int VERBOSE = 1;//log_v,优先级由低到高
    private static final int DEBUG = 2;//log_d,
    private static final int INFO = 3;//log_i,
    private static final int WARN = 4;//log_w,
    private static final int ERROR = 5;//log_e,

    /**
     * Evaluated once when the class loads, so files land in a zenreren folder at the root of
     * external storage.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "zenreren" + File.separator;//日志文件根目录

    private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件的文件名

    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 写入日志文件日志时间的格式
    /**
     * Date-only pattern used as the prefix of the file name, so each calendar day gets its own
     * file: the formatted date followed by MYLOGFILEName.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");//日志文件的格式

    /**
     * Lazily created without synchronization; the logging methods are static and do not use this
     * instance.
     */
    public static LogUtil getInstance() {
        if (mLogUtil == null) {
            mLogUtil = new LogUtil();
        }
        return mLogUtil;
    }

    public static void init(boolean isshow) {
        isShowLog = isshow;
    }

    /**
     * The message given here is what the no-argument v, d, i, w and e overloads log.
     */
    public static void init(boolean isshow, String Msg) {
        isShowLog = isshow;
        defaultMsg = Msg;
    }

    /**
     * Enables logcat output, caller info and file writing together.
     */
    public static void openAll() {
        isShowLog = true;
        isShowLogClassInfo = true;
        iswriteToFile = true;
    }

    /**
     * verbose
     */
    public static void v() {
        llog(VERBOSE, null, defaultMsg);
    }

    public static void v(Object msg) {
        llog(VERBOSE, null, msg);
    }

    public static void v(String tag, Object msg) {
        llog(VERBOSE, tag, msg);
    }

    /**
     * debug
     */
    public static void d() {
        llog(DEBUG, null, defaultMsg);
    }

    public static void d(Object msg) {
        llog(DEBUG, null, msg);
    }

    public static void d(String tag, Object msg) {
        llog(DEBUG, tag, msg);
    }

    /**
     * info
     */
    public static void i() {
        llog(INFO, null, defaultMsg);
    }

    public static void i(Object msg) {
        llog(INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        llog(INFO, tag, msg);
    }

    /**
     * warn
     */
    public static void w() {
        llog(WARN, null, defaultMsg);
    }

    public static void w(Object msg) {
        llog(WARN, null, msg);
    }

    public static void w(String tag, Object msg) {
        llog(WARN, tag, msg);
    }
    /**
     * error
     */
    public static void e() {
        llog(ERROR, null, defaultMsg);
    }

    public static void e(Object msg) {
        llog(ERROR, null, msg);
    }

    public static void e(String tag, Object msg) {
        llog(ERROR, tag, msg);
    }

    private static void llog(int type, String tagStr, Object msg) {

        // Returning early means no string is built and nothing is written to the file while
        // logging is off.
        if (!isShowLog) {
            return;
        }
        String msgStr = null;
        StringBuilder builder = new StringBuilder();
        // A null tag falls back to "LogUtil".
        String tag = tagStr == null ? TAG : tagStr;
        if (isShowLogClassInfo) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Index 4 is taken as the code that called a public v, d, i, w or e overload, which
            // relies on exactly one such overload sitting between that caller and llog; calling
            // llog through another wrapper would report the wrong frame.
            String logClass = stackTraceElements[4].getFileName();
            String methodName = stackTraceElements[4].getMethodName();
            // Capitalizes only the first letter, for example onCreate becomes OnCreate.
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            int logLine = stackTraceElements[4].getLineNumber();
            tag = isUseDefaultTag ? tag : (tagStr == null ? logClass : tagStr);

            builder.append("[ (");
            // Produces a prefix such as "[ (MainActivity.java:42)#OnCreate ] " ahead of the
            // message text.
            builder.append(logClass).append(":").append(logLine).append(")#")
                    .append(methodName).append(" ] ");
        }

        // A null message is replaced by placeholder text, so a null message still produces a log
        // line.
        msgStr = msg == null ? "Log with null Object" : msg.toString();
        if (msgStr != null) {
            builder.append(msgStr);
        }

        String logStr = builder.toString();
        if (iswriteToFile) {
            // This passes tagStr, not the resolved tag, so an untagged message is written to the
            // file with the text null in its tag column.
            writeLogtoFile(tagStr, logStr);// 打印到日志文件中
        }

        switch (type) {
            case VERBOSE:
                android.util.Log.v(tag, logStr);
                break;
            case DEBUG:
                android.util.Log.d(tag, logStr);
                break;
            case INFO:
                android.util.Log.i(tag, logStr);
                break;
            case WARN:
                android.util.Log.w(tag, logStr);
                break;
            case ERROR:
                android.util.Log.e(tag, logStr);
                break;
        }

    }

    /**
     * 打开日志文件并写入日志
     *
     * @param mylogtype 日志tag
     * @param text      日志内容
     */
    private static void writeLogtoFile(String mylogtype, String text) {// 新建或打开日志文件
        // Because llog checks the same flag, this check only matters if the method gets other
        // callers.
        if (iswriteToFile) {
            File dir = new File(LOG_PATH);
            if (!dir.exists()){
                dir.mkdirs();
            }
            Date nowTime = new Date();
            String needWriteFiel = logfile.format(nowTime);
            // Each file line is the timestamp, four spaces, the tag, four spaces, then the text.
            String needWriteMessage = myLogSdf.format(nowTime) + "    "
                    + mylogtype + "    " + text;

            File myLogFile = new File(dir, needWriteFiel + MYLOGFILEName);
            if (!myLogFile.getParentFile().exists()) {

                android.util.Log.e(TAG, TAG + "日志文件夹为创建，开始创建文件夹！！！");
                myLogFile.getParentFile().mkdirs();
            }
            if (!myLogFile.exists()) {
                try {
                    // A failure here is only logged; the FileWriter below still tries to open the
                    // file, and its own IOException is caught.
                    myLogFile.createNewFile();
                } catch (IOException e) {
                    android.util.Log.e(TAG, TAG + "创建日志文件失败");
                    e.printStackTrace();
                }
            }
            FileWriter filerWriter = null;
            try {

                // Append mode makes each call add one line to the day's file instead of replacing
                // it.
                filerWriter = new FileWriter(myLogFile, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
                // Closing the BufferedWriter flushes the line and closes the FileWriter; the
                // finally block covers the case where write throws before this close.
                bufWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (filerWriter != null) {
                    try {
                        filerWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
