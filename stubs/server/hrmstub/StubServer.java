// Stand-in server for the app's back end: HTTPS host of the HRM services, the photos and the announcements, plus the app-store page.
package hrmstub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.GsonBuilder;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.ApplicationAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.LocalDateTime;
import org.odata4j.edm.EdmSimpleType;
import org.odata4j.producer.resources.DefaultODataApplication;
import org.odata4j.producer.resources.DefaultODataProducerProvider;
import org.w3c.dom.Document;

/**
 * Serves, over HTTPS on one port and for every host name: the SOAP log-in (/authentication.svc), the
 * OData service (HrmService), push registration, employee photos and the announcements of
 * notify.example; over plain HTTP (optional port) the play.google.com version page. Data is seeded
 * afresh at every start.
 */
public class StubServer {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final String SOAP_NS = "http://asp.net/ApplicationServices/v200";
	private static HttpsServer https;
	private static HttpServer http;
	private static HrmData data;

	/** Starts on an HTTPS port (0 = any free one) and, if httpPort >= 0, the app-store page; returns the HTTPS port. */
	public static synchronized int start(int httpsPort, int httpPort) throws Exception {
		data = new HrmData(new File(System.getProperty("hrmstub.seed", "stubs/server/seed.json")));
		HrmService service = new HrmService(data);
		DefaultODataProducerProvider.setInstance(service);
		ApplicationAdapter odata = new ApplicationAdapter(new DefaultODataApplication());
		add(odata.getContainerRequestFilters(), service);
		add(odata.getContainerResponseFilters(), service);
		https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext(HrmService.ROOT, ContainerFactory.createContainer(HttpHandler.class, odata));
		https.createContext("/authentication.svc", StubServer::authentication);
		https.createContext("/hrm/services/PushNotification.svc/", StubServer::push);
		https.createContext("/Handler/EmployeeImage.ashx", StubServer::photo);
		https.createContext("/GetNotification.aspx", StubServer::notifications);
		https.createContext("/NotificationDetail.aspx", StubServer::notification);
		https.start();
		if (httpPort >= 0) {
			http = HttpServer.create(new InetSocketAddress(httpPort), 0);
			http.createContext("/store/apps/details", StubServer::storePage);
			http.start();
		}
		return https.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (https != null)
			https.stop(0);
		if (http != null)
			http.stop(0);
		https = null;
		http = null;
	}

