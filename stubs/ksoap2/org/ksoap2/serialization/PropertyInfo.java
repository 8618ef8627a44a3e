// Stand-in for the ksoap2 library (org.ksoap2.serialization.PropertyInfo): name and value of one element.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> LONG_CLASS = Long.class;
	public static final Class<?> BOOLEAN_CLASS = Boolean.class;

	public String name;
	/** Not used for writing: values are written as their text, byte[] as base64. */
	public Object type;
	/**
	 * Package-private here; ksoap2 makes value public, with a getValue getter.
	 */
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
