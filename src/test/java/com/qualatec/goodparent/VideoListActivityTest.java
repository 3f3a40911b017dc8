/*
 * Robolectric tests that drive VideoListActivity against the local StubServer: first load behind
 * the mobile-network warning, tab switching without reloading, search, the grade and course filter
 * popup, picture loading in recycled rows, and the path from a row to its details and the player.
 * open() builds the activity and waits for the intro tab's two seeded videos. list() finds a tab's
 * ListView by its tag, and names() reads the names its rows show. The tests that synchronize on
 * StubServer.class hold back the server's answers, because the server routes every request under
 * that same lock.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.qualatec.goodparent.StudyQListActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.goodparent.player.PlayerActivity;
import com.qualatec.po.VideoBean;
import com.qualatec.util.NetImageTask;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	/**
	 * ensureStarted starts the server at most once per JVM, so every test class can call it; if
	 * port 80 is already served, that server answers instead.
	 */
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** Opens the list on MainActivity's 名校课堂 intent and waits for the first tab. */
	private static VideoListActivity open() {
		// The Intent has no extras. setup() takes the activity through create, start and resume,
		// and the wait then polls until the intro list shows both names in this order.
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)).setup().get();
		Wait.until(() -> names(list(a, "intro")).equals("一元二次方程 古诗词鉴赏"));
		return a;
	}

	private static ListView list(VideoListActivity a, String tab) {
		// Each tab's ListView carries the tag "intro", "hots" or "newest". The result is null
		// while that page is not attached, and names() then gives "".
		return (ListView) ((ViewPager) a.findViewById(R.id.video_vpager)).findViewWithTag(tab);
	}

	/** The names the list's rows show. */
	private static String names(ListView l) {
		String out = "";
		// A null or hidden list gives "", so a Wait.until on names() keeps polling until the list
		// is both attached and visible. A row without a name view adds nothing, and trim drops the
		// trailing space after the last name.
		for (int i = 0; l != null && l.getVisibility() == View.VISIBLE && i < l.getChildCount(); i++) {
			View t = l.getChildAt(i).findViewById(R.id.videoitem_name);
			out += t == null ? "" : ((TextView) t).getText() + " ";
		}
		return out.trim();
	}

	@Test
	public void threeTabsLoadOnceEachAfterTheMobileNetworkWarning() {
		// Clearing the Wi-Fi network info makes the device look off Wi-Fi, and the test then
		// expects the carrier-network warning before anything loads.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		VideoListActivity a = open();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warn).getMessage().toString().startsWith("即将通过运营商网络访问好爸妈"));
		// Accepting the warning is what lets the first load go on; every list wait below depends
		// on it.
		warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		a.findViewById(R.id.class_tab_hots).performClick();
		Wait.until(() -> names(list(a, "hots")).equals("英语时态复习 古诗词鉴赏"));
		// its last page hides its footer, as the other tabs do, for a later search shown there
		assertEquals(1, list(a, "hots").getFooterViewsCount());
		a.findViewById(R.id.class_tab_newest).performClick();
		Wait.until(() -> names(list(a, "newest")).equals("一元二次方程 牛顿运动定律"));
		View row = list(a, "newest").getChildAt(1);
		// text() is shared from StudyQListActivityTest and reads a view's text by id; the second
		// row of the newest tab must show grade and school.
		assertEquals("高中一年级 实验中学", text(row, R.id.videoitem_grade) + " " + text(row, R.id.videoitem_school));

		// shown again, not loaded again
		a.findViewById(R.id.class_tab_intro).performClick();
		// getLatestDialog is the last dialog shown in this test; if switching back had started a
		// new load, its dialog would be the one showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(() -> names(list(a, "intro")).equals("一元二次方程 古诗词鉴赏"));

		// cancel on the warning leaves the screen
		VideoListActivity b = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> b.isFinishing());
	}

	@Test
	public void searchShowsMatchesAndClosingTheRowGivesTheTabsBack() {
		VideoListActivity a = open();
		// The search button swaps the tab row for the search row.
		a.findViewById(R.id.bt_video_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_list_search_row_layout).getVisibility());
		a.findViewById(R.id.button_search_video_list).performClick();
		// An empty search box gives only the toast and no search.
		assertEquals("请输入您查找的字符！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.search_input_video_list)).setText("牛顿");
		a.findViewById(R.id.button_search_video_list).performClick();
		Wait.until(() -> names(list(a, "intro")).equals("牛顿运动定律"));
		// searched again on a tab that never loaded, which loads its own list once the row closes
		((ViewPager) a.findViewById(R.id.video_vpager)).setCurrentItem(1);
		a.findViewById(R.id.button_search_video_list).performClick();
		Wait.until(() -> names(list(a, "hots")).equals("牛顿运动定律"));

		// Pressing the search button again closes the search row; both searched lists must go back
		// to their own unfiltered videos.
		a.findViewById(R.id.bt_video_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_list_tab_row_layout).getVisibility());
		Wait.until(() -> names(list(a, "hots")).equals("英语时态复习 古诗词鉴赏"));
		Wait.until(() -> names(list(a, "intro")).equals("一元二次方程 古诗词鉴赏"));
	}

	@Test
	public void aRecycledRowKeepsItsOwnPictureWhenAnEarlierOneArrivesLate() throws Exception {
		VideoListActivity a = open();
		ListView l = list(a, "intro");
		// The list wraps its adapter in a HeaderViewListAdapter because of its footer, so the
		// activity's own BaseAdapter is unwrapped to call getView directly.
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// Waiting for row 1's picture means it has been fetched once and written to the cache.
		Wait.until(() -> ((ImageView) l.getChildAt(1).findViewById(R.id.videoitem_img)).getDrawable() != null);
		// The NetImageTask is built only to learn where row 1's picture is cached (imagePath plus
		// imageName). Deleting that file forces the next request for it to go to the server.
		NetImageTask late = new NetImageTask(a, ((VideoBean) rows.getItem(1)).getImgUrl(), "png/");
		File cached = new File(late.imagePath + late.imageName);
		assertTrue(cached.delete());
		View row;
		Drawable own;
		synchronized (StubServer.class) { // the server sends row 1's picture once row 0 shows its own
			// getView(1) makes a view for row 1, and its picture request blocks on the held server
			// lock. Passing that view as convertView for row 0 recycles it, as a scrolling list
			// would.
			row = rows.getView(0, rows.getView(1, null, l), l);
			ImageView img = (ImageView) row.findViewById(R.id.videoitem_img);
			// Row 0's picture has to arrive while the lock is still held, so it is shown without a
			// server answer.
			Wait.until(() -> img.getDrawable() != null);
			own = img.getDrawable();
		}
		// Leaving the block frees the server. Once row 1's file exists again, its late result is
		// on its way to the recycled view.
		Wait.until(cached::exists);
		// The sleep gives the background task time to finish, and idling the main looper then runs
		// any callback it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The very same Drawable must remain, so the late row-1 result did not overwrite row 0's
		// picture.
		assertSame(own, ((ImageView) row.findViewById(R.id.videoitem_img)).getDrawable());
	}

	@Test
	public void aTabWhoseFirstLoadIsClosedLoadsWhenShownAgain() {
		VideoListActivity a = open();
		synchronized (StubServer.class) { // the server answers once the dialog is closed
			a.findViewById(R.id.class_tab_hots).performClick();
			// The loading dialog is closed through its close image while the server still holds
			// the hots request.
			ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
		}
		// Leaving hots and coming back must start a new load, since the first one was closed
		// before any answer.
		a.findViewById(R.id.class_tab_intro).performClick();
		a.findViewById(R.id.class_tab_hots).performClick();
		Wait.until(() -> names(list(a, "hots")).equals("英语时态复习 古诗词鉴赏"));
	}

	@Test
	public void filterByGradeAndCourseShowsItsVideosUntilTheFilterRowCloses() {
		VideoListActivity a = open();
		a.findViewById(R.id.bt_video_filter).performClick();
		// The filter button shows a PopupWindow, which is read from the application shadow.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		View v = w.getContentView();
		// The same ListView lists grades first and courses after layout_course is clicked.
		ListView selector = (ListView) v.findViewById(R.id.listview_video_filter);
		// Submitting with nothing chosen gives a toast, and so does asking for courses before a
		// grade.
		v.findViewById(R.id.filter_submit).performClick();
		assertEquals("请选择年级和科目！", ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.layout_course).performClick();
		assertEquals("请先选择年级！", ShadowToast.getTextOfLatestToast());

		// Positions 7 and 1 are checked through the condition text below, which must read
		// grade-course.
		selector.getAdapter().getView(7, null, selector).performClick(); // 初中二年级
		v.findViewById(R.id.layout_course).performClick();
		selector.getAdapter().getView(1, null, selector).performClick(); // 数学
		v.findViewById(R.id.filter_submit).performClick();
		assertFalse(w.isShowing());
		assertEquals("初中二年级-数学", text(a, R.id.filter_condition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_list_filter_row_layout).getVisibility());
		// Only one seeded video matches this grade and course.
		Wait.until(() -> names(list(a, "intro")).equals("一元二次方程"));

		// Closing the filter row brings back the tab row and the unfiltered intro list.
		a.findViewById(R.id.bt_filter_close).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_list_tab_row_layout).getVisibility());
		Wait.until(() -> names(list(a, "intro")).equals("一元二次方程 古诗词鉴赏"));
	}

	@Test
	public void aRowOpensItsDetailsWhosePlayButtonOpensThePlayer() {
		VideoListActivity a = open();
		list(a, "intro").getChildAt(0).findViewById(R.id.videoitem_layout_main).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each intent is
		// checked only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());

		// The detail activity is built from that very intent, so what it shows comes from the
		// clicked row's video.
		VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		// The type description joins grade and course with a tab character.
		assertEquals("一元二次方程 初中二年级\t数学 实验中学", text(d, R.id.video_name) + " " + text(d, R.id.video_type_desc) + " " + text(d, R.id.video_from_school));
		Wait.until(() -> ((ImageView) d.findViewById(R.id.video_img_detail)).getDrawable() != null);

		d.findViewById(R.id.bt_video_play).performClick();
		Intent p = shadowOf(d).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), p.getComponent().getClassName());
		// The video address travels under the extra key "viedoUri" as written.
		assertEquals("http://media.example/video/v1.mp4", p.getStringExtra("viedoUri"));
	}
}
