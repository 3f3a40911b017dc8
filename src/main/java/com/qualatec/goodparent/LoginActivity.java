/*
 * Signs a user in from a name and password form plus a three-way account type choice. Clicking the
 * login button checks the trimmed input, shows a spinner and runs the network call on a new
 * thread. That thread reports back only through Message codes to a Handler, which dismisses the
 * spinner and shows a Toast on the UI thread. On a "200" result the thread saves the credentials
 * in the "user" preferences and publishes a UserEntity in AppGlobalClass.loginedUser, and the
 * success message then closes the activity with result code 1. A forgot-password link opens a
 * browser, and Umeng analytics are told when the screen resumes and pauses.
 */
package com.qualatec.goodparent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.po.UserEntity;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SetTitleBarActivity implements
		SetTitleBarActivity.AddTitleBarClick {

	private EditText userName;
	private EditText password;
	private TextView forgetPwd;
	private Button loginBtn;
	private RadioButton userType1;
	private RadioButton userType2;
	private RadioButton userType3;
    private RadioGroup userType;
	
	/**
	 * Message codes posted by the login thread. Any other value, such as the 0 sent before the
	 * thread starts, falls to the handler's default branch, which shows the progress dialog.
	 */
	private static final int LOGIN_RESPONSE_SUCCESS = 1;
	private static final int LOGIN_RESPONSE_ERROR_ARGS = 2;
	private static final int LOGIN_RESPONSE_ERROR_USERNAME = 3;
	private static final int LOGIN_RESPONSE_ERROR_PWD = 4;
	private static final int LOGIN_RESPONSE_ERROR_NETWORK = 5;
	
	private String mailbox = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$"; 
	private String mobile = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"; 
	
	/**
	 * Trimmed form values captured on the UI thread at click time and then read by the background
	 * thread's run().
	 */
	private String pswText;
	private String userText;	
	private String loginUrl;
	private String className;
	private int userId;
	
	/**
	 * Created in the handler's default branch and dismissed by each result code, so it exists only
	 * after message 0 has been handled.
	 */
	private ProgressDialog waitDialog;	
	
    /**
     * Both point at the private "user" preferences file, which login fills on success.
     */
    private SharedPreferences sharePre;
    private SharedPreferences.Editor editor;
	
    /**
     * Account type sent with the login request. It stays 2 until the radio group reports a change,
     * then becomes 1, 2 or 3 for radio01, radio02 or radio03.
     */
    private int userTypeValue=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is passed to the base class before its onCreate runs, and the title bar is
		// set up afterwards, with this activity receiving its left and right clicks.
		super.initContent(R.layout.layout_login);
		super.onCreate(savedInstanceState);
		
		super.setImageRight(false);
		super.setClick(this);
		super.initTitleBar(true, "用户登录", R.drawable.title_right_iamge);
		
		initView();
	}

	private void initView() {
		
		sharePre = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = sharePre.edit();
		
		className = getIntent().getStringExtra("class");
		
		userName = (EditText)findViewById(R.id.login_user_name);
		password = (EditText)findViewById(R.id.login_user_psw);
		forgetPwd = (TextView)findViewById(R.id.txt_forget_pwd);
		loginBtn = (Button)findViewById(R.id.login_btn);
        userType=(RadioGroup)findViewById(R.id.myRadioGroup);
		userType1=(RadioButton)findViewById(R.id.radio01);
		userType2=(RadioButton)findViewById(R.id.radio02);
		userType3=(RadioButton)findViewById(R.id.radio03);
		
		// One listener serves both the login button and the forgot-password text and dispatches on
		// the view id.
		loginBtn.setOnClickListener(listener);
		forgetPwd.setOnClickListener(listener);
		userType.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_forget_pwd: 
				Intent intent= new Intent();        
		        intent.setData(Uri.parse("http://password-help.example/"));
		        intent.setAction(Intent.ACTION_VIEW);
		        startActivity(intent);
				break;
			case R.id.login_btn:
				// trim removes the outer whitespace first, so the space checks below reject only
				// interior spaces: "  tom " becomes "tom" and passes, while "to m" is rejected.
				userText = userName.getText().toString().trim();
				pswText = password.getText().toString().trim();
				
				Pattern p1 = Pattern.compile(mailbox);

				Matcher m1 = p1.matcher(userText);
				 
				Pattern p2 = Pattern.compile(mobile);

				Matcher m2 = p2.matcher(userText);
				
				// Checks run in order and only the first failure is shown. The network request
				// starts only when all four pass.
				if ("".equals(userText)) 
				{
					showMsg("忘记输入用户名啦 ...");
				
				} 
				else if ("".equals(pswText)) 
				{
					showMsg("忘记输入密码啦 ...");
				}
				else if (userText.contains(" "))
				{
					showMsg("用户名不能包含空格...");
				}
				else if (pswText.contains(" "))
				{
					showMsg("密码不能包含空格...");
				}
				else 
				{
					//android开发中使输入法“隐藏”和“显示”
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

					boolean isOpen = imm.isActive();
						
					if (isOpen) 
					{
							
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
								
					}
					
					// Queued before the thread starts, so the spinner is created ahead of any
					// result message. Both go through the same main-thread queue in order, so
					// dismiss always finds the dialog already built.
					sendMsg(0);
					
					// The request runs off the UI thread, so login touches no views and reports
					// back only by posting codes through sendMsg.
					new Thread(new Runnable() {

						@Override
						public void run() {
						
							login(userText, pswText);
						}
					}).start();
				}
				break;
			}			
		}
	};
	
