/*
 * Builds the ksoap2 HTTPS transport so that every connection it opens is a
 * MEventHttpsServiceConnectionSE carrying this transport's host, port, file path, timeout and
 * isTrustAll flag.
 */
package de.evvenix.apps.mevents.utility.webservice;

import java.io.IOException;

import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.ServiceConnection;

public class MEventHttpsTransportSE extends HttpsTransportSE {
	/**
	 * Defaults to false and is read on each getServiceConnection call, so setTrustAll must run
	 * before the connection it should apply to is requested.
	 */
	private boolean isTrustAll;
	private String file;
	private int timeout;

	public MEventHttpsTransportSE(String host, int port, String file,
			int timeout) {
		super(host, port, file, timeout);
		this.file = file;
		this.timeout = timeout;
	}

	public void setTrustAll(boolean isTrustAll) {
		this.isTrustAll = isTrustAll;
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		return new MEventHttpsServiceConnectionSE(super.getHost(),
				super.getPort(), this.file, this.timeout, this.isTrustAll);
	}
}
