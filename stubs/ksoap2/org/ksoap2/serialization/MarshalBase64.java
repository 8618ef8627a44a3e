// Stand-in for the ksoap2 library (org.ksoap2.serialization.MarshalBase64).
package org.ksoap2.serialization;

/** The envelope always writes byte[] as base64 text, so registering changes nothing. */
public class MarshalBase64 {
	/**
	 * Empty here, while ksoap2 maps base64Binary to byte[] on the envelope.
	 */
	public void register(SoapSerializationEnvelope envelope) {
	}
}
