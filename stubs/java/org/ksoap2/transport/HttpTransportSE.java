/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP envelope to a URL over
 * HttpURLConnection and reads the reply into the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    protected String url;
    protected int timeout = 20000;
    /** When set, the last request and reply are kept in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // A plain SoapEnvelope fails this cast, while ksoap2's call writes any SoapEnvelope.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.createRequestData();
        if (debug) {
            requestDump = new String(request, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        // Always text/xml here; ksoap2 sends application/soap+xml for a VER12 envelope.
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setFixedLengthStreamingMode(request.length);
        try {
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] reply = out.toByteArray();
            if (debug) {
                responseDump = new String(reply, "UTF-8");
            }
            if (code >= 400 && code != 500) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            env.parseResponse(reply);
        } finally {
            conn.disconnect();
        }
    }
}