	/** The company posts, now, an announcement to be read at once, as its announcement desk would (the app only reads them). */
	public static void postUrgent(int id, String title, String subContent, String html) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("NotificationID", id);
		n.put("Title", title);
		n.put("SubContent", subContent);
		n.put("PushDate", LocalDateTime.now());
		n.put("IsForceRead", true);
		n.put("ContentDetail", html);
		synchronized (data) {
			data.t("Notification").add(n);
		}
	}

	/** Standalone run: StubServer [httpsPort=443] [httpPort=80]. */
	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 443, args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("Stand-in HRM server: https port " + port);
	}

	@SuppressWarnings("unchecked")
	private static void add(List<?> filters, Object filter) {
		((List<Object>) filters).add(filter);
	}

	/** The key store the build makes beside the trust store handed to the JVM (or -Dhrmstub.keystore). */
	private static SSLContext sslContext() throws Exception {
		String trust = System.getProperty("javax.net.ssl.trustStore");
		String path = System.getProperty("hrmstub.keystore",
				trust == null ? "target/stub-server.p12" : new File(new File(trust).getAbsoluteFile().getParentFile(), "stub-server.p12").getPath());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void json(HttpExchange ex, Object value) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(value).getBytes(UTF_8));
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] nv = pair.split("=", 2);
				q.put(URLDecoder.decode(nv[0], UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], UTF_8) : "");
			}
		return q;
	}

	/** SOAP 1.1 Login (username, password: sets the user's session cookie) and Logout. */
	private static void authentication(HttpExchange ex) throws IOException {
		String response;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			// Logout only returns an empty LogoutResponse and sends no Set-Cookie, so the client
			// keeps its session cookie. ASP.NET's authentication service, by contrast, clears the
			// forms cookie on Logout.
			if (doc.getElementsByTagNameNS("*", "Logout").getLength() > 0)
				response = "<LogoutResponse xmlns=\"" + SOAP_NS + "\"/>";
			else {
				Map<String, Object> user;
				synchronized (data) {
					user = data.login(doc.getElementsByTagNameNS("*", "username").item(0).getTextContent().trim(),
							doc.getElementsByTagNameNS("*", "password").item(0).getTextContent().trim());
				}
				// Only username and password are read, so customCredential and isPersistent are
				// ignored. The cookie never gets an expiry, whereas ASP.NET's service issues a
				// persistent forms cookie when isPersistent is true.
				if (user != null)
					ex.getResponseHeaders().add("Set-Cookie", HrmData.COOKIE + "=" + HrmData.token(user) + "; path=/; HttpOnly");
				response = "<LoginResponse xmlns=\"" + SOAP_NS + "\"><LoginResult>" + (user != null) + "</LoginResult></LoginResponse>";
			}
		} catch (Exception e) {
			// A request that does not parse, or that lacks username or password, gets HTTP 400
			// with the exception text as plain text, not the SOAP fault a SOAP service would send.
			send(ex, 400, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
			return;
		}
		send(ex, 200, "text/xml; charset=utf-8", ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ response + "</s:Body></s:Envelope>").getBytes(UTF_8));
	}

	/** RegisterDevice?DeviceToken&EmployeeID&Platform and UnRegisterDevice?DeviceToken&EmployeeID, for a logged-in user. */
	private static void push(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String op = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
		String message;
		synchronized (data) {
			if (data.session(ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("CompanyCode")) == null) {
				send(ex, 401, "text/plain", new byte[0]);
				return;
			}
			List<Map<String, Object>> devices = data.t("DeviceRegistration");
			devices.removeIf(d -> d.get("DeviceToken").equals(q.get("DeviceToken")));
			if (op.equals("RegisterDevice")) {
				devices.add(new LinkedHashMap<>(q));
				message = "Đăng ký nhận thông báo thành công.";
			} else if (op.equals("UnRegisterDevice"))
				message = "Đã hủy đăng ký nhận thông báo.";
			else {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
		}
		json(ex, Map.of("status", 1, "message", message));
	}

	/** EmpID, width, height: a plain picture of one colour, the colour worked out from the employee. */
	private static void photo(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		Object id = HrmData.conv(q.get("EmpID"), EdmSimpleType.GUID);
		Map<String, Object> e;
		synchronized (data) {
			e = data.emp(id);
		}
		if (e == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int w = Math.max(1, Math.min(1000, Integer.parseInt(q.getOrDefault("width", "120"))));
		int h = Math.max(1, Math.min(1000, Integer.parseInt(q.getOrDefault("height", "120"))));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 256f, 0.45f, 0.8f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		send(ex, 200, "image/jpeg", out.toByteArray());
	}

	private static SimpleDateFormat pushDate() {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
	}

	private static Map<String, Object> announcement(Map<String, Object> n) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("NotificationID", ((Number) n.get("NotificationID")).intValue());
		a.put("Title", n.get("Title"));
		a.put("SubContent", n.get("SubContent"));
		a.put("DetailUri", "https://notify.example/NotificationDetail.aspx?id=" + a.get("NotificationID"));
		a.put("PushDate", pushDate().format(((LocalDateTime) n.get("PushDate")).toDate()));
		return a;
	}

	/** The announcements pushed after LastdatePullData ("yyyy-MM-dd hh:mm:ss a"), as a JSON array. */
	private static void notifications(HttpExchange ex) throws IOException {
		Date since;
		try {
			since = pushDate().parse(query(ex).getOrDefault("LastdatePullData", ""));
		} catch (ParseException e) {
			since = new Date(0);
		}
		List<Object> list = new ArrayList<>();
		synchronized (data) {
			for (Map<String, Object> n : data.t("Notification"))
				if (((LocalDateTime) n.get("PushDate")).toDate().after(since)) {
					Map<String, Object> a = announcement(n);
					a.put("IsForceRead", n.get("IsForceRead"));
					list.add(a);
				}
		}
		json(ex, list);
	}

	/** NotificationDetail.aspx?id=N&jsontype=true: one announcement with its HTML content. */
	private static void notification(HttpExchange ex) throws IOException {
		String id = query(ex).get("id");
		Map<String, Object> n;
		synchronized (data) {
			n = data.t("Notification").stream().filter(r -> ("" + ((Number) r.get("NotificationID")).intValue()).equals(id)).findFirst().orElse(null);
		}
		if (n == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, Object> a = announcement(n);
		a.remove("DetailUri");
		a.put("ContentDetail", n.get("ContentDetail"));
		json(ex, a);
	}

	/** The app-store details page of a package: version and recent changes from the seed's AppStore entry. */
	@SuppressWarnings("unchecked")
	private static void storePage(HttpExchange ex) throws IOException {
		Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) data.settings.get("AppStore")).get(query(ex).get("id"));
		if (app == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(app.get("name"))
				.append("</title></head><body><h1>").append(app.get("name")).append("</h1><div itemprop=\"softwareVersion\"> ")
				.append(app.get("softwareVersion")).append(" </div>");
		for (Object change : (List<Object>) app.get("recentChanges"))
			page.append("<div class=\"recent-change\">").append(change).append("</div>");
		send(ex, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(UTF_8));
	}
}
