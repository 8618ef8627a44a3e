// Stand-in for the ksoap2 library (org.ksoap2.SoapEnvelope): the SOAP envelope of one call.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	private final String env;

	public SoapEnvelope(int version) {
		this.version = version;
		env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
	}

	/**
	 * Writes no Header element, whereas ksoap2's envelope always writes one before the Body, empty
	 * when headerOut is unset.
	 */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soap", env);
		writer.setPrefix("i", XSI);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	/** Moves to the Body element of the reply (any envelope version) and reads its content. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new IOException("no SOAP body");
			}
		}
		parseBody(parser);
	}

	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	/** Called with the parser on the Body start tag. */
	protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
