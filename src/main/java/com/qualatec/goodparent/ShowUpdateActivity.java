/*
 * Shows a found update's version name and description, both taken from intent extras, under a
 * title bar with a back action. The update button only shows a not-implemented toast, and the
 * title bar's right button does nothing. The left button and the hardware back key both leave
 * through goBack with a slide-out animation.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ShowUpdateActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_show_update);
		super.onCreate(savedInstanceState);
		initTitleBar(false, "版本更新", 0);
		setClick(this);

		Intent intent = getIntent();
		String versionName = intent.getStringExtra("versionName");
		String updateDesc = intent.getStringExtra("updateDesc");
		
		TextView title = (TextView) findViewById(R.id.update_title);
		// A missing versionName extra shows as "Vnull", because string concatenation prints null
		// as that text.
		title.setText("发现新版本：V" + versionName);
		
		TextView content = (TextView) findViewById(R.id.update_desc);
		content.setText(updateDesc);
		
		ImageView yesUpdate = (ImageView) findViewById(R.id.update_button);
		yesUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ShowUpdateActivity.this, "该功能暂未实现", Toast.LENGTH_SHORT).show();
			}
		});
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
		boolean bResult = false;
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
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
