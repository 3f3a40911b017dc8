package com.qualatec.util.sinaweibo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Sina weibo SDK: posts over HTTP to the replacement weibo server.
 */
public class SinaWeiboAPIGlobal {

	public static final String API_SERVER = "http://api.sina-weibo.example";

	/**
	 * Posts a status on a worker thread. status must already be URL-encoded; the answer goes to
	 * listener on that thread.
	 */
	public static void updateWeibo(final String accessToken, final String status, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = request(API_SERVER + "/2/statuses/update.json",
							"access_token=" + URLEncoder.encode(accessToken, "UTF-8") + "&status=" + status);
					listener.onComplete(response);
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * POSTs the form params (already encoded) and returns the answer; an answer other than 200
	 * throws WeiboException with its body.
	 */
	public static String request(String url, String params) throws IOException, WeiboException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				InputStream err = conn.getErrorStream();
				throw new WeiboException(err == null ? "HTTP " + code : read(err));
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
