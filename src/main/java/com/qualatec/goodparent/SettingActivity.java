/*
 * Shows the app's settings screen from a preference XML under a custom title bar and routes taps
 * on its entries to other screens. Clicks go through onPreferenceClick, which logs an analytics
 * event and then either opens the matching activity with a slide animation or, for the update
 * entry, starts an update check. The push switch instead goes through onPreferenceChange, which
 * saves the new value. The flow-control entry's summary shows the current mode: it is rebuilt from
 * default shared preferences on creation and on a new intent, or taken from the result
 * FlowControlActivity returns. Back, from the title-bar image or the hardware key, leaves through
 * goBack.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	/**
	 * Request code for FlowControlActivity; onActivityResult only reads a result that comes back
	 * under this code.
	 */
	private static final int FLOW_CONTROL_ACTIVITY_CODE = 1;
	private Preference userInfo;// 用户信息
	private Preference individuation;// 个性化，目前暂时是设置离线下载
	private Preference choiceInternet;// 按流量控制模式选择图片
	private Preference userGuide;// 使用帮助，引导界面
	private Preference userFeedback;// 用户反馈界面
	private Preference aboutUs;// 关于我们
	private Preference checkUpdate;// 检查更新

	private Preference pushSwitch;// 推送开关
	private Resources res;
	private String[] trafficPatternValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A custom title can only be requested before the window has content, so this must precede
		// super.onCreate and addPreferencesFromResource; setFeatureInt below must in turn follow
		// addPreferencesFromResource, which sets that content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.system_settings);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_customer_title);
		((TextView) findViewById(R.id.customer_title)).setText("个人设置");
		res = this.getBaseContext().getResources();
		trafficPatternValues = res.getStringArray(R.array.traffic_pattern_value_show);
		// Each key must match one in system_settings, because addLisener calls a setter on every
		// preference found here and a missing key would leave null for it.
		userInfo = findPreference("setting_dlosedid_key");
		choiceInternet = findPreference("flow_control");
		individuation = findPreference("offline_download_config_key");
		userGuide = findPreference("userGuide");
		userFeedback = findPreference("userFeedback");

		aboutUs = findPreference("aboutUs");
		checkUpdate = findPreference("checkUpdate");
		pushSwitch = findPreference("push_switch");

		// 推送开关的默认值取本地保存的推送配置
        pushSwitch.setDefaultValue(AppGlobalClass.isPush(this));

		addLisener();

		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// When no mode has been saved yet, the summary falls back to the literal default mode
		// name.
		String flowControlVal=sharedPreferences.getString("flow_control", "全图模式");
		choiceInternet.setSummary("设置流量控制模式。当前模式:" + flowControlVal);
		// These padding values are raw pixels, not density-independent units.
		getListView().setPadding(12, 18, 12, 0);
		//设置版本信息
		try {
			// Reads the installed versionName for the update entry's summary; if the package
			// lookup fails, the summary keeps its XML text.
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			checkUpdate.setSummary("检查是否有更新的版本、当前版本:" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
            case FLOW_CONTROL_ACTIVITY_CODE:
                // FlowControlActivity must finish with RESULT_FIRST_USER and a flowControlVal
                // extra; a cancel or any other result code leaves the summary unchanged.
                if(RESULT_FIRST_USER==resultCode && data!=null) {
                    String flowControlVal = data.getStringExtra("flowControlVal");
                    choiceInternet.setSummary("设置流量控制模式。当前模式:" + flowControlVal);
                }
                break;
        }
    }

	/**
	 * Registers this activity as the click listener for seven entries and as the change listener
	 * only for the push switch, so it must run after every field has been looked up in onCreate.
	 */
	private void addLisener() {
		userInfo.setOnPreferenceClickListener(this);
		individuation.setOnPreferenceClickListener(this);
		userGuide.setOnPreferenceClickListener(this);
		userFeedback.setOnPreferenceClickListener(this);
		choiceInternet.setOnPreferenceClickListener(this);

		aboutUs.setOnPreferenceClickListener(this);
		checkUpdate.setOnPreferenceClickListener(this);
		pushSwitch.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Stays false for any key not handled below, so the click falls through to default
		// preference handling; each of the seven handled keys returns true to mark the click as
		// consumed.
		boolean bResult = false;
		if (preference.getKey().equals("setting_dlosedid_key")) {
			MobclickAgent.onEvent(this, "user_info_setting");
			Intent userInfoIntent = new Intent();
			userInfoIntent.setClass(this, SetUserInfoActivity.class);
			// The entry's own title is handed to the next screen as an extra.
			userInfoIntent.putExtra("SetUserInfo", (String) userInfo.getTitle());
			startActivity(userInfoIntent);
			// Called directly after startActivity so the slide animation applies to that
			// transition.
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("offline_download_config_key")) {
			MobclickAgent.onEvent(this, "personalization_setting");
			Intent intent = new Intent();
			intent.setClass(this, SetPersonalityActivity.class);
			intent.putExtra("setIndividuation", (String) individuation.getTitle());
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("userGuide")) {
			MobclickAgent.onEvent(this, "user_guide");
			Intent intent = new Intent();
			intent.setClass(this, UserGuideActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("userFeedback")) {
			MobclickAgent.onEvent(this, "user_feedback");
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("flow_control")) {
			MobclickAgent.onEvent(this, "flow_control");
			Intent intent=new Intent();
			intent.setClass(this, FlowControlActivity.class);
			// This is the only entry started for a result, which lets onActivityResult refresh its
			// summary without rereading preferences.
			startActivityForResult(intent,FLOW_CONTROL_ACTIVITY_CODE);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("aboutUs")) {
			MobclickAgent.onEvent(this, "about_us");
			Intent intent = new Intent();
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			bResult = true;
		} else if (preference.getKey().equals("checkUpdate")) {
			MobclickAgent.onEvent(this, "user_check_update");
			// The check runs only when a network is available; otherwise a toast is shown, and the
			// click still counts as handled.
			UpdateManager mUpdateManager = new UpdateManager(this,false,2);
			if (HttpUtil.isNetworkAvailable(this)) {
				mUpdateManager.checkUpdateInfo();
			} else {
				Toast.makeText(this, "当前无可用网络，请检查您的网络状态！", Toast.LENGTH_SHORT).show();
			}

			bResult = true;
		}
		return bResult;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean bResult = false;
		// Returning true lets the preference store the new value, and false keeps the old one.
		// Only the push switch has this listener, and the Boolean cast relies on it being a
		// two-state preference.
		if("push_switch".equals(preference.getKey())){
			System.out.println("push_switch = "+newValue);
			AppGlobalClass.setPush(this,(Boolean)newValue); //保存推送的配置
			bResult = true;
		}
		return bResult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back is consumed here so that goBack's exit animation replaces the default one; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	public void goBack() {
		finish();
		// Called after finish so the closing animation applies to this exit.
		this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onCreate does not run when an existing instance receives a new intent, so the summary is
		// rebuilt here from the saved preferences.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String flowControlVal=sharedPreferences.getString("flow_control", "全图模式");
		choiceInternet.setSummary("设置流量控制模式。当前模式:" + flowControlVal);
	}

	@Override
	protected void onResume() {
		// Each onResume call is matched by the MobclickAgent.onPause call below, so the analytics
		// library can time visits to this page.
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}

}
