package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a report body to the report server.
 */
public class CrashSender {
	/**
	 * POSTs body (JSON) to url with the report type and SDK version as headers. Answers the
	 * response body, or "" when the server can't be reached or does not answer 200.
	 */
	public static String send(String url, String body, String type, int sdkVersion) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so an unreachable server holds the
			// calling thread about that long per stage.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("X-Report-Type", type);
			connection.setRequestProperty("X-Sdk-Version", String.valueOf(sdkVersion));
			OutputStream out = connection.getOutputStream();
			// Written as UTF-8 to match the charset named in Content-Type.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status but 200, redirects included, answers "" just like a network failure, so
			// callers can't tell the two apart.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Stops at end of stream, when read answers -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				response.write(buffer, 0, n);
			}
			return response.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// Runs on every path, the early "" return and exceptions included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
