// Stand-in for the ksoap2 library (org.ksoap2.transport.ServiceConnection): the HTTP connection a transport posts through.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ksoap2's interface also declares connect and getErrorStream, among others.
 */
public interface ServiceConnection {
	void setRequestProperty(String key, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	void setFixedLengthStreamingMode(int contentLength);

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	void disconnect() throws IOException;
}
