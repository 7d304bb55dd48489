// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: only the members this app calls.
package org.ksoap2;

import java.io.IOException;

/**
 * 服务端返回的 soap:Fault
 */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "'";
    }
}
