/*
 * Base activity that places a custom title bar over each subclass's layout and forwards its clicks
 * to an AddTitleBarClick callback. The bar has a back image, a title and one right-hand control,
 * either an image or a button. Subclasses must call initContent before super.onCreate, because
 * onCreate sets the stored layout id as content. setImageRight and setBtnText must come before
 * initTitleBar, and setClick must come before the first click, since onClick calls through that
 * field.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName: SetTitleBarActivity
 * @Description: 自定义标题栏
 * 
 */
public  class SetTitleBarActivity extends BaseActivity implements
		View.OnClickListener {
	private boolean isImageRight = false;

	public void setImageRight(boolean isImageRight) {
		this.isImageRight = isImageRight;
	}

	private Button rightBtn;
	private AddTitleBarClick click;
	private int contentId;
	private ImageView iamgeBack, rightImage;
	private TextView textTitle;
	private String btnText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android window requires this feature request before setContentView, and
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(contentId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.set_title_bar);
	}

	public interface AddTitleBarClick {
		public void rightListener();

		public void leftListener();
	}

	protected void initContent(int contentId) {
		this.contentId = contentId;

	}

	/**
	 * When hideRight is true, both right-hand controls are hidden. Otherwise isImageRight
	 * decides whether iamgeResoureId is used as the image source or as the button background.
	 */
	protected void initTitleBar(boolean hideRight, String text,
			int iamgeResoureId) {
		iamgeBack = (ImageView) findViewById(R.id.back_set_image);
		iamgeBack.setOnClickListener(this);
		textTitle = (TextView) findViewById(R.id.set_title);
		textTitle.setText(text);
		rightImage = (ImageView) findViewById(R.id.title_right_iamge);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		if (hideRight) {
			rightImage.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		} else {
			// isImageRight decides which one of the two right-hand controls is shown and given the
			// click listener.
			if (isImageRight) {
				rightImage.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.GONE);
				rightImage.setImageResource(iamgeResoureId);
				rightImage.setOnClickListener(this);
			} else {
				rightImage.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setBackgroundResource(iamgeResoureId);
				rightBtn.setOnClickListener(this);
				// An empty btnText keeps the label defined in the layout.
				if (!"".equals(btnText)) {
					rightBtn.setText(btnText);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, meaning the right image or button, goes to rightListener.
		if (v.getId() == R.id.back_set_image) {
			click.leftListener();
		} else {
			click.rightListener();

		}
	}

	public void setClick(AddTitleBarClick click) {
		this.click = click;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

}
