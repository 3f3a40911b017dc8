/*
 * A password-change screen: three inputs are cut to 20 characters as they are typed, and on submit
 * the two new entries must match and the old and new passwords must each have at least 4
 * characters after trimming. A valid submit shows a progress dialog and starts a background thread
 * that calls modifyPwd with the stored user name. The thread turns the server's resultCode into a
 * message for a main-thread handler, which dismisses the dialog and shows the outcome. The shared
 * fields isInterrupt and request decide whether a finished request may still post its result.
 */
package com.qualatec.goodparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;
import com.qualatec.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick,MyProgressDialog.OnCloseListener{
	
	/**
	 * Dialog id used by showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;
	
	/**
	 * Handler message codes: resultCode 200 gives SUCCESS_STATE, 501 gives ERROR_OLD, any other
	 * code gives ERROR_SERVER, and a null response or JSON failure gives ERROR_STATE.
	 */
	private static final int SUCCESS_STATE = 1;
	private static final int ERROR_STATE = -1;
	private static final int ERROR_SERVER = -2;
	private static final int ERROR_OLD = 2;
	

	/**
	 * MAX_INPUT caps each field as typed, while MIN_INPUT is only checked at submit, on trimmed
	 * text.
	 */
	private static final int MAX_INPUT = 20;
	private static final int MIN_INPUT = 4;

	private EditText oldPwd;
	private EditText newPwd;
	private EditText newPwdAg;
	private Button submit;
	
	private TextView errOldPwd;
	private TextView errNewPwd;
	
	/**
	 * Filled from the inputs on each click, and also refreshed by a watcher when it truncates.
	 */
	private String oldStr = "";
	private String newStr = "";
	private String newStrAg = "";
	/**
	 * Set by the back key or the dialog's close listener and cleared at the start of each modify.
	 */
	private boolean isInterrupt;
	private volatile int request; // 最近一次提交的序号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_modify_pwd);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		
		super.initTitleBar(true, "修改密码", 0);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		errOldPwd = (TextView)findViewById(R.id.error_oldpwd);
		errNewPwd = (TextView)findViewById(R.id.error_newpwd);
		
		oldPwd = (EditText)findViewById(R.id.old_pwd_input);
		newPwd = (EditText)findViewById(R.id.new_pwd_input);
		newPwdAg = (EditText)findViewById(R.id.new_pwd_input_ag);
		
		submit = (Button)findViewById(R.id.modify_pwd_bt);
		submit.setOnClickListener(mOnClickListener);
		
		//判断密码长度
		oldPwd.addTextChangedListener(new TextWatcher() {  
            // Holds the text from the last onTextChanged, and afterTextChanged tests its length.
            private CharSequence temp;  
            
			@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
                  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                  
                // Pasting 25 characters cuts the text to the first 20. setText fires the watcher
                // again with length 20, which is not over the cap, so it does not loop.
                // setSelection(20) puts the cursor at the end.
                if(temp.length() > MAX_INPUT)  
                {  
                    String str = s.toString().substring(0, MAX_INPUT);  
                    oldPwd.setText(str);
                    oldPwd.setSelection(MAX_INPUT);
                    oldStr = oldPwd.getText().toString().trim();
                }  
            }  
        });  

		newPwd.addTextChangedListener(new TextWatcher() {  
            private CharSequence temp;  
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
                  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                  
                // Same 20-character cut as the old-password field.
                if(temp.length() > MAX_INPUT)  
                {  
                    String str = s.toString().substring(0, MAX_INPUT);  
                    newPwd.setText(str);
                    newPwd.setSelection(MAX_INPUT);
                    newStr = newPwd.getText().toString().trim();
                }  
            }  
        });  
		
		newPwdAg.addTextChangedListener(new TextWatcher() {  
            private CharSequence temp;  
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
                  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                  
                // Same cut again, for the confirmation field.
                if(temp.length() > MAX_INPUT)  
                {  
                    String str = s.toString().substring(0, MAX_INPUT);  
                    newPwdAg.setText(str);
                    newPwdAg.setSelection(MAX_INPUT);
                    newStrAg = newPwdAg.getText().toString().trim();
                }  
            }  
        });  
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
			// Only the first back press, not auto-repeats, dismisses the dialog and marks the
			// request interrupted. Returning false lets the key event continue to default
			// handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0)
					{
						dialog.dismiss();
						isInterrupt = true;
						
					}
					return false;
				}
			});
			((MyProgressDialog)dialog).setCloseListener(this);
			break;
		default:
			break;
		}

		return dialog;
	}
	
	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void rightListener() {

	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.modify_pwd_bt:
				boolean flag = true;
				oldStr = oldPwd.getText().toString().trim();
				newStr = newPwd.getText().toString().trim();
				newStrAg = newPwdAg.getText().toString().trim();
				// Both labels go back to grey first, so red marks from an earlier attempt are
				// cleared.
				errOldPwd.setTextColor(Color.rgb(220, 220, 220));
				errNewPwd.setTextColor(Color.rgb(220, 220, 220));
				
				// The mismatch check returns before any other check. With new "abcd" and repeat
				// "abce", only this message shows, even if the old password is also too short.
				if(!newStr.equals(newStrAg)){
					errNewPwd.setText("您两次输入的密码不一致");
					errNewPwd.setTextColor(Color.rgb(255, 0, 0));
					return;
				}
				
				// A short or empty old password only turns its label red and keeps the label's
				// existing text.
				if("".equals(oldStr) || MIN_INPUT>oldStr.length()){
					flag = false;
					errOldPwd.setTextColor(Color.rgb(255, 0, 0));
				}if("".equals(newStr)){
					flag = false;
					errNewPwd.setText("请输入新密码");
					errNewPwd.setTextColor(Color.rgb(225, 0, 0));
					
				}if(MIN_INPUT>newStr.length()){
					// An empty new password also fails here (length 0 < 4), so this message
					// replaces the "enter new password" text set just above.
					flag = false;
					errNewPwd.setText("密码长度不符合规范，请输入至少4位字符");
					errNewPwd.setTextColor(Color.rgb(225, 0, 0));
				}
				
				// The request only starts if no check cleared flag, and the dialog is shown before
				// the thread starts.
				if(flag){
					showDialog(PROGRESS_DIALOG);
					modify();
				}
				break;
			}
		}
	};

	
	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread. Each
	 * result case dismisses the progress dialog before showing anything.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message){
			switch (message.what){
			case ERROR_SERVER:
				dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_LONG).show();
				break;
			case ERROR_STATE:
				dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_LONG).show();
				break;
			case SUCCESS_STATE:
				dismissDialog(PROGRESS_DIALOG);
				// Both the button and the first back press finish the activity with the slide-out
				// animation.
				new AlertDialog.Builder(ModifyPasswordActivity.this).setTitle("提示")
						.setMessage("用户密码修改成功！")
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogThis, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                                }
                                return false;
                            }
                        }).show();
				break;
			// A wrong old password gives no toast and only turns the old-password label red.
			case ERROR_OLD:
				dismissDialog(PROGRESS_DIALOG);
				errOldPwd.setTextColor(Color.rgb(255,0,0));
				break;
			default:
				break;

			}
		}
	};
	
	private void modify(){
		// Cleared so that the result of this new submission can be shown after an earlier cancel.
		isInterrupt = false;
		// If the user submits again, request moves past current, so this thread's result fails the
		// current == request test and is dropped.
		final int current = ++request;
		// Copied into finals for the anonymous thread, so it does not read the fields later.
		final String oldValue = oldStr, newValue = newStr;
		Thread thread = new Thread(){
			public void run(){
				// Falls back to "0" when no user name is stored under "user_name".
				String loginName = ModifyPasswordActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_name", "0");
				GetData mGetData = new GetData(ModifyPasswordActivity.this);
				
				// Runs off the main thread. It sends the oldStr and newStr that onClick set just
				// before modify was called.
				JSONObject obj = mGetData.modifyPwd(loginName, oldValue, newValue);
				if(obj != null){
					try {
						if("200".equals(obj.getString("resultCode"))){
							// The encrypted new password is committed before the interrupt and
							// sequence checks, so it is saved even when the success message is
							// dropped.
							ModifyPasswordActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_password", StringUtil.StringEncrypt(AppGlobalClass.ENCRYPT_KEY, newValue)).commit();
							// Once the dialog has been closed or backed out of, or a later
							// submission has started, results are dropped instead of shown.
							if(!isInterrupt && current == request){
								handler.sendEmptyMessage(SUCCESS_STATE);
							}
						}else if("501".equals(obj.getString("resultCode"))){
							if(!isInterrupt && current == request){
								handler.sendEmptyMessage(ERROR_OLD);
							}
						}else{
							if(!isInterrupt && current == request){
								handler.sendEmptyMessage(ERROR_SERVER);
							}
						}
					} catch (JSONException e) {
						// A missing resultCode key lands here and is reported like a failed
						// connection.
						if(!isInterrupt && current == request){
							handler.sendEmptyMessage(ERROR_STATE);
						}
					}
				}else{
					if(!isInterrupt && current == request){
						handler.sendEmptyMessage(ERROR_STATE);
					}
				}
			}
		};
		thread.start();
	}

	@Override
	public void onCloseClick() {
		isInterrupt = true;
		
	}
}
