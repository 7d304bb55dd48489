/*
 * Static helpers for the conference client, gathered in one class: URL-style encoding and
 * decoding, shell ping checks, URL host, port and IP rewriting, file size, type and name helpers,
 * time and duration formatting, appending TCP or UDP log lines under external storage, launching
 * an external document viewer, and a digit-coded string decoder. The only shared state is the
 * fixed log directory path, which writeLogFile alone uses, so the methods can be called in any
 * order. Where an exception is caught, it is printed or ignored and the method falls back to null,
 * an empty string, 0 or false.
 */
package com.zenreren.remoteconference.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.zenreren.remoteconference.common.ConstDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtil {

    /**
     * Directory for the TCP and UDP log files, resolved once when the class loads from the
     * external storage root; writeLogFile creates it on demand.
     */
    private static String logFilePath = Environment
            .getExternalStorageDirectory() + "/conference2/";

    /**
     * Percent-decodes s as UTF-8, so "+" becomes a space and "%2F" becomes "/". Null or empty
     * input yields an empty string, while the UTF-8 failure branch yields null.
     */
    public static String decodeJson(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return URLDecoder.decode(s, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        return "";
    }

    /**
     * encode
     */
    public static String encodeJson(String s) {
        // URLEncoder escapes everything but letters, digits and a few marks. Slashes and colons
        // are then restored, and "+" becomes %20, so "a b/c:d" gives "a%20b/c:d". A literal "+" in
        // s was already turned into "%2B", so only spaces are affected by the last replace.
        try {
            return URLEncoder.encode(s, "utf-8").replace("%2F", "/")
                    .replace("%3A", ":").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the system ping once (-c 1) with a 3 second deadline (-w 3) and returns true only if
     * the process exits with status 0; the output is read only to log it.
     */
    public final static boolean ping(String ip) {
        // Text label used only for the log line written in finally.
        String result = null;
        Process p = null;
        BufferedReader in = null;
        try {
            // -c 是指ping的次数，-w 以秒为单位指定超时间隔
            p = Runtime.getRuntime().exec("ping -c 1 -w 3 " + ip);

            // The output is drained before waitFor so the child cannot stall on a full pipe.
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            Log.d("------ping-----", "result content : " + buffer.toString());
            // ping的状态
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                // Returning here still runs the finally block, which destroys the process and logs
                // "success".
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            if (p != null) {
                p.destroy();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            Log.d("----result---", "result = " + result);
        }
        // Reached on a non-zero exit status or any caught exception.
        return false;
    }

    /**
     * 发送指定次数的Ping测试包
     */
    public static boolean ping(String ip, int sendNum, StringBuffer buffer) {
        // Sends sendNum echo requests with no deadline, so the call blocks until ping ends. Each
        // output line and the status messages are appended to buffer when it is non-null.
        boolean isSuccess = false;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // For example, sendNum 4 builds "ping -c 4 " followed by ip.
            String command = "ping " + "-c " + sendNum + " " + ip;
            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                append(buffer, "ping fail:process is null.");
                return false;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                append(buffer, line);
            }
            int status = process.waitFor();
            if (status == 0) {
                append(buffer, "exec cmd success:" + command);
                isSuccess = true;
            } else {
                append(buffer, "exec cmd fail.");
            }
            // Written after either status message, so a reader of buffer can tell that the run
            // completed.
            append(buffer, "exec finished.");
        } catch (IOException e) {
            // Exceptions return false without writing a message, so buffer may hold partial
            // output.
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return isSuccess;
    }

    /**
     * A null buffer makes this a no-op, so callers of ping may pass null to skip collecting
     * output; each entry ends with a newline.
     */
    private static void append(StringBuffer buffer, String str) {
        if (buffer != null) {
            buffer.append(str + "\n");
        }
    }

    /**
     * True only if something exists at fileName; any exception during the check, including the
     * NullPointerException from a null name, gives false.
     */
    public static boolean fileIsExists(String fileName) {
        boolean isFlag = true;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return isFlag;
    }

    /**
     * 获取替换外网IP
     *
     * @param url
     * @return
     */
    public static String getreplaseInternetIp(String url) {

        Pattern pattern = Pattern
                .compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
        Matcher matcher = pattern.matcher(url);

        String ip = "";
        String newUrl="";
        if (matcher.find()) {
            ip = matcher.group(0);// 获取IP
            // String.replace swaps every occurrence of the matched text, not only the first, for
            // ConstDefine.LiveInternetIP, keeping the scheme, port and path around it.
            newUrl=url.replace(ip, ConstDefine.LiveInternetIP);
            System.out.println("ip: " + ip);
            System.out.println("ip new :" +newUrl);
        } else {
            System.out.println("no match");
        }
        // Empty when no address-like run is found, rather than the unchanged url.
        return newUrl;
    }

    public static String analysisDomainname(String url) {
        try {
            URL myURL = new URL(url);
            return myURL.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int analysisDomainPort(String url) {
        try {
            URL myURL = new URL(url);
            return myURL.getPort();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 转码支持url中的汉文字符转码
     *
     * @param url
     * @return
     */
    public static String transEncodeUrl(String url) {
        // Same transformation as encodeJson, but the fallback is an empty string instead of null.
        try {
            return URLEncoder.encode(url, "utf-8").replace("%2F", "/")
                    .replace("%3A", ":").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatFileSize(long fileS) {// 转换文件大小
        DecimalFormat df;
        // The pattern is chosen from the remainder modulo 1024, not from the scaled value: 1536
        // bytes (remainder 512) gives "1.5K", while 1074 bytes (remainder 50) gives "1K".
        if (fileS % 1024 < 100) {
            df = new DecimalFormat("#");
        } else {
            df = new DecimalFormat("#.0");
        }
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0K";
        } else if (fileS < 1024) {
            fileSizeString = "1K";
        } else if (fileS < 1048576) {
            // 1048576 is 1024 squared and 1073741824 is 1024 cubed; sizes at or above them switch
            // to M and then G.
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Maps the text from the last dot on, compared case-insensitively, to a numeric category: 1
     * for the video group, 2 audio, 6 word-processor documents, 9 spreadsheets, 7 presentations, 8
     * PDF, 4 images, 3 HTML or text, and 5 for anything else.
     */
    public static int whatFileType(String url) {
        // The suffix keeps its dot, so "a/b.MP4" gives ".MP4", which matches ".mp4" and returns 1.
        // "a.b/c" gives ".b/c" and returns 5. With no dot, lastIndexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        String fileTail = url.substring(url.lastIndexOf("."), url.length());
        if (fileTail.equalsIgnoreCase(".wmv")
                || fileTail.equalsIgnoreCase(".rm")
                || fileTail.equalsIgnoreCase(".mpg")
                || fileTail.equalsIgnoreCase(".mpeg")
                || fileTail.equalsIgnoreCase(".avi")
                || fileTail.equalsIgnoreCase(".swf")
                || fileTail.equalsIgnoreCase(".flv")
                || fileTail.equalsIgnoreCase(".dat")
                || fileTail.equalsIgnoreCase(".rmvb")
                || fileTail.equalsIgnoreCase(".mp4")
                || fileTail.equalsIgnoreCase(".mkv")
                || fileTail.equalsIgnoreCase(".3gp")
                || fileTail.equalsIgnoreCase(".asf")
                || fileTail.equalsIgnoreCase(".mov")) {
            return 1;
        } else if (fileTail.equalsIgnoreCase(".mp3")
                || fileTail.equalsIgnoreCase(".wav")
                || fileTail.equalsIgnoreCase(".aac")
                || fileTail.equalsIgnoreCase(".wma")
                || fileTail.equalsIgnoreCase(".flac")
                || fileTail.equalsIgnoreCase(".m4a")) {
            return 2;
        } else if (fileTail.equalsIgnoreCase(".doc")
                || fileTail.equalsIgnoreCase(".docx")
                || fileTail.equalsIgnoreCase(".wps")
                || fileTail.equalsIgnoreCase(".docm")
                || fileTail.equalsIgnoreCase(".dotm")
                || fileTail.equalsIgnoreCase(".dot")) {
            return 6;
        } else if (fileTail.equalsIgnoreCase(".xls")
                || fileTail.equalsIgnoreCase(".xlt")
                || fileTail.equalsIgnoreCase(".xlsx")
                || fileTail.equalsIgnoreCase(".xlsm")
                || fileTail.equalsIgnoreCase(".xltm")
                || fileTail.equalsIgnoreCase(".et")) {
            return 9;
        } else if (fileTail.equalsIgnoreCase(".ppt")
                || fileTail.equalsIgnoreCase(".pptx")) {
            return 7;
        } else if (fileTail.equalsIgnoreCase(".pdf")) {
            return 8;
        } else if (fileTail.equalsIgnoreCase(".jpg")
                || fileTail.equalsIgnoreCase(".png")
                || fileTail.equalsIgnoreCase(".jpeg")
                || fileTail.equalsIgnoreCase(".bmp")) {
            return 4;
        } else if (fileTail.equalsIgnoreCase(".html")
                || fileTail.equalsIgnoreCase(".htm")
                || fileTail.equalsIgnoreCase(".txt")) {
            return 3;
        } else {
            return 5;// 其他类型文件
        }
    }

    /**
     * 写入log日志
     *
     * @param msg
     * @param type 0 是tcplog日志 1 udplog日志
     */
    public static void writeLogFile(String msg, int type) {
        // Creates the directory on first use; if that fails, the later FileWriter open throws and
        // its IOException is printed.
        File dir = new File(logFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File logFile = null;
        if (type == 0) {
            logFile = new File(logFilePath + "TCPLog" + ".txt");
        } else if (type == 1) {
            logFile = new File(logFilePath + "UDPLog" + ".txt");
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            // Append mode, so each call adds one entry after the earlier ones instead of
            // truncating the file.
            fileWriter = new FileWriter(logFile, true);
            String currentTime = TransUtils.currentTime2MyFormat(System
                    .currentTimeMillis());
            // Each entry starts with the HH:mm:ss time in the Asia/Shanghai zone from
            // TransUtils.currentTime2MyFormat, with no date, and ends with a carriage return only.
            fileWriter.write(currentTime + "：" + msg + "\r");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when write throws.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * 判断app是否安装
     *
     * @param context
     * @param packageName 包名
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Copies every installed package name, then checks containment; a null list from the
            // package manager leaves pName empty, so the result is false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    public static String getFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName;
            // split drops trailing empty strings, so "a/b/" yields "b" rather than an empty name.
            String[] fileUrls = url.split("/");
            fileName = fileUrls[fileUrls.length - 1];
            return fileName;
        }
        return "";
    }

    /**
     * Formats the current moment in the device's default time zone; a new formatter on each call
     * means no SimpleDateFormat instance is shared between threads.
     */
    public static String getRequestTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 打开文件
     *
     * @param filePath
     */
    public static void openfile(String filePath, Context context) {
        // Builds an explicit intent for a fixed viewer activity, named by package and class, with
        // the file as its data URI and option extras read by that viewer.
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "ReadOnly"); // 打开模式
        bundle.putBoolean("SendCloseBroad", true); // 关闭时是否发送广播
        bundle.putString("ThirdPackage", "com.zenreren.afterclassondemand"); //第三方应用的包名，用于对改应用合法性的验证
        bundle.putBoolean("ClearBuffer", true); // 清除上次的阅读记录
        bundle.putBoolean("ClearTrace", true);//清除阅读记录

        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        // filePath is parsed as given, so a plain path yields a URI with no scheme.
        intent.setData(Uri.parse(filePath));
        intent.putExtras(bundle);
        try {
            // If the viewer is not installed, the ActivityNotFoundException is printed and nothing
            // opens; isAppInstalled can check beforehand.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // plus 0.5 is 23.0, giving 23.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns the same output as formatFileSize for every input; only the zero case is handled
     * before the formatter is built.
     */
    public static String formetFileSize(long fileS) {
        if (fileS == 0) {
            return "0K";
        }
        String fileSizeString = "";
        DecimalFormat df;
        if (fileS % 1024 < 100) {
            df = new DecimalFormat("#");
        } else {
            df = new DecimalFormat("#.0");
        }
        if (fileS < 1024) {
            fileSizeString = "1K";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取时间 小时:分钟:秒
     */
    public static String getDuration(int seconds) {

        StringBuffer sb = new StringBuffer();

        // Negative input is clamped, so the shortest result is "00:00".
        if (seconds < 0) {
            seconds = 0;
        }

        // For example, 3725 seconds gives hour 1, remainder 125, minute 2 and second 5, so
        // "01:02:05"; 125 seconds gives "02:05" because a zero hour field is left out.
        int hour = seconds / 3600;
        int temp = seconds % 3600;
        int minute = temp / 60;
        int second = temp % 60;

        if (hour > 0) {
            sb.append(addZeroPrefix(hour)).append(":");
        }
        sb.append(addZeroPrefix(minute)).append(":");
        sb.append(addZeroPrefix(second));

        return sb.toString();
    }

    /**
     * Pads values 0 to 9 to two digits; larger values, such as 100 hours, print in full.
     */
    private static String addZeroPrefix(int second) {
        return second < 10 ? "0" + second : second + "";
    }

    /**
     * 获取当前时间:格式：yyyy-MM-dd HH:mm:ss
     */
    public static String currentTime() {
        // Same format and zone as getRequestTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String analyseLocalPath(String localUrl, String statusIp) {
        if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(statusIp)) {
            return null;
        }
        // Takes what follows the first "//"; a localUrl without "//" makes the split return one
        // element, and index 1 throws.
        String strSplit = localUrl.split("//")[1];
        // Drops the host, meaning the text before the first ":" or "/", and keeps everything from
        // that character on.
        String portSuffix = strSplit.substring(strSplit
                .split("[:/]")[0].length());
        if (statusIp.contains("http://")) {
            statusIp = statusIp.replace("http://", "");
        }
        String liveUrl = "http://" + statusIp + portSuffix;
        return liveUrl;
    }

    /**
     * Same result as analysisDomainname, but only MalformedURLException is caught here;
     * analysisDomainname catches any exception.
     */
    public static String analysisDomainHost(String url) {
        try {
            URL myURL = new URL(url);
            return myURL.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Date part only, in the default time zone.
     */
    public static String getyyyyMMddTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Returns 0 when nothing exists at the path, so a missing file and an empty one look the same.
     */
    public static long getFileSize(String url) {
        File file = new File(url);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Zero-pads the month and day of a "-"-separated date, e.g. parts "3" and "7" become "03" and
     * "07", while the year part is kept as written. Fewer than three parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static String decoZero(String date) {
        if (!TextUtils.isEmpty(date)) {
            String month = date.split("-")[1];
            String day = date.split("-")[2];
            // parseInt also drops extra leading zeros, so "007" becomes "07"; values of 10 or more
            // keep their original text.
            if (Integer.parseInt(month) < 10) {
                month = "0" + Integer.parseInt(month);
            }
            if (Integer.parseInt(day) < 10) {
                day = "0" + Integer.parseInt(day);
            }
            date = String.format("%s-%s-%s", date.split("-")[0], month, day);
            return date;
        }
        return "";
    }

    /**
     *
     * @methodName 是否视频会议回放类型资源
     * @param url
     * @param resStatus
     * @return
     */
    public static boolean isVideoConferenceRes(String url,int resStatus){
        // True only when url ends with ".flv" or ".mp4", matched case-sensitively unlike
        // whatFileType, and resStatus is anything other than 1.
        if (!TextUtils.isEmpty(url)) {
            if ((url.endsWith(".flv") ||
                    url.endsWith(".mp4")) &&
                    (resStatus != 1)) {
                return true;
            }
        }
        return false;
    }


    public static void setLeftDrawableWidth(Context context, int drawableResourceID,
                                            TextView itemEntity, int widthSize) {
        Drawable logiDrawable = context.getResources().getDrawable(
                drawableResourceID);
        // setCompoundDrawables uses the bounds already set on the drawable, so it is sized here to
        // a widthSize square before being placed on the left, with the other three sides cleared.
        logiDrawable.setBounds(0, 0, widthSize, widthSize);
        itemEntity.setCompoundDrawables(logiDrawable, null, null, null);
    }

    /**
     * Decodes a digit string into text; null or empty input gives null, and any parse or index
     * error gives "". For example, "1016621" gives width 1 and offset 0, so the count is "1" and
     * "6621" remains. The pair "21" then reads the 2 digits "66" and subtracts 1, giving code 65,
     * "A".
     */
    public static String lgMgr_ParamDecrypt(String strParm) {
        if (!TextUtils.isEmpty(strParm)) {
            String strParmT = strParm.trim();
            String strReturn = "";
            if ("" == strParmT)
                return strReturn;
            try {
                // The first two digits give the width and the offset of a count field inside the
                // rest of the string.
                int nNum1 = Integer.valueOf(strParm.substring(0, 1));
                int nNum2 = Integer.valueOf(strParm.substring(1, 2));
                StringBuilder strParmBuild = new StringBuilder();
                strParmBuild.append(strParm.substring(2));
                // nLocation is the number of characters to produce, read from nNum1 digits
                // starting nNum2 characters into the rest.
                int nLocation = Integer.valueOf(strParmBuild.substring(nNum2, nNum2 + nNum1));
                String strParm1 = strParmBuild.toString();
                // The count field is cut out, leaving the code digits followed by the pair table.
                strParmBuild.delete(0, strParm1.length());
                strParmBuild.append(strParm1.substring(0, nNum2));
                strParmBuild.append(strParm1.substring(nNum2 + nNum1));
                String strParmT1 = strParmBuild.toString();
                StringBuilder StrLengthBuild = new StringBuilder();
                // The last 2*nLocation characters form pairs: a digit saying how many code digits
                // to read and a digit to subtract.
                StrLengthBuild.append(strParmT1.substring(strParmT1.length() - 2 * nLocation));
                StringBuilder strUrlBuild = new StringBuilder();
                for (int i = 0; i < nLocation; i++) {
                    int nCodeLen = Integer.valueOf(StrLengthBuild.toString().substring(0, 1));
                    int nGap = Integer.valueOf(StrLengthBuild.toString().substring(1, 2));
                    StrLengthBuild.delete(0, 2);
                    // Codes are consumed from the front of the remaining text, one group per
                    // output character.
                    int nCode = Integer.valueOf(strParmBuild.substring(0, nCodeLen));
                    strParmBuild.delete(0, nCodeLen);
                    // Each output character is its decimal code minus its gap.
                    char cCode = (char) (nCode - nGap);
                    strUrlBuild.append(cCode);
                }
                return strUrlBuild.toString();
            } catch (Exception e) {

            }
            // Reached after any exception in the block above.
            return strReturn;
        } else {
            return null;
        }
    }
}
