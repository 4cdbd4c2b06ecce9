/*
 * Fetches a version file over HTTP on a new thread and hands the text back to MainActivity on the
 * UI thread. A non-200 status and an IOException both leave the text null, and either way
 * versionCallBack is still called with what was read.
 */
package com.classic.fish.nzhy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Http {

	// 子线程请求版本文件, 在主线程把内容(失败为 null)交给 versionCallBack
	public static void get(final String path, final MainActivity activity) {
		new Thread(() -> {
			String data = null;
			try {
				HttpURLConnection connect = (HttpURLConnection) new URL(path).openConnection();
				connect.setConnectTimeout(10000);
				connect.setReadTimeout(10000);
				if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Only a 200 body is read. Any other status keeps data null.
					data = read(connect.getInputStream());
				}
				connect.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Copied into a final local because the lambda can only capture effectively final
			// variables.
			final String result = data;
			activity.runOnUiThread(() -> activity.versionCallBack(result));
		}).start();
	}

	private static String read(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoded only after all bytes are collected, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still comes out whole.
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}
}
