// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapPrimitive): an element holding text.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String text;

	/**
	 * ksoap2's constructor also takes namespace and name; this one takes only the text.
	 */
	public SoapPrimitive(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
