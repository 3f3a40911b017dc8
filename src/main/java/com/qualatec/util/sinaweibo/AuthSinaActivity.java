/*
 * Shows a plain text view while a background thread posts the package name as client_id to the
 * weibo server's token endpoint. The thread parses the JSON answer and stores the token, expiry
 * and screen name through SinaAccountKeeper. It then hands a result code to mHandler, which sets
 * the activity result and finishes on the main thread. The static helpers read the stored token
 * back for other screens.
 */
package com.qualatec.util.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.qualatec.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Sina weibo authorisation page: asks the replacement weibo server for a token,
 * keeps it through SinaAccountKeeper and answers 1 on success, RESULT_CANCELED otherwise.
 */
public class AuthSinaActivity extends Activity {

	private static final int RESULT_AUTH_OK = 1;

	/**
	 * Created with the activity on the main thread, so the worker's message ends up there;
	 * msg.what is the result code itself.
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
		textView.setText("正在授权新浪微博…");
		setContentView(textView);
		new Thread() {
			@Override
			public void run() {
				// Starts as cancelled, so any failure in the try (network error, unparsable
				// answer, missing access_token) leaves it that way.
				int result = RESULT_CANCELED;
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("client_id", getPackageName());
					JSONObject obj = new JSONObject(HttpUtil.request(SinaWeiboAPIGlobal.API_SERVER
							+ "/oauth2/access_token", params, "post"));
					// getString throws when access_token is absent, which skips storing, while
					// optString gives "" for an absent expires_in or screen_name.
					SinaAccountKeeper.keepAccessToken(getApplicationContext(), obj.getString("access_token"),
							obj.optString("expires_in"), obj.optString("screen_name"));
					result = RESULT_AUTH_OK;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after the try in both cases, so the activity always finishes exactly once.
				mHandler.sendEmptyMessage(result);
			}
		}.start();
	}

	/**
	 * True once a token has been stored; before any authorisation or after SinaAccountKeeper.clear
	 * it is false.
	 */
	public static boolean isBindAccount(Context context) {
		return !"".equals(getAccessToken(context));
	}

	public static String getAccessToken(Context context) {
		return SinaAccountKeeper.readAccessToken(context)[0];
	}
}
