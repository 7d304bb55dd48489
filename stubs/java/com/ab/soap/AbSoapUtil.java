// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.soap;

import android.content.Context;

/**
 * 共用一个 AbSoapClient；setTimeout 对之后的所有调用都有效
 */
public class AbSoapUtil {

    private static AbSoapUtil instance;

    private final AbSoapClient mClient = new AbSoapClient();

    public static synchronized AbSoapUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbSoapUtil();
        }
        return instance;
    }

    /**
     * 连接和读的超时，毫秒
     */
    public void setTimeout(int timeout) {
        mClient.setTimeout(timeout);
    }

    public void call(String url, String nameSpace, String methodName, AbSoapParams params,
                     AbSoapListener listener) {
        mClient.call(url, nameSpace, methodName, params, listener);
    }
}
