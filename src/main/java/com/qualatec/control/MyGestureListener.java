package com.qualatec.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.qualatec.goodparent.ArticleDetailActivity;
import com.qualatec.goodparent.R;

/**
 * A tap on an article tile opens that article. The tile is the view given to setView just before
 * the touch; its article id is its view_guid tag, or its plain tag.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Context context;
	private View view;

	public MyGestureListener(Context context) {
		this.context = context;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Takes the touch, so the tile goes on to get the rest of it.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (view == null) {
			return false;
		}
		Object tag = view.getTag(R.id.view_guid);
		if (tag == null) {
			tag = view.getTag();
		}
		if (tag == null) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClass(context, ArticleDetailActivity.class);
		intent.putExtra("tag", tag.toString());
		// The article is opened from a channel page, so closing it goes back to that page.
		intent.putExtra("isFromMain", 0);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade);
		return true;
	}
}
