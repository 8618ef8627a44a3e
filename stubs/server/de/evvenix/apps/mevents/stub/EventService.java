// Stand-in for the event's web service (service.m-anage.com): HTTPS on 127.0.0.1:443, SOAP operations and files.
package de.evvenix.apps.mevents.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers the SOAP calls of MobileApplication.asmx and Statistics.asmx from the state in {@link ServiceState},
 * and serves the files whose URLs that state hands out (database zip, floor plans, logos, webcast list and player,
 * barcode pages). Replies are plain elements without xsi:type, as the app's parsers read them.
 */
public class EventService {

	public static final String HOST = "https://service.m-anage.com";
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static EventService started;

	public final ServiceState state;
	private final byte[] databaseZip;
	private final HttpsServer server;

	/** A list reply: each value becomes an element named item. */
	public record Items(String item, List<?> values) {
	}

	/** The wrapper element of one SOAP request, read by the local names of its children. */
	public static class Request {
		final Element element;

		Request(Element element) {
			this.element = element;
		}

		Element child(String name) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element e && name.equals(e.getLocalName()))
					return e;
			return null;
		}

		/** Text of a parameter; null when it is absent or nil. */
		public String text(String name) {
			Element e = child(name);
			return e == null || "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent().trim();
		}

		public int integer(String name) {
			return Integer.parseInt(text(name));
		}

		/** Texts of the items of a list parameter (e.g. pUserIds with int children). */
		public List<String> list(String name) {
			List<String> values = new ArrayList<>();
			Element e = child(name);
			for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element item)
					values.add(item.getTextContent().trim());
			return values;
		}
	}

	/** Starts the service once per JVM and returns it. */
	public static synchronized EventService ensureStarted() throws Exception {
		if (started == null)
			started = new EventService();
		return started;
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("Stand-in event service on " + HOST + " (127.0.0.1:443)");
	}

	private EventService() throws Exception {
		Path dir = Files.createTempDirectory("stub-service");
		Path database = dir.resolve("mevents.sqlite");
		dir.toFile().deleteOnExit();
		database.toFile().deleteOnExit();
		buildDatabase(database);
		state = new ServiceState(database);
		databaseZip = zip("mevents.sqlite", Files.readAllBytes(database));

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubstore").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-service");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Builds mevents.sqlite from schema.sql and seed.sql (statements end with a semicolon at a line end). */
	static void buildDatabase(Path database) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + database); Statement s = c.createStatement()) {
			for (String file : new String[] { "schema.sql", "seed.sql" })
				for (String sql : Files.readString(Path.of("stubs/server", file)).split(";\\s*(\\r?\\n|$)"))
					if (!sql.replaceAll("(?m)^\\s*--.*$", "").isBlank())
						s.executeUpdate(sql);
		}
	}

	static byte[] zip(String name, byte[] content) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content);
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	private void handle(HttpExchange ex) {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".asmx"))
				soap(ex, path);
			else
				file(ex, path, ex.getRequestURI().getQuery());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void soap(HttpExchange ex, String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		String soapNs = envelope.getNamespaceURI();
		Element body = null, call = null;
		for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && "Body".equals(e.getLocalName()))
				body = e;
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e)
				call = e;
		String method = call.getLocalName(), ns = call.getNamespaceURI();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(soapNs).append("\"><soap:Body>");
		int status = 200;
		try {
			Object result = state.call(path.substring(1), method, new Request(call));
			xml.append('<').append(method).append("Response xmlns=\"").append(ns).append("\">");
			write(xml, method + "Result", result);
			xml.append("</").append(method).append("Response>");
		} catch (ServiceState.Fault f) {
			status = 500;
			xml.append(SOAP12.equals(soapNs)
					? "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + escape(f.getMessage()) + "</soap:Text></soap:Reason></soap:Fault>"
					: "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(f.getMessage()) + "</faultstring></soap:Fault>");
		}
		xml.append("</soap:Body></soap:Envelope>");
		send(ex, status, SOAP12.equals(soapNs) ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8",
				xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Writes a value: a map as an element with its fields, Items as a list, anything else as a text leaf (empty or null: left out). */
	static void write(StringBuilder xml, String name, Object value) {
		if (value == null)
			return;
		if (value instanceof Map<?, ?> map) {
			xml.append('<').append(name).append('>');
			map.forEach((k, v) -> write(xml, (String) k, v));
			xml.append("</").append(name).append('>');
		} else if (value instanceof Items items) {
			xml.append('<').append(name).append('>');
			for (Object v : items.values())
				write(xml, items.item(), v);
			xml.append("</").append(name).append('>');
		} else {
			String text = value instanceof byte[] b ? Base64.getEncoder().encodeToString(b) : value.toString();
			if (!text.isEmpty())
				xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void file(HttpExchange ex, String path, String query) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.equals("/cache/mevents.zip"))
			send(ex, 200, "application/zip", databaseZip);
		else if (path.startsWith("/floorplans/") && name.endsWith(".png"))
			send(ex, 200, "image/png", png(1200, 800, new Color(0xE8E8E8)));
		else if (path.startsWith("/logos/") && name.endsWith(".png"))
			send(ex, 200, "image/png", png(160, 80, new Color(0x4A7DB5)));
		else if (path.equals("/webcast/latest.txt"))
			send(ex, 200, "text/plain; charset=utf-8", state.webcastList(false).getBytes(StandardCharsets.UTF_8));
		else if (path.equals("/webcast/all.txt"))
			send(ex, 200, "text/plain; charset=utf-8", state.webcastList(true).getBytes(StandardCharsets.UTF_8));
		else if (path.equals("/webcast/player") && query != null)
			send(ex, 200, "text/html; charset=utf-8", html("Webcast", "<p>Webcast of presentation " + escape(query.replaceAll(".*=", ""))
					+ "</p><video controls width=\"100%\"></video>"));
		else if (path.startsWith("/barcode/") && state.account(name) != null)
			send(ex, 200, "text/html; charset=utf-8", html("Barcode", barcode(name)));
		else
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A page with the account's community user id as bars (one bar pattern per hex digit) and as text. */
	private String barcode(String communityUserId) {
		ServiceState.Account account = state.account(communityUserId);
		StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"80\">");
		int x = 4;
		for (char c : communityUserId.replace("-", "").toCharArray()) {
			int d = Character.digit(c, 16);
			for (int bit = 0; bit < 4; bit++, x += 3)
				svg.append("<rect x=\"").append(x).append("\" y=\"0\" width=\"").append((d >> bit & 1) + 1).append("\" height=\"80\"/>");
		}
		return svg + "</svg><p>" + escape(account.firstname + " " + account.surname) + "</p><p>" + communityUserId + "</p>";
	}

	/** A plain placeholder image: one colour with a dark border. */
	static byte[] png(int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF showing the given lines. */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
		for (String line : lines)
			text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		Map<Integer, Integer> offsets = new HashMap<>();
		for (int i = 0; i < objects.length; i++) {
			offsets.put(i + 1, pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int i = 1; i <= objects.length; i++)
			pdf.append(String.format("%010d 00000 n \n", offsets.get(i)));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
