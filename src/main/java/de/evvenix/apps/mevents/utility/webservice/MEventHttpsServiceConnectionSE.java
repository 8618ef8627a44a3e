/*
 * Opens an HttpsURLConnection for ksoap2's transport, which calls these methods to set headers and
 * the method, stream the request body and read the response. The constructor builds the URL from
 * host, port and file and applies the timeout to both connecting and reading. When trustAll is
 * true, it installs a TLS context whose trust manager accepts any certificate chain, plus a host
 * name verifier that accepts any name. The remaining methods pass straight through to the
 * connection.
 */
package de.evvenix.apps.mevents.utility.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.ksoap2.transport.ServiceConnection;

/**
 * HTTPS connection to https://host:port/file with the timeout (ms) for connect and read. Only
 * with trustAll every certificate and host name is accepted; otherwise the default checks apply.
 */
public class MEventHttpsServiceConnectionSE implements ServiceConnection {
	private HttpsURLConnection connection;

	public MEventHttpsServiceConnectionSE(String host, int port, String file, int timeout, boolean trustAll) throws IOException {
		// openConnection only creates the connection object. The network connection is made later,
		// when a stream is opened.
		connection = (HttpsURLConnection) new URL("https", host, port, file).openConnection();
		// The same millisecond timeout applies to connecting and to each read. A value of 0 means
		// no timeout.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		// Output is enabled because the request carries a body, the SOAP envelope.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		if (trustAll) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// The trust manager's check methods are empty, so they never throw, and any chain
				// the server presents is accepted.
				context.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						// An empty array means no issuers are offered to the server as accepted.
						return new X509Certificate[0];
					}
				} }, null);
				connection.setSSLSocketFactory(context.getSocketFactory());
			}
			catch (GeneralSecurityException e) {
				// Wrapping as IOException keeps IOException the constructor's only checked
				// exception.
				throw new IOException(e);
			}
			// Accepts every host name, so a certificate issued for another host also passes.
			connection.setHostnameVerifier((hostname, session) -> true);
		}
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public void setFixedLengthStreamingMode(int contentLength) {
		// Must be called before openOutputStream. The body is then sent with exactly this
		// Content-Length and not buffered.
		connection.setFixedLengthStreamingMode(contentLength);
	}

	public OutputStream openOutputStream() throws IOException {
		// The first stream call connects, so request properties and the method must be set before
		// it.
		return connection.getOutputStream();
	}

	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	public void disconnect() {
		// Releases the underlying connection. Calls made on it afterwards open nothing new here.
		connection.disconnect();
	}
}
