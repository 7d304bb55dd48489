/*
 * Hands out one shared client bound to a Context and builds service requests from it.
 * getServerInfo packs sysID and subjectID into SOAP parameters and starts a
 * WS_G_GetSubSystemServerInfo call through WebSrv at the given URL. It returns that WebSrv so the
 * caller can attach a listener. getResList returns a new AbHttpClient for the stored Context.
 */
package com.zenreren.remoteconference.webservice;

import android.content.Context;
import android.util.Log;

import com.ab.http.AbHttpClient;
import com.ab.http.AbRequestParams;
import com.ab.soap.AbSoapParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebClient {

    private final static String TAG = "***WebClient***";
    /**
     * 上下文
     */
    private Context mContext = null;

    private static WebClient mInstance = null;

    public WebClient(Context context) {
        mContext = context;
    }

    /**
     * The Context passed on the first call is kept; later calls return the same instance whatever
     * context they pass, until destory clears it.
     */
    public static WebClient getInstance(Context context) {
        if (mInstance == null)
            mInstance = new WebClient(context);
        return mInstance;
    }

    public WebSrv getServerInfo(String sysID, String subjectID, String serverUrl) {
        AbSoapParams params = new AbSoapParams();
        params.put("sysID", sysID);
        params.put("subjectID", subjectID);
        WebSrv wsvc = new WebSrv(mContext, params, serverUrl, "WS_G_GetSubSystemServerInfo");
        return wsvc;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new one around the Context
     * it is given.
     */
    public void destory() {
        mInstance = null;
    }

    public AbHttpClient getResList(String SearchStr, int PageIndex, int PageSize) {
        Log.i(TAG, "getResList******pageIndex = " + PageIndex + ", SearchStr = " + SearchStr + ", res_type = " + PageSize + "******");
        AbRequestParams params = new AbRequestParams();
        params.put("SearchStr", SearchStr);
        params.put("PageIndex", Integer.toString(PageIndex));
        params.put("PageSize", Integer.toString(PageSize));
        AbHttpClient client = new AbHttpClient(mContext);
        return client;
    }

    /**
     * 编码
     */
    private String encodeJson(String result) {
        // Returns the UTF-8 URL-encoded form of the text, or null if the encoding is rejected.
        String str_encode = null;
        try {
            str_encode = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str_encode;
    }

}
