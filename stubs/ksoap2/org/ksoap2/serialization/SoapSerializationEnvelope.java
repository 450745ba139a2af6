/*
 * Stands in for ksoap2-android, which no registry reachable here serves: only the members the app
 * calls. dotNet writes the request's parameters in the method's namespace, as .NET services expect.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
