/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1
 * request for bodyOut and reads the reply; getResponse() gives the text of the reply's result
 * element (<MethodResult> of an ASP.NET service) or throws the reply's fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Writes the parameters in the method's namespace, as ASP.NET (.asmx) services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The result of the reply: an object whose toString() is the result's text; null if none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    /** The request document, UTF-8. */
    public byte[] createRequestData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\"")
                .append(" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            String prefix = dotNet ? "" : "n0:";
            // This element gets no id or c:root attribute, and the parameters get no i:type;
            // ksoap2 writes all of these by default.
            sb.append('<').append(prefix).append(so.getName())
                    .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(so.getNamespace())).append("\">");
            for (int i = 0; i < so.getPropertyCount(); i++) {
                Object v = so.getProperty(i);
                String n = so.getPropertyName(i);
                if (v == null) {
                    sb.append('<').append(n).append(" i:nil=\"true\" />");
                } else {
                    sb.append('<').append(n).append('>').append(escape(v.toString()))
                            .append("</").append(n).append('>');
                }
            }
            sb.append("</").append(prefix).append(so.getName()).append('>');
        }
        sb.append("</v:Body></v:Envelope>");
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a reply document into bodyIn; throws the SoapFault it holds. */
    public void parseResponse(byte[] data) throws IOException, XmlPullParserException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
        } catch (org.xml.sax.SAXException e) {
            throw new XmlPullParserException(e.getMessage());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = child(root, "Body");
        if (body == null) {
            throw new XmlPullParserException("no SOAP Body in reply");
        }
        Element first = child(body, null);
        if (first != null && "Fault".equals(first.getLocalName())) {
            SoapFault fault = new SoapFault(text(child(first, "faultcode")), text(child(first, "faultstring")),
                    text(child(first, "faultactor")));
            bodyIn = fault;
            throw fault;
        }
        Element result = first == null ? null : child(first, null);
        // Only the text of the first result element is kept, so a complex result arrives flattened
        // into one string, where ksoap2 builds a SoapObject.
        bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
