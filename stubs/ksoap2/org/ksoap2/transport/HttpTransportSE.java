/*
 * Stands in for ksoap2-android, which no registry reachable here serves: only the members the app
 * calls. Posts a SOAP 1.1 request over HTTP (the JVM's proxy settings apply) and parses the answer
 * with the platform's XML parser: the first element of its Body becomes the envelope's bodyIn.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = write((SoapObject) envelope.bodyOut,
                envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                envelope.bodyIn = read(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] write(SoapObject method, boolean dotNet) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(method.getName()).append(" xmlns=\"").append(method.getNamespace()).append("\">");
        for (int i = 0; i < method.getPropertyCount(); i++) {
            String name = method.getPropertyName(i);
            xml.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>')
                    .append(escape(String.valueOf(method.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(method.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object read(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            body = firstElement(firstElement(document.getDocumentElement()));
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP answer", e);
        }
        if (body == null) {
            throw new IOException("Empty SOAP Body");
        }
        if (ENV.equals(body.getNamespaceURI()) && "Fault".equals(body.getLocalName())) {
            throw new IOException("SOAP Fault: " + body.getTextContent().trim());
        }
        return value(body);
    }

    private static Element firstElement(Node parent) {
        Node child = parent.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : nextElement(child);
    }

    //An element with child elements, or with nothing, becomes a SoapObject; one holding text becomes that text
    private static Object value(Element element) {
        Element child = firstElement(element);
        String text = element.getTextContent();
        // A text-only element comes back as a plain String in this stub, whereas ksoap2 itself
        // wraps such simple values in a SoapPrimitive.
        if (child == null && !text.isEmpty()) {
            return text;
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = nextElement(child)) {
            object.addProperty(child.getLocalName(), value(child));
        }
        return object;
    }

    private static Element nextElement(Node node) {
        for (Node next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next instanceof Element) {
                return (Element) next;
            }
        }
        return null;
    }
}
