// Stand-in for the ksoap2 library (org.ksoap2.serialization.NullSoapObject): marks a child that is absent.
package org.ksoap2.serialization;

public class NullSoapObject {
	@Override
	public String toString() {
		return null;
	}
}
