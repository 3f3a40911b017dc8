package com.qualatec.po;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Tencent weibo API: posts over HTTP to the replacement weibo server with the
 * token and openid got by OAuthV2WebViewActivity.
 */
public class QQWeiboProxy {

	public static final String API_SERVER = "http://open.tencent-weibo.example";

	private static QQWeiboProxy instance;

	private String accessToken = "";
	private String openid = "";

	private QQWeiboProxy() {
	}

	public static synchronized QQWeiboProxy getInstance() {
		if (instance == null) {
			instance = new QQWeiboProxy();
		}
		return instance;
	}

	public void setAccesToakenString(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenID() {
		return openid;
	}

	/**
	 * Posts text on a worker thread. handler gets what 1 with the JSON answer (errcode "0" = sent)
	 * in obj, or what 0 when the server can't be reached.
	 */
	public void sendWeibo(final Handler handler, final String text) {
		final String token = accessToken;
		final String id = openid;
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = post(API_SERVER + "/api/t/add", "access_token=" + URLEncoder.encode(token, "UTF-8")
							+ "&openid=" + URLEncoder.encode(id, "UTF-8") + "&content="
							+ URLEncoder.encode(text, "UTF-8") + "&format=json");
					msg.what = 1;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * POSTs the form params (already encoded) and returns the answer's body.
	 */
	public static String post(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
