/*
 * Tests TodayShareActivity on the local channel. localChannel gives that channel a place in the
 * stored channel order, opens it through CanonOneActivityTest's directory helpers and builds the
 * activity on the intent that results. page steps the ViewPager to a page and finds it by its "n /
 * N" label, and texts gathers the strings of every TextView under a view. touch sends raw touch
 * events, and tile finds the tile that shows a given title. The tests cover dragging past the last
 * page to load more, drawing MyLinearLayout rows again, and opening an article from a tile.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.dao.ChannelDao;
import com.qualatec.po.Info;
import com.qualatec.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodayShareActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.ensureStarted();
	}

	/** The local channel (id 4, 37 region items = 7 pages) opened from the directory. */
	static TodayShareActivity localChannel() {
		ChannelDao dao = new ChannelDao(RuntimeEnvironment.getApplication());
		// The local channel gets the number the first channel had, once every channel has been
		// moved up by one.
		int num = dao.getFirstChannelNum();
		dao.incrementAllChannelNum();
		dao.addLocalChannel(num);
		// The DAO is closed before the directory activity reads the channels.
		dao.close();
		Intent intent = CanonOneActivityTest.openChannel(CanonOneActivityTest.open(), "本地频道");
		assertEquals("4", intent.getStringExtra("channelId"));
		return Robolectric.buildActivity(TodayShareActivity.class, intent).setup().get();
	}

	/** Turns page by page to page n and returns it, found by its label "n / N". */
	static View page(TodayShareActivity a, int n) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		while (pager.getCurrentItem() != n) {
			// Steps one item at a time without animation and idles the main looper after each
			// step, so each step's page work runs before the next.
			pager.setCurrentItem(pager.getCurrentItem() + (pager.getCurrentItem() < n ? 1 : -1), false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView label = (TextView) pager.getChildAt(i).findViewById(R.id.feature_page_num);
			// Pager children are the kept neighbouring pages in no fixed order, so the page is
			// matched by its label prefix, e.g. "6 / " for n = 6.
			if (label != null && label.getText().toString().startsWith(n + " / ")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + n);
	}

	static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		// Any TextView subclass counts; a ViewGroup adds its children's strings depth first, in
		// child order.
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

	static void touch(View v, int action, long down, long at, float x) {
		// y is fixed at 200 and meta state at 0; down and at set the gesture's start time and this
		// event's time.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, 200, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragPastLastPageLoadsTheNextPagesAndBackReturns() {
		TodayShareActivity a = localChannel();
		View first = page(a, 1);
		// Before the extra load, page 1's label still reads 1 / 6.
		assertTrue(texts(first).containsAll(List.of("1 / 6", "本地儿童医院开放周末门诊", "本地幼儿园报名时间")));
		ImageView picture = (ImageView) first.findViewById(R.id.feature_column_special_img);
		Wait.until(() -> picture.getDrawable() != null);
		View six = page(a, 6);
		// the last two pages share 37 - 30 = 7 items: 4 here, 3 on page 7
		assertTrue(texts(six).containsAll(List.of("本地资讯7", "本地资讯4")));
		// 本地资讯3 belongs on page 7, which is not loaded yet.
		assertTrue(!texts(six).contains("本地资讯3"));

		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		long t = SystemClock.uptimeMillis();
		// On the last page, a drag from x = 300 to x = 60 in 20 px steps over 300 ms pulls
		// leftward past the end and triggers loading the rest.
		touch(pager, MotionEvent.ACTION_DOWN, t, t, 300);
		for (int x = 280; x >= 60; x -= 20) {
			touch(pager, MotionEvent.ACTION_MOVE, t, t + 300 - x, x);
		}
		touch(pager, MotionEvent.ACTION_UP, t, t + 300, 60);
		// The wait ends when the adapter count reaches 9; after that page 7 exists and page 1's
		// label reads 1 / 7.
		Wait.until(() -> pager.getAdapter().getCount() == 9);
		List<String> seven = texts(page(a, 7));
		assertTrue(seven.toString(), seven.containsAll(List.of("7 / 7", "本地资讯1", "本地资讯2", "本地资讯3")));
		assertTrue(texts(page(a, 1)).contains("1 / 7"));

		// Back starts CanonOneActivity, the channel directory.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CanonOneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageRendersAgainWithItsArticlesAndLeadRow() {
		MyLinearLayout rows = (MyLinearLayout) page(localChannel(), 1).findViewById(R.id.feature_content);
		List<String> shown = texts(rows);
		// Drawing the same data again must give the same texts in the same order.
		rows.noticeChange();
		assertEquals(shown, texts(rows));

		// the same view given articles without a photo highlights its first single row again
		List<Info> noPhoto = new ArrayList<Info>();
		for (Info info : rows.getList()) {
			// Keeps only articles whose photo is null or empty.
			if (info.getPhoto() == null || info.getPhoto().isEmpty()) {
				noPhoto.add(info);
			}
		}
		rows.setList(noPhoto);
		rows.noticeChange();
		boolean lead = false;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The lead row is recognised by the view_type tag one_news_blue on any child.
			lead |= "one_news_blue".equals(rows.getChildAt(i).getTag(R.id.view_type));
		}
		assertTrue(lead);

		// Doubling the list lets subList(0, 7) be taken even with fewer than seven photo-less
		// articles, and the seven articles must give seven children.
		List<Info> seven = new ArrayList<Info>(noPhoto);
		seven.addAll(noPhoto);
		rows.setList(seven.subList(0, 7));
		rows.noticeChange();
		assertEquals(7, rows.getChildCount());
	}

	@Test
	public void tapOnTileOpensItsArticle() {
		TodayShareActivity a = localChannel();
		View tile = tile(page(a, 1), "社区疫苗接种安排");
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap, not a drag.
		touch(tile, MotionEvent.ACTION_DOWN, t, t, 10);
		touch(tile, MotionEvent.ACTION_UP, t, t + 50, 10);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		// The tile's article reaches ArticleDetailActivity in the tag extra, with isFromMain set
		// to 0.
		assertEquals("1023", article.getCharSequenceExtra("tag").toString());
		assertEquals(0, article.getIntExtra("isFromMain", -1));
	}

	/** The innermost tile (a view carrying an article id) that shows this title. */
	static View tile(View v, String title) {
		// Children are searched before the view itself, so the deepest match wins; a view matches
		// only if it carries a view_guid tag and shows the title somewhere beneath it.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tile(((ViewGroup) v).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return v.getTag(R.id.view_guid) != null && texts(v).contains(title) ? v : null;
	}
}
