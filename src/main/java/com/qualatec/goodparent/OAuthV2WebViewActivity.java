/*
 * Shows a waiting text while a worker thread posts the package name to the weibo server's
 * access_token endpoint, saves the token, openid, expiry and nickname from the JSON reply, and
 * passes a result code to the main thread, which sets it as the activity result and closes the
 * screen.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.qualatec.persistence.AuthoSharePreference;
import com.qualatec.po.QQWeiboProxy;
import com.qualatec.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent weibo authorisation page: asks the replacement weibo server for a token,
 * stores it through AuthoSharePreference and answers RESULT_OK, or RESULT_CANCELED on failure.
 */
public class OAuthV2WebViewActivity extends BaseActivity {

	/**
	 * Created on the main thread, so setResult and finish run there; msg.what carries RESULT_OK or
	 * RESULT_CANCELED from the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(msg.what);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("正在授权腾讯微博…");
		setContentView(textView);
		new Thread() {
			@Override
			public void run() {
				// Starts as canceled, so any failure leaves the caller with RESULT_CANCELED,
				// including a reply without access_token or openid; expires_in and nick use
				// optString and become empty strings when absent.
				int result = RESULT_CANCELED;
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("client_id", getPackageName());
					JSONObject obj = new JSONObject(HttpUtil.request(QQWeiboProxy.API_SERVER
							+ "/cgi-bin/oauth2/access_token", params, "post"));
					AuthoSharePreference.putToken(OAuthV2WebViewActivity.this, obj.getString("access_token"));
					AuthoSharePreference.putOpenID(OAuthV2WebViewActivity.this, obj.getString("openid"));
					AuthoSharePreference.putExpires(OAuthV2WebViewActivity.this, obj.optString("expires_in"));
					AuthoSharePreference.putNickName(OAuthV2WebViewActivity.this, obj.optString("nick"));
					result = RESULT_OK;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after the try block, so the screen closes on success and failure alike.
				mHandler.sendEmptyMessage(result);
			}
		}.start();
	}
}
