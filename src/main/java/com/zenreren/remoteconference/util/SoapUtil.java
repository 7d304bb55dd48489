/*
 * Makes one synchronous SOAP 1.1 call with ksoap2 and returns the response body. Each name-value
 * pair from the params list becomes a request property. The envelope is marked for .NET-style
 * services, and the call is sent over HTTP with a fixed 10-second timeout. It blocks until the
 * call finishes.
 */
package com.zenreren.remoteconference.util;

import com.ab.soap.AbSoapClient;
import com.ab.soap.AbSoapParams;
import com.ab.util.AbLogUtil;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapUtil {
    private static int mTimeout = 10000;//连接超时时间(毫秒)

    public static SoapObject getWebServiceResult(String namespace, String methodName,
                                                 String endPoint, AbSoapParams params) {
        // 第一步：创建SoapObject对象
        SoapObject rpc = new SoapObject(namespace, methodName);
        // 添加webService接口需要传入的参数
        for (NameValuePair item : params.getParamsList()) {
            // Properties are added in list order; a duplicate name is added again, not replaced.
            rpc.addProperty(item.getName(), item.getValue());
        }

        // 第二步：创建 SoapSerializationEnvelope对象,指定Soap版本
        //VER10:100;VER11:110;VER12:120;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);


        // The request object is set both directly as bodyOut and through setOutputSoapObject, so
        // both fields refer to the same rpc.
        envelope.bodyOut = rpc;
        // 设置是否调用的是.Net开发的webService
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        //第三步：设定访问路径，达到访问WebService的接口的实例
        HttpTransportSE ht = new HttpTransportSE(endPoint, mTimeout);
        // Debug mode makes the transport keep the raw request and response text for inspection.
        ht.debug = true;
        //第四步：使用call方法调用WebService方法
        AbLogUtil.d(AbSoapClient.class, "--call--");
        // The SOAPAction is namespace and method name joined directly, so the namespace must end
        // with its own separator. On an I/O or parse failure the trace is printed and execution
        // continues. The method returns the body only when bodyIn is a SoapObject, otherwise null.
        try {
            //调用webService的指定方法
            //结果存放在envelope中
            ht.call(namespace + methodName, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        //第五步：获得返回的结果
        return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
    }

}
