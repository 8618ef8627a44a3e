/*
 * Registers itself as the JVM-wide content handler factory so that URL.getContent returns the raw
 * InputStream for image MIME types. For any other type it returns null, which leaves the JVM's own
 * handler lookup in charge.
 */
package de.evvenix.apps.mevents;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * Android's part of URL.getContent(): Android has no image content handlers, so an image comes back as its
 * InputStream (as the exhibitor list's logos expect), where the JVM's java.desktop gives an AWT image source.
 */
public class UrlContent implements ContentHandlerFactory {

	/** Installs the factory for this JVM; later calls keep the first one. */
	public static void install() {
		try {
			// A second call to setContentHandlerFactory throws an Error, which is why install may
			// be called before every test.
			URLConnection.setContentHandlerFactory(new UrlContent());
		} catch (Error alreadySet) {
			// the factory can be set once per JVM
		}
	}

	@Override
	public ContentHandler createContentHandler(String mimetype) {
		if (!mimetype.startsWith("image/"))
			return null;
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		};
	}
}
