/*
 * Sends a ksoap2 request through MEventHttpsTransportSE to a local HTTPS server and checks both
 * the request it wrote and how ServiceUtility reads the reply. The server uses the JVM's trust
 * store as its key store, records the SOAPAction header, the content type and the body of each
 * request, and answers with the reply string that call() set. Two calls are made, one with SOAP
 * 1.1 and one with SOAP 1.2.
 */
package de.evvenix.apps.mevents.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.evvenix.apps.mevents.utility.webservice.MEventHttpsTransportSE;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;

/** A SOAP call over HTTPS to service.m-anage.com (the hosts file maps it here) with a canned reply. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUtilityTest {
	private static final String NS = "http://service.m-anage.com/MobileApplication.asmx";
	private HttpsServer server;
	private String reply, request, action, contentType;

	@Before
	public void startServer() throws Exception {
		// The same store serves as the server's key material and the client's trust store, so the
		// server's certificate is one the client trusts.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 takes a free port, which call() reads back from getAddress().
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// The handler overwrites the recorded fields on every request, so each assert checks the
		// latest call only; reply must be set before a request arrives.
		server.createContext("/", exchange -> {
			action = exchange.getRequestHeaders().getFirst("SOAPAction");
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			request = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			byte[] body = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Wraps result in an XResponse element inside a Body of the given envelope namespace, posts
	 * the request with the action actionPrefix + "X", and returns ksoap2's parsed response.
	 */
	private Object call(int version, String actionPrefix, SoapObject soapRequest, String envNs, String result) throws Exception {
		reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envNs
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body><XResponse xmlns=\"" + NS + "\">"
				+ result + "</XResponse></soap:Body></soap:Envelope>";
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(version);
		// dotNet makes ksoap2 write child elements in the request's namespace through a default
		// xmlns instead of prefixes, which is the form asserted below.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);
		// The connection uses the service host name while the port comes from the local server.
		MEventHttpsTransportSE transport = new MEventHttpsTransportSE("service.m-anage.com", server.getAddress().getPort(), "/MobileApplication.asmx", 15000);
		transport.setTrustAll(false);
		transport.call(actionPrefix + "X", envelope);
		return envelope.getResponse();
	}

	@Test
	public void readsRepliesByKsoapRules() throws Exception {
		SoapObject soapRequest = new SoapObject(NS, "X");
		PropertyInfo eventId = new PropertyInfo();
		eventId.setName("pEventId");
		eventId.setValue(344);
		eventId.setType(PropertyInfo.INTEGER_CLASS);
		soapRequest.addProperty(eventId);
		// A byte array is sent as base64: the bytes 1, 2, 3 become "AQID".
		soapRequest.addProperty("pPhoto", new byte[] { 1, 2, 3 });
		// A null value is sent as an element marked i:nil="true".
		soapRequest.addProperty("pGender", null);
		SoapObject ids = new SoapObject(NS, "pProgramItemId");
		ids.addProperty("int", 12);
		ids.addProperty("int", 34);
		soapRequest.addSoapObject(ids);
		SoapObject response = (SoapObject)call(SoapEnvelope.VER11, NS + "/", soapRequest, "http://schemas.xmlsoap.org/soap/envelope/",
				"<XResult>\n <Name>Anna</Name> <Gender xsi:nil=\"true\" /> <Empty/>\n <Items><int>3</int><int>5</int></Items></XResult>");
		// In SOAP 1.1 the action goes in the SOAPAction header, wrapped in quotes.
		assertEquals("\"" + NS + "/X\"", action);
		assertTrue(contentType, contentType.startsWith("text/xml"));
		assertTrue(request, request.contains("<X xmlns=\"" + NS + "\"><pEventId>344</pEventId><pPhoto>AQID</pPhoto><pGender i:nil=\"true\" />"
				+ "<pProgramItemId><int>12</int><int>34</int></pProgramItemId></X>"));

		assertEquals("Anna", ServiceUtility.parseString(response.getPropertySafely("Name")));
		// A nil element is present, but its value reads as null, and parseBoolean passes that null
		// on.
		assertNull(response.getPropertySafely("Gender"));
		assertNull(ServiceUtility.parseBoolean(response.getPropertySafely("Gender")));
		// For a name that is absent, the object returned renders as null through toString, and
		// parseInteger gives null.
		assertNull(response.getPropertySafely("Missing").toString());
		assertNull(ServiceUtility.parseInteger(response.getPropertySafely("Missing")));
		assertNull(ServiceUtility.getSoapObjectProperty(response, "Missing"));
		// An element with no children still yields a SoapObject, with zero properties, while an
		// absent name yields null.
		assertEquals(0, ServiceUtility.getSoapObjectProperty(response, "Empty").getPropertyCount());
		SoapObject items = ServiceUtility.getSoapObjectProperty(response, "Items");
		assertEquals(2, items.getPropertyCount());
		assertEquals(Integer.valueOf(5), ServiceUtility.parseInteger(items.getProperty(1)));

		// SOAP 1.2 (SaveStatistics): no SOAPAction header; a nested object in namespace "" stays in the request namespace
		soapRequest = new SoapObject(NS, "X");
		// A nested object with namespace "" is written without its own xmlns, so it takes X's
		// default namespace.
		SoapObject parameter = new SoapObject("", "pStatisticParameter");
		parameter.addProperty("EventId", 344);
		soapRequest.addSoapObject(parameter);
		SoapPrimitive result = (SoapPrimitive)call(SoapEnvelope.VER12, NS + "/", soapRequest, "http://www.w3.org/2003/05/soap-envelope", "<XResult>true</XResult>");
		assertEquals("true", result.toString());
		assertNull(action);
		// SOAP 1.2 is sent as application/soap+xml instead of text/xml.
		assertTrue(contentType, contentType.startsWith("application/soap+xml"));
		assertTrue(request, request.contains("<X xmlns=\"" + NS + "\"><pStatisticParameter><EventId>344</EventId></pStatisticParameter></X>"));
	}
}
