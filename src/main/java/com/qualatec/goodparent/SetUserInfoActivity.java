/*
 * Shows and edits the logged-in user's account settings: account names, the baby's birthday, and
 * Tencent and Sina Weibo binding. initView loads the "user" SharedPreferences, wires the clickable
 * TextViews to one MyTextlistener and fills the screen through initData. That listener opens the
 * login screen, the OAuth screens, the date dialog or confirmation dialogs, and onActivityResult
 * refreshes the screen when those screens return. A picked birthday is saved locally at once, but
 * GetData.commitInfo sends it to the server only when the user leaves by the title bar's left
 * button or the back key, and only if a date was picked and a user ID is known.
 */
package com.qualatec.goodparent;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.data.GetData;
import com.qualatec.persistence.AuthoSharePreference;
import com.qualatec.util.AgeRangeUtil;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;
import com.qualatec.util.sinaweibo.AuthSinaActivity;
import com.qualatec.util.sinaweibo.SinaAccountKeeper;
import com.umeng.analytics.MobclickAgent;

public class SetUserInfoActivity extends SetTitleBarActivity implements
		SetTitleBarActivity.AddTitleBarClick {

	private LinearLayout layout_login_false, layout_login_true;

	private View dateView = null;

	private DatePicker datePick = null;

	private static final int RESOULT_CODE = 1;
	//腾讯微博
	private static final int OAUTH_RESOULT_CODE = 2;
	//新浪微博
	private static final int OAUTH_SINA_RESOULT_CODE = 3;
	// 请求修改密码
	private static final int REQUEST_MODIFY_PWD = 10;
	private DatePickerDialog dateDialog = null;

	private TextView user_name, user_name_2, user_name_3, user_mobile,
			baby_borthday,

	cancel_login, login,

	cancel_bind,

	// 是否绑定
	sinaIsBind,

	// 绑定的新浪昵称
	sinaNickname,

	// 是否绑定
	tencen_isbind,

	// 绑定的腾讯微博昵称
	tencen_nick_name,

	// 个人设置标题栏
	titleBorthday;

	// 现在设置的是几个标题
	private String titleText;

	private boolean isSexChange = false;

	/**
	 * Zero means no logged-in user; both exit paths skip the server commit while it is zero.
	 */
	private int userID = 0;

	private SharedPreferences sp_user;

	/**
	 * Shared editor for the "user" preferences file; each write here is followed by commit(),
	 * which writes synchronously.
	 */
	private SharedPreferences.Editor editor_user;

	private GetData data;

	/**
	 * Values sent by commitInfo. initData fills childDate in the 年月日 display form, but commitInfo
	 * only runs after onDateSet has replaced it with the dashed form, because isSetting becomes
	 * true only there.
	 */
	private String childSex = "", childDate = "";

	private String selectBabySex = "男孩", selectBabySexTemp = "";

	private ProgressDialog waitDialog;

	/**
	 * True once a date has been picked during this visit; gates the server commit on exit.
	 */
	private boolean isSetting;

	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months are zero-based, so each month is stored and shown plus one:
			// picking 5 January 2015 arrives as (2015, 0, 5), stores month 1, shows 2015年1月5日 and
			// sets childDate to 2015-1-5.
			String date = new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth)
					.toString();
			editor_user.putInt("baby_borthday_year", year);
			editor_user.putInt("baby_borthday_month", monthOfYear + 1);
			editor_user.putInt("baby_borthday_day", dayOfMonth);
			editor_user.commit();
			baby_borthday.setText(new StringBuilder().append(year).append("年")
					.append((monthOfYear + 1)).append("月").append(dayOfMonth)
					.append("日").toString());

			childDate = new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth)
					.toString();
			// Marks the change for the commit on exit and re-enables the field that was disabled
			// while the dialog was open.
			isSetting = true;
			baby_borthday.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_userinfo_set);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		// 获取到显示什么标题的信息
		if ("SettingActivity".equals("".equals(getIntent()
				.getStringExtra("class")) ? "null" : getIntent()
				.getStringExtra("class"))) {
			// Only a "class" extra equal to SettingActivity selects the SetUserInfo title; an
			// empty extra is turned into "null" before the comparison and a missing one stays
			// null, so both fall to the default title.
			titleText = (String) getIntent().getCharSequenceExtra("SetUserInfo");
		} else {
			titleText = "个人信息设置";
		}
		super.initTitleBar(true, titleText, 0);
		// initView runs after the base class setup because it looks up views from the layout
		// passed to initContent.
		initView();
	}

	private void initView() {
		sp_user = this.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor_user = sp_user.edit();
		data = new GetData(this);
		userID = sp_user.getInt("user_id", 0);
		MyTextlistener ml = new MyTextlistener();

		layout_login_false = (LinearLayout) findViewById(R.id.login_false);
		layout_login_true = (LinearLayout) findViewById(R.id.login_true);
		user_name = (TextView) findViewById(R.id.setting_user_name_1);
		user_name_2 = (TextView) findViewById(R.id.setting_user_name_2);
		user_name_3 = (TextView) findViewById(R.id.setting_user_name_3);
		user_mobile = (TextView) findViewById(R.id.setting_user_mobile);
		cancel_login = (TextView) findViewById(R.id.cancel_login_text);
		login = (TextView) findViewById(R.id.login_goodparent);
		cancel_login.setOnClickListener(ml);
		login.setOnClickListener(ml);
		user_mobile.setOnClickListener(ml);

		// 个人设置标题栏
		titleBorthday = (TextView) findViewById(R.id.title_borthday);

		cancel_bind = (TextView) findViewById(R.id.cancel_bind);
		sinaIsBind = (TextView) findViewById(R.id.isbind_xinlang);
		sinaIsBind.setOnClickListener(ml);
		sinaNickname = (TextView) findViewById(R.id.sina_name);
		
		
		tencen_isbind = (TextView) findViewById(R.id.isbind_tenxun);
		tencen_isbind.setOnClickListener(ml);
		tencen_nick_name = (TextView) findViewById(R.id.tencen_name);
		// 判断是否绑定
		if(!"".equals(AuthoSharePreference.getToken(this)))
		{
			// A non-empty stored Tencent token counts as bound; this runs after the nickname and
			// button views are found because showTencentBound writes into them.
			showTencentBound();
		}
		// Sina counts as bound when the first element returned by readAccessToken is non-empty.
		if(!"".equals(SinaAccountKeeper.readAccessToken(getApplicationContext())[0])){
			  //判断授权信息是否可用
			showSinaBound();
		}
		
		baby_borthday = (TextView) findViewById(R.id.bady_borthday);
		baby_borthday.setOnClickListener(ml);

		// 设置生日
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dateView = inflater.inflate(R.layout.date_pick, null);
		datePick = (DatePicker) dateView.findViewById(R.id.datepicker);
		// initData must run after baby_borthday is found, since it writes the birthday text into
		// that view.
		initData();
		// When no birthday is stored, the dialog opens seven years before today.
		String sevenYearsAgo = AgeRangeUtil.getSomeYear(
				AgeRangeUtil.getTodayString(), -7);
		String defaultBirthday = AgeRangeUtil.formatDate(sevenYearsAgo);

		// The default date is cut at fixed positions 0-4, 5-7 and 8-10 for year, month and day, so
		// formatDate must return that layout. The month is reduced by one because the dialog
		// counts from zero: a stored month 3 opens at index 2.
		dateDialog = new DatePickerDialog(this, mOnDateSetListener,
				sp_user.getInt("baby_borthday_year",
						Integer.parseInt(defaultBirthday.substring(0, 4))), 
				sp_user.getInt("baby_borthday_month",
						Integer.parseInt(defaultBirthday.substring(5, 7)))-1,
				sp_user.getInt("baby_borthday_day",
						Integer.parseInt(defaultBirthday.substring(8, 10))));
		dateDialog.setTitle("设置宝贝生日（预产期）");

		// Each way of closing the dialog re-enables the birthday field that the click handler
		// disabled: this Cancel button, the cancel listener below, and onDateSet.
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						baby_borthday.setEnabled(true);
					}
				});
		dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or a touch outside closes the dialog without a button.
				baby_borthday.setEnabled(true);
			}
		});
	}

	// 从本地配置读取并显示数据
	private void initData() {
		String sex = sp_user.getString("baby_sex", "02");
		String date = sp_user.getInt("baby_borthday_year", 2012) + "年"
				+ sp_user.getInt("baby_borthday_month", 12) + "月"
				+ sp_user.getInt("baby_borthday_day", 12) + "日";
		// Without stored values the screen shows the birthday 2012年12月12日 and sex code 02.
		childDate = date;
		childSex = sp_user.getString("baby_sex", "02");

		// Logged out shows the login prompt layout; logged in shows up to three account names from
		// loginedUser.
		if (!AppGlobalClass.isLogined(this)) {
			layout_login_false.setVisibility(View.VISIBLE);
			layout_login_true.setVisibility(View.GONE);
		} else {
			layout_login_false.setVisibility(View.GONE);
			layout_login_true.setVisibility(View.VISIBLE);
			// Element 0 is read without a size check, so a logged-in user needs at least one name.
			// Elements 1 and 2 are shown only when they exist and are non-empty, otherwise their
			// views are hidden: a list of two names shows the first two and hides user_name_3.
			int arrlen = AppGlobalClass.loginedUser.getUserNameArray().size();
			if (!StringUtil.isEmpty(AppGlobalClass.loginedUser
					.getUserNameArray().get(0))) {
				user_name
						.setText(AppGlobalClass.loginedUser.getUserNameArray()
								.get(0));
			}
			if (1 < arrlen) {
				if (!StringUtil.isEmpty(AppGlobalClass.loginedUser
						.getUserNameArray().get(1))) {
					user_name_2.setVisibility(View.VISIBLE);
					user_name_2
							.setText(AppGlobalClass.loginedUser
									.getUserNameArray().get(1));
				} else {
					user_name_2.setVisibility(View.GONE);
				}
			} else {
				user_name_2.setVisibility(View.GONE);
			}
			if (2 < arrlen) {
				if (!StringUtil.isEmpty(AppGlobalClass.loginedUser
						.getUserNameArray().get(2))) {
					user_name_3.setVisibility(View.VISIBLE);
					user_name_3
							.setText(AppGlobalClass.loginedUser
									.getUserNameArray().get(2));
				} else {
					user_name_3.setVisibility(View.GONE);
				}
			} else {
				user_name_3.setVisibility(View.GONE);
			}
		}

		baby_borthday.setText(date);
	}

	// 判断是否绑定了腾讯微博
	
	private void showTencentBound()
	{
		// Switches the Tencent row to its bound look: stored nickname and the 取消绑定 label, which
		// the click handler later reads to choose unbinding.
		tencen_nick_name.setText(AuthoSharePreference.getNickName(this));
		tencen_nick_name.setTextColor(getResources().getColor(
				R.color.tencencolor));
		tencen_isbind.setText("取消绑定");
		tencen_isbind.setTextColor(getResources().getColor(
				R.color.tencencancelbind));
	}
	//判断是否绑定了新浪微博
	private void showSinaBound()
	{
		// Same bound look for the Sina row, using the stored Sina user name.
		sinaNickname.setText(SinaAccountKeeper.readUserName(getApplicationContext()));
		sinaNickname.setTextColor(getResources().getColor(
				R.color.tencencolor));
		sinaIsBind.setText("取消绑定");
		sinaIsBind.setTextColor(getResources().getColor(
				R.color.tencencancelbind));
	}
	//取消绑定重置文本信息
	private void unBindSina()
	{
		// Restores the Sina row to its unbound look; the 绑定 label makes the next tap start
		// authorisation again.
		sinaNickname.setText("新浪微博");
		sinaNickname.setTextColor(getResources().getColor(
				R.color.text_back));
		sinaIsBind.setText("绑定");
		sinaIsBind.setTextColor(getResources().getColor(
				R.drawable.tencen_text_set_color));
	}

	// 转换性别
	private String sexToInt(String sex) {
		// Maps the two display labels to codes 02 and 03; any other input, null included, gives
		// 01.
		if ("男孩".equals(sex))
			return "02";
		else if ("女孩".equals(sex))
			return "03";
		return "01";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request 0 comes from the login button and REQUEST_MODIFY_PWD from the mobile field; both
		// open LoginActivity.
		switch (requestCode) {
		case 0:
			// Login success is signalled by result code 1; the screen is refilled and userID is
			// taken from the logged-in user.
			if (1 == resultCode) {
				initData();
				userID = AppGlobalClass.getLoginedUID(this);
			}
			break;
		case OAUTH_RESOULT_CODE:
			// Unlike the other cases this compares with RESULT_OK, which is -1 on Android, so the
			// Tencent screen must return that value rather than 1.
			if (resultCode == RESULT_OK) {
				showTencentBound();
			}
			break;
		case OAUTH_SINA_RESOULT_CODE:
			if(resultCode == 1)
			{
				showSinaBound();
			}
			break;
		case REQUEST_MODIFY_PWD:
			// Tapping the mobile field therefore means log in first, then go straight to password
			// change.
			if (1 == resultCode) {
				initData();
				userID = AppGlobalClass.getLoginedUID(this);
				goModifyPassword();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void leftListener() {
		// The commit runs on a background thread that is not awaited, so the screen closes right
		// away and no outcome of commitInfo is reported here.
		if (isSetting) {
			if (userID != 0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						data.commitInfo(userID, childSex, childDate);
					}
				}).start();
				isSetting = true;
			}
		}
		onBackPressed();

	}

	@Override
	public void rightListener() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same conditional commit as leftListener and is consumed by
		// returning true; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSetting) {
				if (userID != 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							data.commitInfo(userID, childSex, childDate);
						}
					}).start();
					isSetting = true;
				}
			}
			goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void goBack() {
		// overridePendingTransition follows finish so that closing uses the slide-right animation.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void goModifyPassword() {

		Intent intent = new Intent();
		intent.setClass(this, ModifyPasswordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * One listener for every wired row, dispatching on the view ID.
	 */
	class MyTextlistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancel_login_text) {
				new AlertDialog.Builder(SetUserInfoActivity.this).setMessage("确定退出登录？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Logout clears the in-memory user and the stored ID and turns off
								// auto login, so later exits skip the commit because userID is
								// zero.
								AppGlobalClass.loginedUser = null;
								userID = 0;
								editor_user.putInt("user_id", 0);
								editor_user.putBoolean(
										"is_auto_login", false);
								editor_user.commit();
								layout_login_true.setVisibility(View.GONE);
								layout_login_false.setVisibility(View.VISIBLE);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			} else if (id == R.id.login_goodparent || id == R.id.setting_user_mobile) {
				Intent intent = new Intent();
				intent.setClass(SetUserInfoActivity.this, LoginActivity.class);
				// The request code records which row was tapped, so onActivityResult knows whether
				// to open password change after login.
				startActivityForResult(intent, id == R.id.login_goodparent ? 0 : REQUEST_MODIFY_PWD);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (id == R.id.bady_borthday) {
				// Disabled until the dialog closes, so a second tap cannot show it again in the
				// meantime.
				baby_borthday.setEnabled(false);
				dateDialog.show();
			} else if (id == R.id.isbind_tenxun) {
				// The button's current label is the binding state: 绑定 starts OAuth, and any other
				// label asks for confirmation to unbind.
				String bindText = ((String) ((TextView)v).getText()).trim();
				if("绑定".equals(bindText))
				{
					Intent intent = new Intent();
					intent.setClass(SetUserInfoActivity.this, OAuthV2WebViewActivity.class);
					startActivityForResult(intent, OAUTH_RESOULT_CODE);
				}
				else {
					new AlertDialog.Builder(SetUserInfoActivity.this).setMessage("您要取消腾讯微博的绑定吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Unbinding clears all stored Tencent data and resets the row to its
							// unbound look.
							AuthoSharePreference.clearAll(SetUserInfoActivity.this);
							tencen_nick_name.setText("腾讯微博");
							tencen_nick_name.setTextColor(getResources().getColor(
									R.color.text_back));
							tencen_isbind.setText("绑定");
							tencen_isbind.setTextColor(getResources().getColor(
									R.drawable.tencen_text_set_color));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
				}
				
			}
			else if(R.id.isbind_xinlang == id)
			{
				// Same label test as for Tencent; a result code of 1 from AuthSinaActivity makes
				// onActivityResult show the bound state.
				String bindText = ((String) ((TextView)v).getText()).trim();
				if("绑定".equals(bindText))
				{
					Intent intent = new Intent();
					intent.setClass(SetUserInfoActivity.this, AuthSinaActivity.class);
					startActivityForResult(intent, OAUTH_SINA_RESOULT_CODE);
				}
				else {
					new AlertDialog.Builder(SetUserInfoActivity.this).setMessage("您要取消新浪微博的绑定吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Stored Sina credentials are cleared before the row is reset.
							SinaAccountKeeper.clear(getApplicationContext());
							unBindSina();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can time this screen's
		// visits.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
