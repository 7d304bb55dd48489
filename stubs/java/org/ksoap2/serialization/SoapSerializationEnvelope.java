// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 写请求、读响应。dotNet 为 true 时参数元素在方法的命名空间里（.NET asmx 要这样）。
 * 响应里有子元素的元素读成 SoapObject，只有文字的读成 SoapPrimitive；Body 的第一个元素总是 SoapObject。
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public String createRequest() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // The envelope always uses the SOAP 1.1 namespaces and ignores version, and parameters get
        // no i:type attribute; ksoap2 picks namespaces by version and writes i:type by default.
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject method = (SoapObject) bodyOut;
            String ns = method.getNamespace() != null ? method.getNamespace() : "";
            String tag = dotNet ? method.getName() : "n0:" + method.getName();
            sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                    .append(escape(ns)).append("\">");
            writeProperties(sb, method);
            sb.append("</").append(tag).append('>');
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
            } else if (value instanceof SoapObject) {
                sb.append('<').append(name).append('>');
                writeProperties(sb, (SoapObject) value);
                sb.append("</").append(name).append('>');
            } else {
                sb.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        while (!(type == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Body".equals(parser.getName()))) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the response", parser, null);
            }
            type = parser.next();
        }
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            bodyIn = null;
            return;
        }
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            SoapObject content = (SoapObject) readElement(parser, true);
            SoapFault fault = new SoapFault();
            for (int i = 0; i < content.getPropertyCount(); i++) {
                String name = content.getPropertyName(i);
                String value = String.valueOf(content.getProperty(i));
                if ("faultcode".equals(name)) {
                    fault.faultcode = value;
                } else if ("faultstring".equals(name)) {
                    fault.faultstring = value;
                } else if ("faultactor".equals(name)) {
                    fault.faultactor = value;
                }
            }
            bodyIn = fault;
            // This stub throws the fault from parseResponse itself; ksoap2 only stores it in
            // bodyIn and throws it later from getResponse().
            throw fault;
        }
        bodyIn = readElement(parser, true);
    }

    /**
     * parser 在元素的开始标记上；读到它的结束标记为止
     */
    private Object readElement(XmlPullParser parser, boolean complex) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = new SoapObject(namespace, name);
        StringBuilder text = new StringBuilder();
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser, false));
                complex = true;
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_TAG) {
                break;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the response", parser, null);
            }
        }
        // Attributes are never read, so an i:nil element becomes a SoapPrimitive with empty text
        // where ksoap2 gives null.
        return complex ? object : new SoapPrimitive(namespace, name, text.toString());
    }
}
