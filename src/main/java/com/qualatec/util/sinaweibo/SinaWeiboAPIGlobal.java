package com.qualatec.util.sinaweibo;

import com.qualatec.util.HttpUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Sina weibo SDK: posts over HTTP to the replacement weibo server.
 */
public class SinaWeiboAPIGlobal {

	public static final String API_SERVER = "http://api.sina-weibo.example";

	/**
	 * Posts a status on a worker thread. status must already be URL-encoded; the answer goes to
	 * listener on that thread, a failed request to onError.
	 */
	public static void updateWeibo(final String accessToken, final String status, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("access_token", accessToken);
					params.put("status", URLDecoder.decode(status, "UTF-8"));
					String response = HttpUtil.request(API_SERVER + "/2/statuses/update.json", params, "post");
					if (null == response) {
						listener.onError(new WeiboException("update failed"));
					} else {
						listener.onComplete(response);
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
