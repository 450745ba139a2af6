/*
 * Stands in for ksoap2-android, which no registry reachable here serves: only the members the app
 * calls. A SOAP envelope: the request to send (bodyOut) and the answer's body (bodyIn).
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
