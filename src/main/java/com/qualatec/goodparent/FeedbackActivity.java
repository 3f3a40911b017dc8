/*
 * Sends a contact string and feedback text to the server on a background thread and reports the
 * outcome with a toast. The submit button's listener disables the button, shows the progress
 * dialog and calls submit(). The worker calls GetData.saveFeedback and posts one of three result
 * codes to handler. Handler was created during activity construction, so it handles those codes on
 * the UI thread: it re-enables the button, dismisses the dialog and shows a message. Cancelling
 * from the dialog or leaving the screen sets isInterrupt, and the worker then posts nothing.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;
import com.qualatec.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SetTitleBarActivity implements
		SetTitleBarActivity.AddTitleBarClick ,MyProgressDialog.OnCloseListener{

	private static final String TAG = "FeedbackActivity";
	/**
	 * Result codes the worker posts: SUCCESS_STATE when resultCode is "200", ERROR_SERVER for any
	 * other resultCode, and ERROR_STATE for a null response or a JSON error.
	 */
	private final static int ERROR_SERVER = -2;
	private final static int ERROR_STATE = -1;
	private final static int SUCCESS_STATE = 1;
	/**
	 * Dialog id used by showDialog and dismissDialog; onCreateDialog builds the progress dialog
	 * for it.
	 */
	private static final int PROGRESS_DIALOG = 1;
	private TextView contact;
	private TextView content;
	private Button submitButtton;
	/**
	 * submit() resets this to false at the start of each run; Back and the dialog's close button
	 * set it to true. The worker checks it just before posting, so an abandoned request ends
	 * silently.
	 */
	private boolean isInterrupt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_user_feedback);
		super.onCreate(savedInstanceState);
		initTitleBar(false, "用户反馈", 0);
		// Routes title-bar callbacks to this activity: leftListener closes the screen and
		// rightListener does nothing.
		setClick(this);
		contact = (TextView) findViewById(R.id.feedback_contact);
		content = (TextView) findViewById(R.id.feedback_content);
		submitButtton = (Button) findViewById(R.id.feedback_submit);
		submitButtton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabled before the check so a second tap can't start a second submission. It is
				// re-enabled on the empty-content path here, by the handler when a result
				// message arrives, or when the submission is cancelled.
				submitButtton.setEnabled(false);
				// Only the content must be non-empty; the contact field may be left blank.
				if(StringUtil.isEmpty(content.getText().toString())){
					Toast.makeText(FeedbackActivity.this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
					submitButtton.setEnabled(true);
				}else{
					 // The dialog is shown on the UI thread before the worker starts, so a result
					 // message can't be handled before the dialog exists.
					 showDialog(PROGRESS_DIALOG);;
					 submit();
				}
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		MyProgressDialog dialog = null;

		switch (id) {
			case PROGRESS_DIALOG:
				dialog = new MyProgressDialog(FeedbackActivity.this, R.style.CustomProgressDialog);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// A repeat count of 0 reacts only to the first Back event of a press.
						// Returning false still lets the dialog's own Back handling run.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							dialog.dismiss();
							isInterrupt = true;
							submitButtton.setEnabled(true);
						}
						return false;
					}});
				// The dialog's close listener ends in onCloseClick, which cancels the same way
				// Back does here.
				dialog.setCloseListener(this);
				break;
		}
		return dialog;
	}

	private final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			// The button is re-enabled for every message, before the switch.
			FeedbackActivity.this.submitButtton.setEnabled(true);
			switch (msg.what) {
				case SUCCESS_STATE:
					dismissDialog(PROGRESS_DIALOG);
					Toast.makeText(getApplicationContext(), "意见反馈成功，感谢你的意见", Toast.LENGTH_LONG).show();
					// The fields are cleared only on success, so after an error the same text can
					// be resubmitted.
					contact.setText("");
					content.setText("");
					break;
					
				case ERROR_STATE:
					dismissDialog(PROGRESS_DIALOG);
					Toast.makeText(getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_LONG).show();
					break;
					
				case ERROR_SERVER:
					dismissDialog(PROGRESS_DIALOG);
					Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	@Override
	public void rightListener() {
		
	}

	
	@Override
	public void leftListener() {
		goBack();
	}
	
	/**
	 * Must follow showDialog(PROGRESS_DIALOG), because every result branch in handler dismisses
	 * that dialog.
	 */
	public void submit() {
		isInterrupt = false;
		Thread thread = new Thread() {
			@Override
			public void run() {
				FeedbackActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
				int uid = AppGlobalClass.getLoginedUID(FeedbackActivity.this);
				// The field texts are read when the worker runs, not at the moment of the tap.
				String contactValue = contact.getText().toString();
				String contentValue = content.getText().toString();
				
				GetData getData = new GetData(FeedbackActivity.this);
				JSONObject obj = getData.saveFeedback(uid,contactValue,contentValue);
				if (obj != null) {
					try {
						// If resultCode is missing, getString throws JSONException, which leads to
						// the ERROR_STATE branch.
						String result = obj.getString("resultCode");
						if ("200".equals(result)) {
							if (!isInterrupt) {
								handler.sendEmptyMessage(SUCCESS_STATE);
							}
							return;
						} else {
							if (!isInterrupt) {
								handler.sendEmptyMessage(ERROR_SERVER);
							}
							return;
						}
					} catch (JSONException e) {
						if (!isInterrupt) {
							handler.sendEmptyMessage(ERROR_STATE);
						}
						return;
					}
				} else {
					if (!isInterrupt) {
						handler.sendEmptyMessage(ERROR_STATE);
					}
					return;
				}
			}
		};
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back closes the screen and marks any running submission as interrupted. Returning true
		// consumes the key, so the default handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			goBack();
			isInterrupt = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public void goBack(){
		FeedbackActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCloseClick() {
		// Same cancel path as Back on the dialog: the late result is dropped and the button
		// becomes usable again.
		isInterrupt = true;
		submitButtton.setEnabled(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
