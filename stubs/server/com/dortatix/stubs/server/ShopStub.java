// Stands in for the shop's web services (a test-only server; see ShopStub).
package com.dortatix.stubs.server;

import com.dortatix.datamodle.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the shop's web services: a small HTTP server on 127.0.0.1 that answers the ASMX
 * services over SOAP 1.1 (POST .../Product.asmx, Trade.asmx, UserBase.asmx, Common.asmx, Feel.asmx,
 * routed by the last path segment) and serves over GET what the answers point to: /images/NAME
 * (small PNGs made on the fly), /product/ID.html, /files/NAME (with Content-Length) and
 * /stream/NAME (the same bytes chunked, without Content-Length). The app reaches it when the
 * system property dortatix.services is set to {@link #baseUrl()} without the trailing slash.
 */
public class ShopStub {

	public static final String NAMESPACE = "http://tempuri.org/";
	public static final Path DEFAULT_CATALOGUE = Paths.get("stubs", "server", "catalogue.json");

	private final ShopData data;
	private final String key;
	private final HttpServer server;

	/** The default catalogue (or the path in system property dortatix.catalogue), the app's key; port 0 = any free port. */
	public ShopStub(int port) throws IOException {
		this(port, Paths.get(System.getProperty("dortatix.catalogue", DEFAULT_CATALOGUE.toString())), appKey());
	}

	/**
	 * AppConstants.ENCRYPTKEY. Outside Robolectric AppConstants cannot load (android.os.Environment), so a
	 * standalone run reads the literal from its source, relative to the project directory.
	 */
	static String appKey() throws IOException {
		try {
			return AppConstants.ENCRYPTKEY;
		} catch (LinkageError e) {
			Matcher m = Pattern.compile("ENCRYPTKEY\\s*=\\s*\"([^\"]*)\"").matcher(
					Files.readString(Paths.get("src/main/java/com/dortatix/datamodle/AppConstants.java")));
			if (!m.find()) {
				throw new IOException("no ENCRYPTKEY in AppConstants.java", e);
			}
			return m.group(1);
		}
	}

	public ShopStub(int port, Path catalogue, String key) throws IOException {
		this.data = ShopData.load(catalogue);
		this.key = key;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public ShopStub start() {
		server.start();
		data.base = baseUrl();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The catalogue and everything the app has written so far. */
	public ShopData data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		ShopStub stub = new ShopStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
		System.out.println("Shop web services stand-in listening on " + stub.baseUrl()
				+ " (-Ddortatix.services=" + stub.baseUrl().replaceAll("/$", "") + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".asmx") && "POST".equals(ex.getRequestMethod())) {
				soap(ex, path.substring(path.lastIndexOf('/') + 1, path.length() - ".asmx".length()));
			} else if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- SOAP

	private void soap(HttpExchange ex, String service) throws IOException {
		Element method;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
			method = body == null ? null : firstElement(body.getFirstChild());
		} catch (Exception e) {
			method = null;
		}
		if (method == null) {
			fault(ex, "soap:Client", "Request is not a SOAP 1.1 message.");
			return;
		}
		String name = method.getLocalName();
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		ShopData.Op op = data.ops.get(service + "." + name);
		if (op == null || !NAMESPACE.equals(method.getNamespaceURI())
				|| (action != null && !action.replace("\"", "").equals(NAMESPACE + name))) {
			fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
			return;
		}
		Map<String, String> params = new HashMap<String, String>() {
			@Override
			public String get(Object k) {
				return getOrDefault(k, "");
			}
		};
		for (Element e = firstElement(method.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			params.put(e.getLocalName(), e.getTextContent());
		}
		if (op.keyFields().length > 0) {
			String plain = String.join("|", Arrays.stream(op.keyFields()).map(params::get).toList());
			String sent = params.containsKey("_Key") ? params.get("_Key") : params.get("_key");
			if (!encryptDES(plain, key).equals(sent.trim())) {
				fault(ex, "soap:Client", "Invalid _Key.");
				return;
			}
		}
		String answer;
		synchronized (data) {
			answer = op.answer().apply(params);
		}
		send(ex, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name
				+ "Result>" + escape(answer) + "</" + name + "Result></" + name + "Response>"));
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private void fault(HttpExchange ex, String code, String text) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
				+ escape(text) + "</faultstring></soap:Fault>"));
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The app's request key: DES/CBC/PKCS5Padding, key and IV the first 8 bytes of the key, Base64 without line breaks. */
	public static String encryptDES(String text, String key) {
		try {
			byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- GET

	private void get(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/images/") && name.endsWith(".png")) {
			send(ex, 200, "image/png", png(name));
			return;
		}
		if (path.startsWith("/product/") && name.endsWith(".html")) {
			ShopData.Product p;
			synchronized (data) {
				p = data.product(name.substring(0, name.length() - ".html".length()));
			}
			if (p != null) {
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(p.name)
						+ "</title></head><body><h1>" + escape(p.name) + "</h1><p>￥" + escape(p.price) + "</p><p>" + escape(p.desc)
						+ "</p><img src=\"" + data.image(p.images.split(",")[0]) + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		ShopData.FileEntry file = data.files.stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
		if (file != null && (path.equals("/files/" + name) || path.equals("/stream/" + name))) {
			byte[] bytes = new byte[(int) file.size];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (i % 251);
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			// A length of 0 makes HttpServer answer chunked, without Content-Length.
			ex.sendResponseHeaders(200, path.startsWith("/stream/") ? 0 : bytes.length);
			ex.getResponseBody().write(bytes);
			return;
		}
		send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	/** A 48x48 PNG: solid, coloured from the name; the QR code image gets a black and white module pattern instead. */
	private byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int h = name.hashCode();
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				boolean dark = ((h >>> ((x / 6 * 8 + y / 6) % 32)) & 1) == 1;
				img.setRGB(x, y, !name.equals(data.qrcode) ? new Color(h & 0xffffff).getRGB() : dark ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
	}
}
