/*
 * Shows the VIP upgrade screen. Tapping the link text places a phone call to the number in that
 * text, while the cancel button or the back key closes the screen with the same exit animation.
 * Umeng session tracking is paired across onResume and onPause.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class UpgradeVIPActivity extends BaseActivity {

	private static final String LOG_TAG = "UpgradeVIPActivity";
	private TextView link ;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();

		initView();

		loadData();

	}
	
    /**
     * 返回键监听事件的回调方法重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back only finishes this screen and returns to whatever lies beneath it.
    		finish();
    		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
    @Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadData() {
		
	}

	private void initView() {
		setContentView(R.layout.layout_up_vip);
		link = (TextView) findViewById(R.id.website_vip);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		link.setOnClickListener(mOnClickListener);
		btnCancel.setOnClickListener(mOnClickListener);
	}

	private void initData() {
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.website_vip:
					// The tapped TextView's trimmed text becomes a tel: URI, which is dialled
					// directly with ACTION_CALL.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ link.getText().toString().trim()));
					startActivity(intent);
					break;
				case R.id.btn_cancel:
					finish();
					overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
					break;
				default:
					break;
			}
		}
	};
	
}
