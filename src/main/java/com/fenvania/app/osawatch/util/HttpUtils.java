package com.fenvania.app.osawatch.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtils {
	public static final String TIME_OUT = "TIME_OUT";
	static final int TIMEOUT_MS = 15000;

	/**
	 * The reply's body exactly as the server sent it, byte-order mark included; null when the
	 * server cannot be reached or answers with an error, TIME_OUT when it does not answer in time.
	 */
	public static String HttpGET(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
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
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
