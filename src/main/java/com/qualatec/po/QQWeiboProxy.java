package com.qualatec.po;

import android.os.Handler;
import android.os.Message;

import com.qualatec.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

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

	public void setAccessToken(String accessToken) {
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
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", accessToken);
		params.put("openid", openid);
		params.put("content", text);
		params.put("format", "json");
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.request(API_SERVER + "/api/t/add", params, "post");
				msg.what = null == msg.obj ? 0 : 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