private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId)
			{
			case R.id.radio01:
				userTypeValue=1;
				break;
			case R.id.radio02:
				userTypeValue=2;
				break;
			case R.id.radio03:
				userTypeValue=3;
				break;
			}
			System.out.println("value = "+userTypeValue);
		}
	};
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * that looper and handleMessage runs there.
	 */
	private Handler m_handler = new Handler() 
	{
		
		public void handleMessage(Message msg) 
		{            
			switch (msg.what) 
			{
			case LOGIN_RESPONSE_SUCCESS:
				waitDialog.dismiss();
				showMsg("登录成功", false);
				// Result code 1 tells a caller that used startActivityForResult that login
				// succeeded.
				setResult(1);
				finish();
				break;
			case LOGIN_RESPONSE_ERROR_ARGS:
				waitDialog.dismiss();
				showMsg("登录失败，参数不合法", false);
				break;
			case LOGIN_RESPONSE_ERROR_USERNAME:
				waitDialog.dismiss();
				showMsg("登录失败，这是您的手机号码吗？", false);
				break;
			case LOGIN_RESPONSE_ERROR_PWD:
				waitDialog.dismiss();
				showMsg("啊哦，忘记密码了？", false);
				break;
			case LOGIN_RESPONSE_ERROR_NETWORK:
				waitDialog.dismiss();
				showMsg("登录失败，请检查网络");
				return;
			default:
				waitDialog = new ProgressDialog(LoginActivity.this);
				waitDialog.setMessage("登录中...");
				waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				waitDialog.show();
				break;
			}
		}
	};
	/**
	 * Maps the server's resultCode to a message code: "401" gives an argument error, "500" a user
	 * name error, "501" a password error and "200" success. A null response, any other code or a
	 * JSONException all show the network error.
	 */
	private void login(String userName, String password)
	{		
		GetData data = new GetData(LoginActivity.this);
		JSONObject obj = data.login(userName, password,userTypeValue);
		try 
		{
			if (obj == null ) {
				sendMsg(LOGIN_RESPONSE_ERROR_NETWORK);
				
			}else if("401".equals(obj.getString("resultCode"))){
				sendMsg(LOGIN_RESPONSE_ERROR_ARGS);
				
			}else if("500".equals(obj.getString("resultCode"))){
				sendMsg(LOGIN_RESPONSE_ERROR_USERNAME);
				
			}else if("501".equals(obj.getString("resultCode"))){
				sendMsg(LOGIN_RESPONSE_ERROR_PWD);
				
			}else if("200".equals(obj.getString("resultCode"))){
										
				userId = obj.getInt("uid");
				String pwd="";
				// If encryption throws, pwd keeps its initial value and that value is stored as
				// user_password.
				try {
					pwd=StringUtil.StringEncrypt(AppGlobalClass.ENCRYPT_KEY, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.putInt("user_type", userTypeValue);
				editor.putString("user_name", userName);
				editor.putString("user_password",pwd );
				editor.putBoolean("is_auto_login", true);
				editor.putInt("user_id", obj.getInt("uid"));
				// commit writes synchronously on this background thread, so the preferences are
				// saved before the success message is posted.
				editor.commit();
				
				// 用户登录信息，保留关于用户的信息
				UserEntity user = new UserEntity();
				user.setLoginName(userName);
				user.setUserID(obj.getString("uid"));
				user.setUserName(obj.getString("userName"));
				user.setStatus(obj.getInt("status"));
				// obj.get throws JSONException when "userNameList" is absent, which lands in the
				// catch below and reports a network error although the preferences were already
				// committed. An empty array leaves the user's name list unset.
				JSONArray usernameArray = (JSONArray)obj.get("userNameList");
				if(usernameArray!=null && usernameArray.length()>0){
					List<String> userNameList = new ArrayList<String>();
					for(int i = 0;i<usernameArray.length();i++){
						userNameList.add((String)usernameArray.get(i));
					}
					user.setUserNameArray(userNameList);
				}
				
				// Published before the success message, so it is in place by the time the activity
				// finishes.
				AppGlobalClass.loginedUser = user;// 用户登录信息

                sendMsg(LOGIN_RESPONSE_SUCCESS);
				
			}else{
				sendMsg(LOGIN_RESPONSE_ERROR_NETWORK);
			}

		} catch (JSONException e) {

			sendMsg(LOGIN_RESPONSE_ERROR_NETWORK);
			e.printStackTrace();
		}
	}
	//发送消息
	private void sendMsg(int what)
	{
		// Wraps a bare code in a Message. The handler is its only consumer, so each result path
		// ends in exactly one sendMsg.
		Message msg = new Message();
		msg.what = what;
		m_handler.sendMessage(msg);
	}
	//设置网络
	private void internetSettings()
	{
		try {
			new AlertDialog.Builder(LoginActivity.this)
			.setTitle("网络设置")
			.setMessage("是否打开网络设置？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
				}
			}).setNegativeButton("取消", null).show();
		} catch (Exception e) {
			Log.e("tag", "打开网络设置出错");
		}
	}
	/**
	  * 消息提示(Toast) 
	  * @param msg
	*/
	private void showMsg(String msg)
	{
		// Short duration is the default. Every message in this class goes through the two-argument
		// overload with false.
		showMsg(msg, false);
	}
	/***
	 * -----------------------------消息提示(toast)------------------------------
	 * @param msg          显示的字符串
	 * @param isLongTime   时间（长或短） 
	 */
	private void showMsg(String msg,boolean isLongTime)
	{
		//时间   false 短 true 长
		if (isLongTime) {
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void leftListener() {
		// The title bar's left button acts like a system back press.
		this.onBackPressed();
		
	}

	@Override
	public void rightListener() {
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so only goBack's finish and slide-out animation
		// run, not the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 重写返回键
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void goBack() {
		finish();
		// Called after finish so that the slide animation applies to this exit.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	private void showCallDialog(final String tel)
	{
		new AlertDialog.Builder(LoginActivity.this)   
		.setTitle("拨打")
		
		.setIcon(android.R.drawable.ic_menu_call)  
		.setMessage("确定要联系客服吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				//用intent启动拨打电话  
			    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));  
			    startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	/***
	 * 增加友盟统计
	 */
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics library records each time this
		// screen is shown and hidden.
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
