package com.dortatix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * SOAP 1.1 client of the .asmx web services, and the network state check.
 */
public class Network {

	/** System property that, when set, replaces scheme, host and port of every service URL */
	private static final String SERVICES_PROPERTY = "dortatix.services";

	/**
	 * Calls one web service method.
	 * 
	 * @param nameSpace
	 *            service namespace, e.g. http://tempuri.org/
	 * @param url
	 *            service address (.asmx)
	 * @param method
	 *            method name
	 * @param params
	 *            one child element of the method element per entry
	 * @param unused
	 *            always null
	 * @return the text of the method's Result element, or null on any failure
	 */
	public String GetWebService(String nameSpace, String url, String method,
			Map<String, String> params, Object unused) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
					.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
					.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
					.append('<').append(method).append(" xmlns=\"").append(escape(nameSpace)).append("\">");
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
							.append("</").append(e.getKey()).append('>');
				}
			}
			body.append("</").append(method).append("></soap:Body></soap:Envelope>");
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(serviceUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + nameSpace + method + "\"");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return readResult(is, method + "Result");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Text of the first element named resultName (any prefix), or null when the answer has none.
	 */
	private String readResult(InputStream is, String resultName) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals(resultName) || name.endsWith(":" + resultName)) {
					return parser.nextText();
				}
			}
		}
		return null;
	}

	/**
	 * With the system property set, e.g. http://127.0.0.1:8089, its scheme, host and port take the
	 * place of the URL's; the path stays.
	 */
	private String serviceUrl(String url) throws Exception {
		String services = System.getProperty(SERVICES_PROPERTY);
		if (services == null || services.length() == 0) {
			return url;
		}
		while (services.endsWith("/")) {
			services = services.substring(0, services.length() - 1);
		}
		return services + new URL(url).getFile();
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
