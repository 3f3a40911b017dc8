/*
 * Lets the user pick one of three image-loading modes and saves the choice in default
 * SharedPreferences under FLOW_CONTROL_KEY. The saved title, or the first mode if none is stored,
 * is marked in the adapter. Tapping a row saves that title, updates mBundle and redraws the list.
 * goBack returns mBundle to the caller as the extra flowControlVal with RESULT_FIRST_USER, even
 * when the value is unchanged.
 */
package com.qualatec.goodparent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualatec.adapter.FlowControlAdapter;
import com.qualatec.po.FlowControl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FlowControlActivity extends SetTitleBarActivity implements
		SetTitleBarActivity.AddTitleBarClick {
	/**
	 * Code that reads the mode must use this key and compare against the titles set up in
	 * initData.
	 */
	public static final String FLOW_CONTROL_KEY = "flow_control";
	private ListView listView;
	private List<FlowControl> list;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.initContent(R.layout.layout_flow_control);
		super.onCreate(savedInstanceState);
		initTitleBar(false, "流量控制", 0);
		setClick(this);
		// initData must run before the adapter is created, because the adapter is given list.
		initData();
		mBundle = new Bundle();
		listView = (ListView) findViewById(R.id.flow_list);
		final FlowControlAdapter adapter = new FlowControlAdapter(this, list);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = preferences.edit();
		String val = preferences.getString(FLOW_CONTROL_KEY, "全图模式");
		// Seeded with the stored value, so goBack has a value to report even if no row is tapped.
		mBundle.putString("flowControlVal", val);
		adapter.setCurFlow(val);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, in initData order.
				FlowControl flowControl = list.get(position);
				editor.putString(FLOW_CONTROL_KEY, flowControl.getTitle());
				editor.commit();
				mBundle.putString("flowControlVal", flowControl.getTitle());
				adapter.setCurFlow(flowControl.getTitle());
				// The list is redrawn so the mark moves to the newly chosen title.
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void initData() {
		list = new ArrayList<FlowControl>();
		// The titles are the stored values; this first one matches the default in onCreate.
		FlowControl normalFlow = new FlowControl("全图模式", "总是加载图片");
		FlowControl noImgFlow = new FlowControl("文本模式", "仅加载文本");
		FlowControl wifiFlow = new FlowControl("智能模式", "仅WIFI下加载图片，节省流量");
		list.add(normalFlow);
		list.add(noImgFlow);
		list.add(wifiFlow);
	}

	@Override
	public void leftListener() {
		goBack();
	}

	@Override
	public void rightListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public void goBack(){
		Intent data = new Intent();
		data.putExtras(mBundle);
		// The result code is RESULT_FIRST_USER, so the caller must check for that code rather than
		// RESULT_OK.
		setResult(Activity.RESULT_FIRST_USER, data);
		FlowControlActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
