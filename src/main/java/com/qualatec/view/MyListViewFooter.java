/*
 * Inflates the footer layout into itself, looks up its icon and label, and starts in the offering
 * state. setState then switches between the two states by showing or hiding the icon and swapping
 * the label text.
 */
package com.qualatec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.goodparent.R;

/**
 * "More" row at the foot of a list: state 1 offers the next page, state 2 shows it loading.
 */
public class MyListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 1;
	public static final int STATE_LOADING = 2;

	private ImageView loadImg;
	private TextView loadText;

	public MyListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_hava_more_list_footer, this);
		loadImg = (ImageView) findViewById(R.id.load_more_img);
		loadText = (TextView) findViewById(R.id.load_more_text);
		setState(STATE_NORMAL);
	}

	/**
	 * Any value other than STATE_LOADING, including an unknown one, falls back to the normal look.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			loadImg.setVisibility(View.VISIBLE);
			loadText.setText(R.string.mylistview_footer_hint_loading);
		} else {
			loadImg.setVisibility(View.GONE);
			loadText.setText(R.string.mylistview_footer_hint_normal);
		}
	}
}
