/*
 * Shows one article in a ScrollView and returns to FlipperActivity on Back, or after a downward
 * drag longer than FLING_MIN_DISTANCE pixels. The drag must begin with the view scrolled to the
 * top. Both paths finish this activity, start FlipperActivity and play the same up-out animation.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class FlipperDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillper_detail);
		final ScrollView scView = (ScrollView) findViewById(R.id.scrollView);
		scView.setOnTouchListener(new View.OnTouchListener() {
			private float mLastMotionY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				float y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// The starting Y is kept so ACTION_UP can measure how far the finger moved.
					mLastMotionY = y;
					/**
					 * 记录按下时是否已滚动到顶部
					 */
					if (scView.getScrollY() == 0) {
						startedAtTop = true;
					} else {
						startedAtTop = false;
					}
					break;
				// Example: down at y=50 on a top-scrolled view and up at y=180 gives 130 > 100, so
				// it navigates; up at y=140 gives 90, which does nothing.
				case MotionEvent.ACTION_UP:
					System.out.println("y - mLastMotionY is :" + (y - mLastMotionY));
					/**
					 * 判断顶部没，并且下拉距离大于100时 跳转
					 */
					if (startedAtTop && y - mLastMotionY > FLING_MIN_DISTANCE) {
						/* 返回列表界面 */
						Intent intent = new Intent();
						intent.setClass(FlipperDetailActivity.this, FlipperActivity.class);
						finish();
						startActivity(intent);
						overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
					}
					break;
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});
		
	}

	final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP of the same gesture.
	 */
	boolean startedAtTop;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back leaves the same way a downward drag does, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			Intent intent = new Intent();
			intent.setClass(FlipperDetailActivity.this, FlipperActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

}
