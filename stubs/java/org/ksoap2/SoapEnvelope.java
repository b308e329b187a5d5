/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the ksoap2-android SOAP client, which no Maven
 * registry serves): the SOAP version constants and the request and reply bodies.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The SOAP version, one of VER10, VER11, VER12. */
    public int version;
    /** The object sent in the body of the request. */
    public Object bodyOut;
    /** What the reply's body held: the result, or a SoapFault. */
    public Object bodyIn;

    /**
     * Keeps only the version; ksoap2's constructor also sets the schema and envelope namespaces
     * from it.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }
}
