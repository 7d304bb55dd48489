/*
 * Holds process-wide configuration as static fields: server locations and ports, CDN and on-demand
 * settings, feature flags, and integer codes for states and request types. Most of the fields are
 * public and non-final, so any class can overwrite them at runtime, and every reader shares the
 * same value. getBaseUrl picks between a fixed address and WebUrl based on a private flag.
 */
package com.zenreren.remoteconference.common;

public class ConstDefine {
    /**
     * This flag is private, starts false and has no setter here, so getBaseUrl returns WebUrl
     * unless this initializer is changed.
     */
    private static boolean isCustomWebserver = false;

    public static String serverIP = "";

    /**
     * These call names are final, unlike the URL fields around them, so they stay fixed while the
     * server address can change at runtime.
     */
    public static final String Asmx = "Service_Resource.asmx";
    public static final String nameSpace = "http://www.LgBod_Resource.org/";
    public static final String GetWSServer = "WS_G_GetSubSystemServerInfo";

    public static boolean IsOpendCamera = false;

    public static boolean V1;


    /**
     * WebService的接口
     */
    public static String WebUrl = "";

    /**
     * BodUrl的接口
     */
    public static String BodUrl = "http://172.16.52.122:1333/lghttp";
    /**
     * Left null until assigned elsewhere; unlike WebUrl it has no empty-string default, so reading
     * it before assignment yields null.
     */
    public static String CloudWebUrl;

    public static String LIVE_CDN_DORMAIN;
    public static boolean CDN_HAS_LOCK = false;
    public static boolean cloudbodHasLock = true;

    /**
     * The broadcast kinds take the distinct values 1, 2 and 3.
     */
    public static final int BROADCAST_CLASSROOM = 1;
    public static final int BROADCAST_CLOUD = 2;
    public static final int BROADCAST_TV = 3;

    public static String USER_NAME = "";
    public static String PWD = "";

    public static int ENV_VERSION;

    /**
     * CDN 直播接口
     */
    public static String LIVE_CDN_KEY;
    public static int LIVE_CDN_VALIDTIME;
    /**
     * CDN 上传文件接口
     */
    public static String BOD_PRIVATEKEY = "";
    public static String BOD_SEARCH_SUBJECT = "";
    public static String BOD_DOMAIN_NAME = "";
    public static int BOD_VALID_TIME;

    public static String APP_NAME = "app_name";

    public static final int CALL_CLOSE_LIVE = 1;
    public static final int CALL_DELETE_LIVE = 2;

    /**
     * LIVE_NOT_START is 0, LIVE_OVER_RETRURN is 1 and COMMON_OVER_RETRURN is 2, so an int that was
     * never assigned reads as not started.
     */
    public final static int COMMON_OVER_RETRURN = 2;
    public final static int LIVE_OVER_RETRURN = 1;
    public final static int LIVE_NOT_START = 0;

    public final static String ALERT_PROTECT_SELF = "ALERT_PROTECT_SELF";

    /**
     * The download states take the values 0 to 3, and undownLoad is 0, so an int field that was
     * never assigned reads as undownLoad.
     */
    public static final int downloadComplete = 1;

    public static final int downInProgress = 2;

    public static final int downLoadPause = 3;

    public static final int undownLoad = 0;

    public static int DEVICES_SIZE = 0;
    /**
     * The request codes 3 to 7 are distinct from each other but overlap LIVING and the broadcast
     * codes, so compare them only within their own group.
     */
    public static final int LIVE_GETINTERNETSERVER_INFO = 6;
    public static final int LIVE_GETSERVER_INFO = 3;
    public static final int LIVE_GETFORESHOW_INFO = 5;
    public static final int LIVE_GETLIVE_INFO = 4;
    public static final int LIVE_GET_OPENFIRE_INFO = 7;
    public static final int LIVING = 1;

    public static String zmqSendPort;
    public static String zmqReceivePort;

    public static String zmqServer = "172.16.52.236";
    public static String photoUrl = "";

    public static boolean isInternet;
    public static String LiveInternetIP = "";
    public static boolean hasOpenfireServer = false;

    public static boolean hasReceiveNamed = false;
    public static boolean hasReceiveRenamed = false;



    /**
     * The resource results use 1, 2 and 3 and leave 0 free, so an unset int matches none of them.
     */
    public static final int RESOURCE_SUCCESS = 1;

    public static final int RESOURCE_EMPTY = 2;

    public static final int RESOURCE_FAIL = 3;

    public static final int Search_LIVE = 1;
    public static final int Search_CLOUDBOD = 2;
    /**
     * Both system IDs hold the same string, so comparing against either one gives the same result.
     */
    public static final String CONFERRENCE_BOD_SYSID = "000";
    public static final String CONFERRENCE_LOCKER_SYSID = "000";
    public static final int BOD_TYPE_DOWNLOAD = 6;
    public static final int BOD_TYPE_COMMNICATION = 7;
    public static final int BOD_TYPE_PLAY = 8;

    /**
     * 是否已开启旧版兼容
     */
    public static boolean OLD_COMPAT = false;

    /**
     * Returns the fixed address only when isCustomWebserver is true; otherwise it returns WebUrl,
     * which is an empty string until something assigns it.
     */
    public static String getBaseUrl() {
        if (isCustomWebserver){
            return "http://192.168.1.101:3000";
        } else {
            return WebUrl;
        }
    }
}
