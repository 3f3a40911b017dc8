/*
 * Serves a list of page views to a ViewPager and, for the first two pages, wires each page's
 * question list and "more" panel to the shared addDataLisener. Scroll-idle and more-click events
 * report page 1 for the "my" list and 2 for the other, derived from the view's id rather than the
 * pager position.
 */
package com.qualatec.po;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qualatec.goodparent.R;

import java.util.List;

/**
 * Pager for the two question lists. setListener must be called before any scroll or click reaches
 * a list, because the listeners call it without a check.
 */
public class MyPagerAdapter extends PagerAdapter {

	public List<View> mListViews;
	public Context context;
	public addDataLisener listener;

	public MyPagerAdapter(List<View> mListViews, Context context) {
		this.mListViews = mListViews;
		this.context = context;
	}

	public void setListener(addDataLisener listener) {
		this.listener = listener;
	}


	public interface addDataLisener {
		void onListScrollIdle(int page, AbsListView view);

		void onLoadMoreClick(int page, View v, ListView lv);
	}

	public int getCount() {
		return mListViews.size();
	}

	/**
	 * The object returned by instantiateItem is the page view itself, so identity comparison is
	 * enough.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Removes by position, so mListViews must not change order while pages are attached.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	public Object instantiateItem(View container, int position) {
		// Only positions 0 and 1 are handled; mListViews is expected to hold two pages.
		if (position < 2) {
			((ViewPager) container).addView(mListViews.get(position), 0);
		}

		ListView lv = null;
		RelativeLayout moreShow = null;
		if (position == 0) {
			// Searched from the pager, after the page is added, so these ids must be unique across
			// all attached pages.
			lv = (ListView) container.findViewById(R.id.questions_list_my);
			moreShow = (RelativeLayout) container.findViewById(R.id.more_questions_list_my);
		} else if (position == 1) {
			lv = (ListView) container.findViewById(R.id.questions_list_par);
			moreShow = (RelativeLayout) container.findViewById(R.id.more_questions_list_par);
		}
		lv.setOnScrollListener(mOnScrollListener);
		moreShow.setOnClickListener(new MyOnClickListener(lv));

		return mListViews.get(position);
	}

	/**
	 * One listener is shared by both lists and tells them apart by view id; only the idle state is
	 * reported.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view.getId() == R.id.questions_list_my) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动停止
					listener.onListScrollIdle(1, view);
				}

			} else if (view.getId() == R.id.questions_list_par) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动停止
					listener.onListScrollIdle(2, view);
				}
			}
		}

	};

	/**
	 * Holds the list that belongs to the clicked panel so the callback receives the matching
	 * ListView.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private ListView listView;

		public MyOnClickListener(ListView listView) {
			this.listView = listView;
		}

		public void onClick(View v) {
			if (v.getId() == R.id.more_questions_list_my) {
				listener.onLoadMoreClick(1, v, listView);
			} else if (v.getId() == R.id.more_questions_list_par) {
				listener.onLoadMoreClick(2, v, listView);
			}
		}

	}

}
