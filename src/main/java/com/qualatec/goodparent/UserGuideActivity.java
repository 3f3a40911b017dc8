/*
 * Help screen whose title bar's left button closes it with a right slide; tapping the guide row
 * opens IntroductionActivity with showIntroduce set to true and closes this screen.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 使用帮助: the guide row shows the introduction pages again; IntroductionActivity comes back here
 * after them.
 */
public class UserGuideActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_user_guide);
		super.onCreate(savedInstanceState);
		super.initTitleBar(true, "使用帮助", 0);
		super.setClick(this);

		findViewById(R.id.use_guide_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserGuideActivity.this, IntroductionActivity.class);
				intent.putExtra("showIntroduce", true);
				startActivity(intent);
				finish();
				// Called right after startActivity and finish, so the left slide replaces the
				// default transition for both screens.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void rightListener() {
	}

}
