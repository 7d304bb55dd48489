/*
 * Builds signed streaming and playback URLs and offers small date, file and icon helpers. The URL
 * methods share one pattern: take a time in Unix seconds, hash a "path-time-0-0-key" string with
 * MD5, and append the time and the hash as the auth_key query parameter, so the key itself is not
 * part of the returned URL. The recorded-video pair also percent-encodes Chinese characters before
 * hashing and runs a final Uri.encode pass. All members are static and keep no state, and each
 * date method makes its own SimpleDateFormat in the default time zone.
 */
package com.zenreren.remoteconference.util;

import android.net.Uri;
import android.text.TextUtils;

import com.allen.library.utils.MD5;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.BaseApplication;
import com.zenreren.remoteconference.common.ConstDefine;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * @param appName 直播三级域名
     * @param scr 转码后设备ID通道

     * @return 返回直播地址
     */
    public static String analyseInternetIp(String appName, String scr){
        if(TextUtils.isEmpty(appName)){
            KLog.e("appName is null");
            return null;
        }
        if(TextUtils.isEmpty(scr)){
            KLog.e("scr is null");
            return null;
        }
        // The time is the current second with no validity offset added, unlike the playback
        // overload; it goes into both the hashed string and auth_key, so both must use this one
        // value.
        long time = getTimeSeconds();
        String InteranetStr = String.format("/%s/%s-%d-0-0-%s", appName, scr, time, "YOUR_PUSH_AUTH_KEY");
        // Hash input example: appName "app1" and scr "dev01" at time 1000 give
        // "/app1/dev01-1000-0-0-" followed by the key.
        String md5Key = MD5.EncoderByMd5(InteranetStr);
        String internetUrl = String.format("rtmp://push.example/%s/%s?auth_key=%d-0-0-%s", appName, scr, time, md5Key);
        return internetUrl;
    }

    /**
     *
     * @param urlPath 应用名
     * @param urlPathHead 原始地址
     * @param definition 清晰度
     *
     * @return 返回直播播放地址
     */
    public static String analyseInternetIp(String urlPath, String urlPathHead, Definition definition){
        // Requires a non-null definition and a urlPathHead with at least three slash-separated
        // segments after "//"; otherwise name() or the [2] index throws.
        if(TextUtils.isEmpty(urlPath)){
            KLog.e("appName is null");
            return null;
        }
        if(TextUtils.isEmpty(urlPathHead)){
            KLog.e("scr is null");
            return null;
        }

        // The lowercased app name goes into both the hash and the URL, so the two stay consistent.
        String appName=urlPath.toLowerCase();
        String scrName = urlPathHead.split("//")[1];
        scrName =scrName.split("/")[2];
        scrName = scrName + "_"+ definition.name();
        // 密钥
        String CdnKey = ConstDefine.LIVE_CDN_KEY;
        // 时间戳
        long time = (long)(System.currentTimeMillis() / 1000) + ConstDefine.LIVE_CDN_VALIDTIME;
        // The signed path uses a fixed /live prefix and joins app and stream with a hyphen, e.g.
        // "/live/room-dev01_lhd-5000-0-0-" plus the CDN key; the URL below has to keep exactly
        // this path for the hash to match.
        String InteranetStr = String.format("/live/%s-%s-%d-0-0-%s", appName, scrName, time, CdnKey);
        String md5Key1 = MD5Util.getMD5(InteranetStr);
        String internetUrl = String.format("rtmp://%s/live/%s-%s?auth_key=%d-0-0-%s", ConstDefine.LIVE_CDN_DORMAIN, appName, scrName, time, md5Key1);
        KLog.w("播放地址为-->"+internetUrl);
        return internetUrl;
    }

    //录播地址鉴权
    public static String analyseBodCdnUrl(String urlPath,int BOD_VALID_TIME, String BOD_PRIVATEKEY,String BOD_DOMAIN_NAME) {
        // An empty result from decodeJson ends the method with null before any splitting.
        String pAuthPath = ToolUtil.decodeJson(urlPath);
        if (TextUtils.isEmpty(pAuthPath)) return null;

        // http://cdn.example/30100000/201604/0421/server107/0001.mp4
        // 鉴权路径  /30100000/201604/0421/server107/0001.mp4

        String fullPath = pAuthPath.split("//")[1];
        // Everything before the first '/' after the scheme is the host; cutting its length off
        // leaves a path that starts with '/', and that path is what gets signed.
        String subpath = fullPath.split("/")[0];
        String authPath = fullPath.substring(subpath.length(), fullPath.length());  //移除域名部分
        int validTime = BOD_VALID_TIME;
        // Only the hash sees the encoded path; the URL below is built from the raw authPath and
        // gets its escaping from the final Uri.encode.
        String transPath = transUrl(authPath);   //转码路径
        // The expiry is the current Unix second plus BOD_VALID_TIME.
        Long time = System.currentTimeMillis()/1000 + validTime;
        String authStr = String.format("%s-%d-0-0-%s", transPath, time, BOD_PRIVATEKEY);
        String md5Key = MD5Util.getMD5(authStr);
        String authUrl = String.format("http://%s%s?auth_key=%d-0-0-%s", BOD_DOMAIN_NAME, authPath, time, md5Key);
        // Uri.encode keeps letters, digits and the listed characters, including '/', '?', '=', '&'
        // and space, and percent-encodes the rest in UTF-8, such as Chinese characters in the
        // path.
        return Uri.encode(authUrl, "._-$:,;~()/?=& ");
    }
    //录播地址鉴权
    public static String analyseBodCdnUrl(String urlPath) {
        // A missing private key gives null at once; the domain and validity time are passed on
        // unchecked.
        if(TextUtils.isEmpty(ConstDefine.BOD_PRIVATEKEY)){
            KLog.e("BOD配置信息为空");
            return null;
        }
        return analyseBodCdnUrl(urlPath,ConstDefine.BOD_VALID_TIME,ConstDefine.BOD_PRIVATEKEY,ConstDefine.BOD_DOMAIN_NAME);
    }

    /**
     * Encodes one character at a time, so only ideographs in U+4E00 to U+9FA5 change: "/a/中"
     * becomes "/a/%E4%B8%AD" while '/' and ASCII stay as they are.
     */
    private static String transUrl(String path) {
        StringBuilder sbUrl = new StringBuilder();
        char[] chars = path.toCharArray();
        for (char charItem : chars) {
            String charString = String.valueOf(charItem);
            if (isContainChinese(charString)) {
                sbUrl.append(transEncodeUrl(charString));
            } else {
                sbUrl.append(charString);
            }
        }
        return sbUrl.toString();
    }

    /**
     * Form-encodes in UTF-8, then restores '/' and ':' and turns spaces (form-encoded as '+') into
     * %20; a literal '+' was already %2B and stays so. Gives an empty string if the charset is
     * rejected.
     */
    public static String transEncodeUrl(String url) {
        String strs = "";
        try {
            strs = URLEncoder.encode(url, "utf-8")
                    .replace("%2F", "/")
                    .replace("%3A", ":")
                    .replace("+", "%20")
            ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strs;
    }


    /**
     * True when any character of str falls in U+4E00 to U+9FA5; the pattern is compiled on every
     * call, and transUrl calls this once per character.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Whole Unix seconds, truncated, returned boxed as Long.
     */
    private static Long getTimeSeconds(){
        Date date = new Date();
        long time = date.getTime() / 1000;
        return time;
    }

    public static String getyyyyMMdd() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static String getyyyyMMddHHmmssTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static String getyyyyMMdd(Date value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(value);
    }

    /**
     * Returns null when value cannot be parsed; parsing reads from the start, so text after a
     * valid yyyy-MM-dd prefix is ignored, and the default lenient mode rolls over out-of-range
     * fields, e.g. month 13 becomes January of the next year.
     */
    public static Calendar getYearMonthDay(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(value);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getyyyyMM() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(new Date());
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExit(String filename) {
        // An empty name counts as existing; otherwise either the finished file or its ".tmp"
        // partner is enough. The name is appended to getDownloadPath() with no separator added.
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(BaseApplication.getInstance().getDownloadPath() + filename);
            File fileTmp = new File(BaseApplication.getInstance().getDownloadPath() + filename + ".tmp");
            if (file.exists() || fileTmp.exists()) {
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Looks at the text after the last '.', lowercased, or the whole string when there is none,
     * and tests substrings in order, so "pptx" and "docx" match, "htm" falls through to the text
     * icon, and an empty or null url also gets the text icon.
     */
    public static int getResIconByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
            if (url.contains("ppt"))
                return R.drawable.icon_ppt;
            else if (url.contains("doc"))
                return R.drawable.icon_word;
            else if (url.contains("xls") || url.contains("excel"))
                return R.drawable.icon_excel;
            else if (url.contains("txt"))
                return R.drawable.icon_txt;
            else if (url.contains("pdf"))
                return R.drawable.icon_pdf;
            else if (url.contains("html"))
                return R.drawable.icon_html;
            else
                return R.drawable.icon_txt;
        } else
            return R.drawable.icon_txt;
    }

    /**
     * 过滤特殊字符（当前原样返回）
     */
    public static String filterSpecial(String str) {
        return str;
    }

    /**
     * Constant names are appended as stream-name suffixes in analyseInternetIp, so renaming one
     * changes the URLs produced.
     */
    public enum Definition {
        lld,//流畅
        lsd,//标清
        lhd//高清
    }
}
