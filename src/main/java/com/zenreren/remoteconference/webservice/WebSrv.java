/*
 * Wraps one SOAP call made through AbSoapUtil. Each constructor sets the timeout, picks the
 * endpoint and namespace, and starts the call at once. The library's start, success, failure and
 * finish callbacks are relayed to a SoapListener together with the method name. Failures also show
 * a toast with the error text plus a network-check message before the listener hears of them. The
 * two constructors differ in endpoint (a fixed resource service under ConstDefine.WebUrl versus a
 * caller-given URL), in namespace, and in whether empty replies reach onSuccess. Because every
 * callback dereferences mSoapListener, setOnSoapListener must run before the first callback is
 * delivered.
 */
package com.zenreren.remoteconference.webservice;

import android.content.Context;
import android.util.Log;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbToastUtil;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.ConstDefine;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class WebSrv {
    private static String TAG = "***WebSrv***";
    private AbSoapUtil mAbSoapUtil = null;
    private Context mContext = null;
    private SoapListener mSoapListener = null;

    /**
     * Every callback carries the SOAP method name, so one listener can tell apart replies from
     * several concurrent calls.
     */
    public interface SoapListener {
        public void onSuccess(String method, SoapObject json);

        public void onStart(String method);

        public void onFailure(String method);

        public void onFinish(String method);
    }

    public void setOnSoapListener(SoapListener listener) {
        mSoapListener = listener;
    }

    /**
     * 构造函数，调用资源服务 Service_Resource.asmx
     */
    public WebSrv(final Context context, AbSoapParams params, final String methodName) {
        mContext = context;
        mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        mAbSoapUtil.setTimeout(1000 * 10);

        // The method name goes both into the URL's op query parameter and into the SOAP call
        // itself.
        String urlString = ConstDefine.WebUrl + "Service_Resource.asmx?op=" + methodName;
        Log.i(TAG, "urlString = " + urlString);

        String nameSpace = "http://www.LgBod_Resource.org/";
        Log.i(TAG, "nameSpace = " + nameSpace);

        Log.i(TAG, "methodName = " + methodName);

        mAbSoapUtil.call(urlString, nameSpace, methodName, params, new AbSoapListener() {
            @Override
            public void onStart() {
                mSoapListener.onStart(methodName);
            }

            @Override
            public void onSuccess(int statusCode, SoapObject content) {
                // In this constructor, success is forwarded even when the reply holds no
                // properties.
                mSoapListener.onSuccess(methodName, content);
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                sendFinishMessage();
                AbToastUtil.showToast(mContext, error.getMessage() + mContext.getResources().getString(R.string.check_network));
                mSoapListener.onFailure(methodName);
            }

            @Override
            public void onFailure(int statusCode, SoapFault soapFault) {
                sendFinishMessage();
                AbToastUtil.showToast(mContext, soapFault.faultstring + mContext.getResources().getString(R.string.check_network));
                mSoapListener.onFailure(methodName);
            }

            @Override
            public void onFinish() {

                mSoapListener.onFinish(methodName);
            }
        });
    }

    /**
     * 构造函数，调用指定地址的服务
     */
    public WebSrv(Context context, AbSoapParams params, String urlString, final String methodName) {
        mContext = context;
        mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        mAbSoapUtil.setTimeout(1000 * 10);

        Log.i(TAG, "urlString = " + urlString);

        Log.i(TAG, "methodName = " + methodName);

        String nameSpace = "http://LGCPWS_Basic.org/";

        Log.i(TAG, "WebSrv: nameSpace = " + nameSpace);

        mAbSoapUtil.call(urlString, nameSpace, methodName, params, new AbSoapListener() {

            @Override
            public void onStart() {
                mSoapListener.onStart(methodName);
            }

            @Override
            public void onSuccess(int statusCode, SoapObject content) {
                // Replies with no properties are dropped, so the listener gets neither onSuccess
                // nor onFailure for them; DataFormat.getServerInfo also returns null for such
                // replies.
                if (content.getPropertyCount() > 0) {
                    mSoapListener.onSuccess(methodName, content);
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

                sendFinishMessage();
                AbToastUtil.showToast(mContext, error.getMessage() + mContext.getResources().getString(R.string.check_network));
                mSoapListener.onFailure(methodName);
            }

            @Override
            public void onFailure(int statusCode, SoapFault soapFault) {
                sendFinishMessage();
                AbToastUtil.showToast(mContext, soapFault.faultstring + mContext.getResources().getString(R.string.check_network));
                mSoapListener.onFailure(methodName);
            }

            @Override
            public void onFinish() {

                mSoapListener.onFinish(methodName);
            }
        });
    }
}
