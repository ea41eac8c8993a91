package com.fenvania.app.osawatch.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	public static final String TIME_OUT = "TIME_OUT";
	static final int TIMEOUT_MS = 15000;

	/**
	 * The reply's body exactly as the server sent it, byte-order mark included; null when the
	 * server cannot be reached or answers with an error, TIME_OUT when it does not answer in time.
	 */
	public static String HttpGET(String url) {
		return request(url, null);
	}

	/**
	 * As HttpGET, but the query of url goes as a form body in a POST, so that the passwords it
	 * holds stay out of the address and so out of the server's and proxies' logs.
	 */
	public static String HttpPOST(String url) {
		int query = url.indexOf('?');
		// Everything after the first '?' becomes the body, already encoded by the caller:
		// "a?x=1&y=2" posts "x=1&y=2" to "a".
		return request(url.substring(0, query), url.substring(query + 1));
	}

	/**
	 * One value of a query or form body, so that '+', '&', '#' and '%' reach the server as typed;
	 * null goes as "null", as it does when joined into a string.
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 15 s; either one running out gives TIME_OUT, not null.
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			// Any status but 200 counts as failure, other 2xx codes included.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return FileUtils.readText(in);
			}
		} catch (SocketTimeoutException e) {
			return TIME_OUT;
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			// Runs on every path, the early returns included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
