// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.soap;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程上用 ksoap2 调 SOAP 1.1（.NET）方法，SOAPAction = 命名空间 + 方法名
 */
public class AbSoapClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private int mTimeout = 10000;

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void call(final String url, final String nameSpace, final String methodName,
                     final AbSoapParams params, final AbSoapListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        final int timeout = mTimeout;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(nameSpace, methodName);
                if (params != null) {
                    for (NameValuePair item : params.getParamsList()) {
                        request.addProperty(item.getName(), item.getValue());
                    }
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE(url, timeout);
                try {
                    transport.call(nameSpace + methodName, envelope);
                    final SoapObject content = (SoapObject) envelope.bodyIn;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(200, content);
                        }
                    });
                    listener.sendFinishMessage();
                } catch (final SoapFault fault) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(500, fault);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(0, e.getMessage(), e);
                        }
                    });
                }
            }
        });
    }
}
