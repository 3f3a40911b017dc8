/*
 * Click listener that prints the clicked view's tag to standard output.
 */
package com.qualatec.goodparent;

import android.view.View;

/**
 * 点击时打印视图的tag
 */
public class PageItemOnclickListener implements View.OnClickListener {
	
	@Override
	public void onClick(View view) {
		System.out.println(view.getTag());
	}

}
