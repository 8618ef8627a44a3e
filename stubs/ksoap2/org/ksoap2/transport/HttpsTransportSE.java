// Stand-in for the ksoap2 library (org.ksoap2.transport.HttpsTransportSE): a transport to https://host:port/file.
package org.ksoap2.transport;

/** File and timeout go to the connection, which the subclass creates. */
public abstract class HttpsTransportSE extends HttpTransportSE {
	private final String host;
	private final int port;

	/**
	 * Drops file and timeout, while ksoap2 keeps both to open its own connection.
	 */
	public HttpsTransportSE(String host, int port, String file, int timeout) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
