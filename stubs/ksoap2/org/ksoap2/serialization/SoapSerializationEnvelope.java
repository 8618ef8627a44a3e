// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the request, reads the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes no type attributes and no id/root adornments. With dotNet, child elements are in the
 * namespace of their parent (the request namespace); a nested SoapObject with a namespace of its own
 * keeps it.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	/**
	 * Read nowhere here; in ksoap2, true leaves out the xsi:type attributes, which this stub never
	 * writes anyway.
	 */
	public boolean implicitTypes;
	private SoapObject bodyOut;
	private SoapObject bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Types are not written, so a mapping changes nothing. */
	public void addMapping(String namespace, String name, @SuppressWarnings("rawtypes") Class type) {
	}

	/** Adornments are never written. */
	public void setAddAdornments(boolean addAdornments) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The single child of the response element: null if it has none or is nil. */
	public Object getResponse() {
		return bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		if (dotNet) {
			writer.setPrefix("", bodyOut.namespace);
		}
		writeElement(writer, bodyOut.namespace, bodyOut.name, bodyOut);
	}

	private void writeElement(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
		if (value instanceof SoapObject && !((SoapObject)value).namespace.isEmpty()) {
			namespace = ((SoapObject)value).namespace;
		}
		String childNamespace = dotNet ? namespace : "";
		writer.startTag(namespace, name);
		if (value == null) {
			writer.attribute(XSI, "nil", "true");
		}
		else if (value instanceof SoapObject) {
			for (PropertyInfo property : ((SoapObject)value).properties) {
				writeElement(writer, childNamespace, property.name, property.value);
			}
		}
		else if (value instanceof KvmSerializable) {
			KvmSerializable items = (KvmSerializable)value;
			for (int i = 0; i < items.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				items.getPropertyInfo(i, null, info);
				writeElement(writer, childNamespace, info.name, items.getProperty(i));
			}
		}
		else if (value instanceof byte[]) {
			writer.text(Base64.getEncoder().encodeToString((byte[])value));
		}
		else {
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Reads only the first element of the Body, so a Fault comes back as an ordinary
		// SoapObject; ksoap2 parses it into a SoapFault, which getResponse then throws.
		parser.nextTag();
		Object response = readElement(parser);
		bodyIn = response instanceof SoapObject ? (SoapObject)response : new SoapObject("", "");
	}

	/**
	 * Reads the element at the parser's start tag, up to its end tag: nil gives null, child elements
	 * a SoapObject, text a SoapPrimitive, an empty element an empty SoapObject.
	 */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, readElement(parser));
			}
			else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (nil) {
			return null;
		}
		return object.getPropertyCount() == 0 && text.length() > 0 ? new SoapPrimitive(text.toString()) : object;
	}
}
