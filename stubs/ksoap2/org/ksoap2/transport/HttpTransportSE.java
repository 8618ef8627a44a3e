// Stand-in for the ksoap2 library (org.ksoap2.transport.HttpTransportSE): posts an envelope and reads the reply into it.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** The connection always comes from a subclass (the app's MEventHttpsTransportSE). */
public abstract class HttpTransportSE {
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public abstract ServiceConnection getServiceConnection() throws IOException;

	/**
	 * SOAP 1.1 posts text/xml with the header SOAPAction: "action"; SOAP 1.2 posts
	 * application/soap+xml without an action. An HTTP error status throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();
		if (debug) {
			requestDump = request.toString("UTF-8");
		}

		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestMethod("POST");
			if (envelope.version == SoapEnvelope.VER12) {
				connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			}
			else {
				connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				// Quoted here; ksoap2 sends the action as given and sends a pair of quotes only
				// when it is null.
				connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			connection.setFixedLengthStreamingMode(request.size());
			OutputStream out = connection.openOutputStream();
			request.writeTo(out);
			out.close();

			ByteArrayOutputStream response = new ByteArrayOutputStream();
			InputStream in = connection.openInputStream();
			in.transferTo(response);
			in.close();
			if (debug) {
				responseDump = response.toString("UTF-8");
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(response.toByteArray()), null);
			envelope.parse(parser);
		}
		finally {
			connection.disconnect();
		}
	}
}
