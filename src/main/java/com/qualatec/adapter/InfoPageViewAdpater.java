package com.qualatec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager of the magazine pages of a channel; each page is a ready view of the list set by setViews.
 */
public class InfoPageViewAdpater extends PagerAdapter {
	private Context context;
	private ArrayList<View> views = new ArrayList<View>();

	public InfoPageViewAdpater(Context context) {
		this.context = context;
	}

	public void setViews(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Pages keep their view when the list grows, so a page is found again by its view and one no
	 * longer in the list is dropped.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = views.indexOf(object);
		return position == -1 ? POSITION_NONE : position;
	}
}
