/*
 * Lets the user step a stored text size between 24 and 32 in steps of 4, and shows the current
 * step as a label. The value lives under "text_size" in the default SharedPreferences. It is read
 * in init and read again on every click, and each click commits the new value at once. The title
 * bar has no right-hand control, so only the back paths act.
 */
package com.qualatec.goodparent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SetPersonalityActivity 
 * @Description: 个性设置界面,字体大小设置
 *
 */
public class SetPersonalityActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {
	private SetTitleBarActivity titleBar;
	/**
	 * addImage (image_size1) enlarges the text and smalImage (image_size2) shrinks it.
	 */
	private ImageView smalImage, addImage;// 一个加，一个减小
	private int size = DEFAULT_SIZE;
	private TextView summaryText;
	/**
	 * DEFAULT_SIZE equals MIN_FONT_SIZE, so a fresh install starts at the smallest step.
	 */
	private static final int DEFAULT_SIZE = 24;
	private static final int MIN_FONT_SIZE = 24;
	private static final int MAX_FONT_SIZE = 32;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.set_preference_layout);
		super.onCreate(savedInstanceState);
		// The title comes from the "setIndividuation" intent extra, and hideRight is true, so
		// rightListener is never reached.
		super.initTitleBar(true, (String) getIntent().getCharSequenceExtra("setIndividuation"), 0);
		super.setClick(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		init();

	}

	private void init() {
		summaryText = (TextView) findViewById(R.id.show_textsize);
		addImage = (ImageView) findViewById(R.id.image_size1);
		smalImage = (ImageView) findViewById(R.id.image_size2);
		// With no stored value the size starts at DEFAULT_SIZE (24).
		size = sp.getInt("text_size", DEFAULT_SIZE);
		changeFont(size);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.image_size1:
					// Steps from the stored value, not from the field. Worked: stored 24 gives 28,
					// 28 gives 32, and 32 stays 32.
					size = sp.getInt("text_size", DEFAULT_SIZE) < MAX_FONT_SIZE ? sp.getInt("text_size", DEFAULT_SIZE) + 4 : MAX_FONT_SIZE;
					editor.putInt("text_size", size);
					editor.commit();
					break;
				case R.id.image_size2:
					// Worked: stored 32 gives 28, 28 gives 24, and 24 stays 24.
					size = sp.getInt("text_size", DEFAULT_SIZE) > MIN_FONT_SIZE ? sp.getInt("text_size", DEFAULT_SIZE) - 4 : MIN_FONT_SIZE;
					editor.putInt("text_size", size);
					editor.commit();
					break;
				}
				changeFont(size);   // 字体大小调节
			}
		};
		addImage.setOnClickListener(listener);
		smalImage.setOnClickListener(listener);
	}

	/**
	 * Only 24, 28 and 32 have a label. Any other size leaves font empty, so the text shows no size
	 * word.
	 */
	private void changeFont(int size) {
		String font = "";
		switch (size) {
		case 32:
			font = "大";
			break;
		case 28:
			font = "中";
			break;
		case 24:
			font = "小";
			break;
		}
		summaryText.setText("当前为" + font + "号字体");
	}

	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void rightListener() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press finishes with the slide animation. The event is still passed
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SetPersonalityActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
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
