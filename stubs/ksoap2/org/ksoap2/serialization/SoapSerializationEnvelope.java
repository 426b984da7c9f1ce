// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request and reads the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the properties are written in the request's namespace, as .NET services expect. */
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object response;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/** The text of the response element's first child, or null when the response element is empty. */
	public Object getResponse() {
		return response;
	}

	public String toXml() {
		String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(bodyOut.namespace).append("\">");
		for (int i = 0; i < bodyOut.names.size(); i++) {
			String n = bodyOut.names.get(i);
			b.append('<').append(n).append('>')
					.append(String.valueOf(bodyOut.values.get(i)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(n).append('>');
		}
		return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply; a SOAP Fault throws an IOException with its faultstring. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (nextTag(p) != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
		}
		response = null;
		if (nextTag(p) == XmlPullParser.END_TAG) {
			return;
		}
		if ("Fault".equals(p.getName())) {
			while (nextTag(p) != XmlPullParser.START_TAG || !"faultstring".equals(p.getName())) {
			}
			// Thrown while reading, as a plain IOException holding only the faultstring; ksoap2
			// keeps the fault as a SoapFault and throws it from getResponse().
			throw new IOException(p.nextText());
		}
		if (nextTag(p) == XmlPullParser.START_TAG) {
			// Text only: a first child holding elements makes nextText throw, where ksoap2 builds
			// a SoapObject.
			response = p.nextText();
		}
	}

	private static int nextTag(XmlPullParser p) throws IOException, XmlPullParserException {
		int t;
		do {
			t = p.next();
		} while (t != XmlPullParser.START_TAG && t != XmlPullParser.END_TAG && t != XmlPullParser.END_DOCUMENT);
		if (t == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("no SOAP element where expected");
		}
		return t;
	}
}
