package de.evvenix.apps.mevents.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service's host name reaches the stand-in through the hosts file, and its certificate is trusted. */
@RunWith(RobolectricTestRunner.class)
public class EventServiceConnectionTest {

	@Test
	public void connectDeviceAnswersWithToken() throws Exception {
		EventService.ensureStarted();
		String ns = "http://service.m-anage.com/MobileApplication.asmx";
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>"
				+ "<ConnectDeviceToManage xmlns=\"" + ns + "\"><pEventId>344</pEventId><pMobileDeviceIdent>device-1</pMobileDeviceIdent>"
				+ "<pMobileDeviceTypeName>robolectric</pMobileDeviceTypeName><pAppVersion>1.0</pAppVersion><pDevicePlatform>android</pDevicePlatform>"
				+ "</ConnectDeviceToManage></v:Body></v:Envelope>";
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://service.m-anage.com/MobileApplication.asmx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("SOAPAction", "\"" + ns + "/ConnectDeviceToManage\"");
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(reply, reply.matches(".*<ConnectDeviceToManageResult>[0-9a-f-]{36}</ConnectDeviceToManageResult>.*"));
	}
}
