// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: only the members this app calls.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * SOAP 1.1 信封：bodyOut 是要发的，bodyIn 是 Body 里收到的第一个元素（或 SoapFault）
 */
public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * 整个请求信封的 XML
     */
    public abstract String createRequest();

    /**
     * 读响应信封，结果放进 bodyIn；Body 里是 Fault 时放进 bodyIn 并抛出
     */
    public abstract void parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
