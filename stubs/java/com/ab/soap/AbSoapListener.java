// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.soap;

import android.os.Handler;
import android.os.Looper;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * SOAP 调用的回调，都在主线程。成功时 AbSoapClient 在 onSuccess 后发 onFinish；
 * 失败时由监听者自己调 sendFinishMessage()。
 */
public abstract class AbSoapListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, SoapObject content);

    /**
     * 网络或解析出错
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    /**
     * 服务端返回 soap:Fault
     */
    public abstract void onFailure(int statusCode, SoapFault fault);

    public void onFinish() {
    }

    /**
     * 在主线程上调 onFinish()
     */
    public void sendFinishMessage() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
