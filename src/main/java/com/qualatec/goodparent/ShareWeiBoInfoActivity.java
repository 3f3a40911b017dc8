/*
 * Lets the user edit a text passed in the intent and publish it to one of two weibo services,
 * chosen by the intent's name extra. onCreate loads stored credentials for that service, or
 * finishes for an unknown service or an unbound Sina account, and then sets up the editor. A
 * watcher keeps the editor at no more than MAX_INPUT characters, shows how many remain, and copies
 * the trimmed text into the field that publish sends. The title bar's right button publishes.
 * Tencent replies reach mHandler, while Sina replies come through a listener and are toasted on
 * the UI thread.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.persistence.AuthoSharePreference;
import com.qualatec.po.QQWeiboProxy;
import com.qualatec.util.sinaweibo.AuthSinaActivity;
import com.qualatec.util.sinaweibo.RequestListener;
import com.qualatec.util.sinaweibo.SinaWeiboAPIGlobal;
import com.qualatec.util.sinaweibo.WeiboException;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWeiBoInfoActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {

	public static final int TENCENT_WEIBO = 0;
	public static final int SINA_WEIBO = 1;

	/**
	 * The counter shows MAX_INPUT minus the current length, and the watcher cuts any input beyond
	 * this limit.
	 */
	private static final int MAX_INPUT = 140;

	private static final int HANDLER_SINA_RELEASE_OK = 1;
	private static final int HANDLER_SINA_RELEASE_FAIL = 2;

	/**
	 * Holds TENCENT_WEIBO or SINA_WEIBO from the intent; publish switches on it.
	 */
	private int weiboName;

	private QQWeiboProxy tencentProxy;
	private OAuthV2 oAuth;

	private EditText editText;
	/**
	 * Latest trimmed editor content, starting as the intent's text; publish sends this field, not
	 * the editor's live value.
	 */
	private String text;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_share_weibo);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		super.setBtnText("发布");
		super.initTitleBar(false, "资讯分享", R.drawable.publish_weibo);

		text = getIntent().getStringExtra("text");
		// A missing name extra gives 2, which matches neither constant, so the default branch
		// finishes the activity.
		weiboName = getIntent().getIntExtra("name", 2);

		switch (weiboName) {
		case TENCENT_WEIBO:
			initTencentData();
			break;
		case SINA_WEIBO:
			initSinaData();
			break;
		default:
			finish();
			break;
		}
		initView();
	}

	private void initTencentData() {
		//1.获取到代理
		tencentProxy = QQWeiboProxy.getInstance();
		//2.初始化本地存储的accessToken和openID
		tencentProxy.setAccessToken(AuthoSharePreference.getToken(this));
		tencentProxy.setOpenid(AuthoSharePreference.getOpenID(this));
	}

	private void initSinaData() {
		if (!AuthSinaActivity.isBindAccount(getApplicationContext())) {
			System.out.println("新浪微博授权验证有误！");
			finish();
		}
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.input_text);

		textView = (TextView) findViewById(R.id.count_word);
		// For example, a 30-character text shows 110 remaining.
		textView.setText(MAX_INPUT - text.length() + "");

		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the new text so that afterTextChanged can check its length.
				this.temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = ShareWeiBoInfoActivity.MAX_INPUT - s.length();
				textView.setText("" + number);
				// Over-long text is cut to its first MAX_INPUT characters. The setText call fires
				// this watcher again, but the text is then exactly MAX_INPUT long, so the cut does
				// not repeat. For example, pasting up to 145 characters briefly shows -5 and then
				// 0.
				if (temp.length() > ShareWeiBoInfoActivity.MAX_INPUT) {
					String tempStr = s.toString().substring(0, ShareWeiBoInfoActivity.MAX_INPUT);
					editText.setText(tempStr);
					editText.setSelection(ShareWeiBoInfoActivity.MAX_INPUT);
				}
				// The text is trimmed, so the posted text can be shorter than the length the
				// counter measured.
				text = editText.getText().toString().trim();
			}
		});
		// Set after the watcher, so a given text longer than MAX_INPUT is cut and counted as typed
		// text is.
		editText.setText(text);
		editText.setSelection(editText.length());
	}

	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void rightListener() {
		publish(weiboName);
	}

	public void publish(int weibo) {
		switch (weibo) {
		case TENCENT_WEIBO:
			// Sends only when there is a proxy and both the token and the open ID are non-empty;
			// otherwise the tap does nothing.
			if (tencentProxy != null && !"".equals(tencentProxy.getAccessToken()) && !"".equals(tencentProxy.getOpenID())) {
				tencentProxy.sendWeibo(mHandler, text);
			}
			break;
		case SINA_WEIBO:
			updateSinaWeibo();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts through runOnUiThread so the Sina listener callbacks can call it from whatever thread
	 * delivers them.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareWeiBoInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateSinaWeibo() {
		// The text is URL-encoded before it is handed to the API call.
		SinaWeiboAPIGlobal.updateWeibo(AuthSinaActivity.getAccessToken(getApplicationContext()), URLEncoder.encode(text),
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						System.out.println("updateSinaWeibo!   onIOException");
						e.printStackTrace();
						toast("发布失败");
					}

					@Override
					public void onError(WeiboException e) {
						System.out.println("updateSinaWeibo!   onError");
						e.printStackTrace();
						toast("发布失败");
					}

					@Override
					public void onComplete(String response) {
						System.out.println("updateSinaWeibo!   onComplete");
						toast("分享成功");
					}
				});
		// The screen closes as soon as the request starts, without waiting for the listener, and
		// the result toast arrives later from the listener.
		finish();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 0 means a network error. What 1 carries the send reply
			// as a JSON string in obj.
			switch (msg.what) {
			case 0:
				Toast.makeText(ShareWeiBoInfoActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String sendResult = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(sendResult);
					// An errcode of "0" in the reply counts as success, and any other value counts
					// as failure.
					if ("0".equals(jsonObject.getString("errcode"))) {
						ShareWeiBoInfoActivity.this.toast("分享成功");
					} else {
						ShareWeiBoInfoActivity.this.toast("发布失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on success, on failure and when the reply is not valid JSON, so every
					// what-1 message closes the screen, while a network error leaves it open.
					finish();
				}
				break;
			default:
				break;
			}

		}
	};

}
