// Stand-in for the app's platform server (which cannot be had): SOAP 1.1 requests and replies of its Base/WS/Service_Basic.asmx.
package platform;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a SOAP 1.1 request as ksoap2 sends it (the method element first in Body, one child
 * element per parameter) and writes .NET-style replies: &lt;MResponse xmlns=ns&gt;&lt;MResult&gt;...
 */
class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS = "http://LGCPWS_Basic.org/";

    final String method;
    final String namespace;
    final Map<String, String> params = new LinkedHashMap<>();

    Soap(byte[] body, String soapAction) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyEl = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = bodyEl == null ? null : firstElement(bodyEl);
        if (call != null) {
            method = call.getLocalName();
            namespace = call.getNamespaceURI() == null ? NS : call.getNamespaceURI();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
        } else {
            // no body: the method from the SOAPAction header
            String action = soapAction == null ? "" : soapAction.replace("\"", "");
            method = action.substring(action.lastIndexOf('/') + 1);
            namespace = NS;
        }
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** A reply whose Result holds one &lt;string&gt; per value (an ArrayOfString). */
    String arrayReply(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            sb.append("<string>").append(escape(v)).append("</string>");
        }
        return envelope("<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>" + sb
                + "</" + method + "Result></" + method + "Response>");
    }

    static String fault(String text) {
        return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
