// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HTTP(S) with HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		call(soapAction, envelope, null);
	}

	/** Sends the given request headers (may be null) and returns every response header line, in order. */
	public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		if (headers != null) {
			for (HeaderProperty h : headers) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		try (OutputStream out = conn.getOutputStream()) {
			out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
		}
		int status = conn.getResponseCode();
		List<HeaderProperty> result = new ArrayList<>();
		for (int i = 0; conn.getHeaderField(i) != null; i++) {
			result.add(new HeaderProperty(conn.getHeaderFieldKey(i), conn.getHeaderField(i)));
		}
		// Every status but 200 fails, 202 included, as a plain IOException; ksoap2 also accepts
		// 202 and throws its HttpResponseException, which carries the status and headers.
		if (status != 200) {
			try {
				envelope.parse(conn.getErrorStream());
			} catch (XmlPullParserException | RuntimeException noFault) {
			}
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		envelope.parse(conn.getInputStream());
		return result;
	}
}
