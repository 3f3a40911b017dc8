/*
 * Exercises the desk screen, MainActivity, whose channel tiles are laid out in GridViews, one per
 * ScrollLayout page. Helpers build the desk, read tile titles page by page and find a tile by its
 * label. They also simulate taps, long-press drags and swipes by dispatching MotionEvents at view
 * centres. saved() reads the desk order back from ChannelDao, so the stored order can be compared
 * with what is drawn. Each test starts with cleared "user" preferences and no logged-in user;
 * addToDesk(12, 9) adds a ninth channel to force a second page.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualatec.Wait;
import com.qualatec.dao.ChannelDao;
import com.qualatec.po.Channel;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.view.ScrollLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The desk's jobs, each run as a user runs it from the intent AdvertActivity sends. The host's CJK
 * font draws labels about twice as tall as a phone's, so the screen is a phone's common 640dp high
 * for all four rows of a page to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class MainActivityTest {
	/**
	 * Shared application context; the preferences and the channel database are both reached
	 * through it.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	@Before
	public void clean() {
		// Clearing the preferences removes the first-setting flag, so desk(false) shows the
		// birthday picker and no login is remembered.
		app.getSharedPreferences("user", 0).edit().clear().commit();
		AppGlobalClass.loginedUser = null;
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	/** The desk as AdvertActivity opens it; birthday already set unless asked. */
	ActivityController<MainActivity> desk(boolean birthdaySet) {
		if (birthdaySet) {
			// Writing first_setting_borthday as false is what suppresses the birthday picker on
			// this launch.
			app.getSharedPreferences("user", 0).edit().putBoolean("first_setting_borthday", false).commit();
		}
		// setup() runs create, start and resume, so the tiles and any first-run dialog exist when
		// it returns.
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
	}

	static GridView grid(Activity a, int page) {
		// Each ScrollLayout child is one page, and that page's first child is its GridView.
		return (GridView) ((ViewGroup) ((ScrollLayout) a.findViewById(R.id.views)).getChildAt(page)).getChildAt(0);
	}

	static List<String> titles(Activity a) {
		// Pending main-looper work runs first, so grids filled in posted tasks already have their
		// child views.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		ScrollLayout views = a.findViewById(R.id.views);
		// Titles are collected page by page in screen order; with eight tiles a page, index 8 is
		// the first tile of page two.
		for (int p = 0; p < views.getChildCount(); p++) {
			GridView g = grid(a, p);
			for (int i = 0; i < g.getChildCount(); i++) {
				out.add(((TextView) g.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
			}
		}
		return out;
	}

	static View tile(Activity a, String title) {
		ScrollLayout views = a.findViewById(R.id.views);
		for (int p = 0; p < views.getChildCount(); p++) {
			GridView g = grid(a, p);
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = g.getChildAt(i);
				if (title.equals(((TextView) v.findViewById(R.id.item_text)).getText().toString())) {
					return v;
				}
			}
		}
		// Fails the test instead of returning null, so a missing tile is reported by its name.
		throw new AssertionError("no tile " + title);
	}

	/** Taps a tile. */
	static void click(Activity a, String title) {
		View v = tile(a, title);
		// Sent to the decor view rather than the tile, so the event passes through the
		// ScrollLayout's own touch handling as a real finger's does.
		finger(a.getWindow().getDecorView(), v, MotionEvent.ACTION_DOWN, 0, 0);
		finger(a.getWindow().getDecorView(), v, MotionEvent.ACTION_UP, 0, 0);
		// Advances 300 ms of looper time so the click handler and its posted work run before the
		// caller checks started intents.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void firstUseAsksBirthdayWhoseAgeOrdersTheDirectory() {
		MainActivity main = desk(false).get();
		// The first shown dialog is the birthday picker that first use opens.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getShownDialogs().get(0);
		Calendar birth = Calendar.getInstance();
		// 38 months back is 3 years 2 months, which gives the age of three that the directory
		// order below depends on.
		birth.add(Calendar.MONTH, -38);
		picker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Calendar months are 0-based, so the stored month is the picker's month plus one.
		assertEquals(birth.get(Calendar.MONTH) + 1, app.getSharedPreferences("user", 0).getInt("baby_borthday_month", 0));

		click(main, "宝典");
		Intent canon = shadowOf(main).getNextStartedActivity();
		// The first ViewFlipper child is the directory's root channel list.
		ListView dir = (ListView) ((ViewFlipper) Robolectric.buildActivity(CanonOneActivity.class, canon).setup().get().findViewById(R.id.canon_content)).getChildAt(0);
		// 3 years old: 家庭教育 is linked to that age and goes before 健康成长 (sorted first otherwise)
		assertEquals("家庭教育", ((Channel) dir.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void deskShowsDeskChannelsAsPagedTilesAndSwipes() {
		// a ninth desk channel opens a second page
		addToDesk(12, 9);
		MainActivity main = desk(true).get();
		assertEquals("个性培养", titles(main).get(8));
		TextView page = main.findViewById(R.id.tv_page);
		// Nine tiles at eight a page make two pages, so the indicator reads 1/2.
		assertEquals("1/2", page.getText().toString());
		ScrollLayout views = main.findViewById(R.id.views);
		long t = SystemClock.uptimeMillis();
		// A 260 px right-to-left drag within 50 ms swipes forward. The wait passes only when the
		// indicator reads 2/2 and the scroll sits exactly one page width in.
		views.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 100, 0));
		Wait.until(() -> "2/2".equals(page.getText().toString()) && views.getScrollX() == views.getWidth());
	}

	/** Sends a gesture to the window at the centre of a view (offsets in px), as a finger does. */
	static void finger(View window, View v, int action, int dx, int dy) {
		// The view's location in the window plus half its size gives its centre, and dx and dy are
		// then added in pixels.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2 + dx, at[1] + v.getHeight() / 2 + dy, 0));
	}

	/** Long-presses a tile and drops it on another view (or where it is). */
	static void drag(Activity a, View tile, View onto) {
		View window = a.getWindow().getDecorView();
		finger(window, tile, MotionEvent.ACTION_DOWN, 0, 0);
		// Holding the press for 700 ms of looper time makes it a long press, which starts the
		// drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		int[] from = new int[2], to = new int[2];
		tile.getLocationInWindow(from);
		onto.getLocationInWindow(to);
		// The move and the release are offset by the distance between the two views, so the finger
		// ends on the target's centre. When onto is the tile itself the offset is zero, and the
		// tile is dropped where it was.
		finger(window, tile, MotionEvent.ACTION_MOVE, to[0] - from[0], to[1] - from[1]);
		finger(window, tile, MotionEvent.ACTION_UP, to[0] - from[0], to[1] - from[1]);
	}

	List<String> saved() {
		// A fresh DAO is opened and closed on each call, so the waits that poll it see each save
		// as soon as it lands.
		ChannelDao dao = new ChannelDao(app);
		List<String> out = new ArrayList<String>();
		for (Channel c : dao.selectDeskChannelList()) {
			out.add(c.getTitle());
		}
		dao.close();
		return out;
	}

	@Test
	public void reorderByLongPressAndDragHoldsAfterRestart() {
		ActivityController<MainActivity> c = desk(true);
		// Dropping the first tile on the fourth swaps them. After a restart, 我的提问 is at index 0
		// and 今日推荐 at index 3.
		drag(c.get(), tile(c.get(), "今日推荐"), tile(c.get(), "我的提问"));
		Wait.until(() -> "我的提问".equals(saved().get(0)));
		// The old activity is torn down before a new desk is built, so the order shown comes from
		// storage and not from the old views.
		c.pause().stop().destroy();
		List<String> order = titles(desk(true).get());
		assertEquals("我的提问", order.get(0));
		assertEquals("今日推荐", order.get(3));
	}

	@Test
	public void removedChannelLeavesDeskAndComesBackFromDirectory() {
		ActivityController<MainActivity> c = desk(true);
		MainActivity main = c.get();
		View tile = tile(main, "身体健康");
		// Dropping a tile on itself only enters delete mode; view id 2 is the delete mark shown on
		// removable tiles.
		drag(main, tile, tile);
		tile.findViewById(2).performClick();
		assertEquals("频道删除成功", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> !saved().contains("身体健康"));
		c.pause().stop().destroy();
		c = desk(true);
		main = c.get();
		// Eight desk tiles less the deleted one leaves seven.
		assertEquals(7, titles(main).size());

		click(main, "宝典");
		CanonOneActivity canon = Robolectric.buildActivity(CanonOneActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewFlipper dir = canon.findViewById(R.id.canon_content);
		ListView root = (ListView) dir.getChildAt(0);
		// Clicking the first root row opens its channel list as the flipper's second child.
		root.performItemClick(root.getChildAt(0), 0, root.getItemIdAtPosition(0));
		ListView health = (ListView) dir.getChildAt(1);
		// populateItems lays out the list rows, so the first row's add icon exists and can be
		// clicked.
		shadowOf(health).populateItems();
		health.getChildAt(0).findViewById(R.id.canon_right_icon).performClick();
		// Two back presses leave the sub-list and then the directory. The intent the directory
		// starts is then handed to the existing desk through newIntent, which must redraw the
		// tiles with the channel last.
		for (int i = 0; i < 2; i++) {
			canon.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		c.newIntent(shadowOf(canon).getNextStartedActivity());
		assertEquals("身体健康", titles(main).get(7));
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = desk(true).get();
		// Each pair is a tile label and the short class name it must open; substring(1) drops the
		// leading dot of the short name.
		String[][] opens = { { "宝典", "CanonOneActivity" }, { "专家问答", "ExpertsAskListActivity" } };
		for (String[] o : opens) {
			click(main, o[0]);
			assertEquals(o[1], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().substring(1));
		}
		click(main, "身体健康");
		// This tile fetches its content from the server first, so the activity starts only after
		// the reply has arrived.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(TodayShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringArrayListExtra("dataList").get(0).contains("宝宝发烧怎么办"));
		// 收藏夹 asks for a login first and goes on after a successful one; then the others open
		click(main, "收藏夹");
		Intent ask = shadowOf(main).getNextStartedActivity();
		LoginActivity login = LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class, ask), "13800000001", "123456", R.id.radio02);
		Wait.until(login::isFinishing);
		// Feeds the login's own result code back to the desk as the system would, so the desk goes
		// on only if that login succeeded.
		shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), null);
		assertEquals(MyFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With loginedUser now set, each tap starts the screen itself rather than a login.
		String[][] gated = { { "我的提问", "MyQuestionListActivity" }, { "名校课堂", "VideoListActivity" }, { "学习答疑", "StudyQListActivity" } };
		for (String[] o : gated) {
			click(main, o[0]);
			assertEquals(o[1], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().substring(1));
		}
	}

	@Test
	public void moreMenuRowsOpenTheirScreens() {
		MainActivity main = desk(true).get();
		// rows and opens are parallel arrays; the last two rows need a login, so they start
		// LoginActivity.
		int[] rows = { R.id.rl_more_item_bd, R.id.rl_more_item_qus, R.id.rl_more_item_setting, R.id.rl_more_item_study, R.id.rl_more_item_class };
		String[] opens = { "CanonOneActivity", "ExpertsAskListActivity", "SettingActivity", "LoginActivity", "LoginActivity" };
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			// The menu is reopened on each round because a row click closes it.
			main.findViewById(R.id.iv_more).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			menu.getContentView().findViewById(rows[i]).performClick();
			assertFalse(menu.isShowing());
			opened = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i], opened.getComponent().getShortClassName().substring(1));
		}
		// 名校课堂 goes on to the lessons after the login
		shadowOf(main).receiveResult(opened, 1, null);
		assertEquals(VideoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkSaysSoAndStillShowsLocalTiles() {
		// A null active network makes the app see itself as offline for this test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = desk(true).get();
		assertEquals("当前无可用网络，请检查您的网络状态！", ShadowToast.getTextOfLatestToast());
		// The tiles come from the local channel database, so all eight show without a network.
		assertEquals(8, titles(main).size());
		// a content channel then says its load failed and opens nothing
		click(main, "身体健康");
		Wait.until(() -> "数据加载异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	// ---- the rules and branches the jobs rest on ----

	void addToDesk(int id, int num) {
		// Puts the channel with this id on the desk (isAdd 1) at position num, writing straight to
		// the database before the desk reads it.
		ChannelDao dao = new ChannelDao(app);
		Channel c = new Channel();
		c.setId(id);
		c.setIsAdd(1);
		c.setNum(num);
		dao.updateChannelState(c);
		dao.close();
	}

	@Test
	public void skippedBirthdayIsSevenYearsAgoAndNotAskedAgain() {
		desk(false);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getShownDialogs().get(0);
		// Cancelling the picker still stores a default birthday.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected default is today minus seven years, checked on the year and the day of
		// month.
		Calendar seven = Calendar.getInstance();
		seven.add(Calendar.YEAR, -7);
		SharedPreferences user = app.getSharedPreferences("user", 0);
		assertEquals(seven.get(Calendar.YEAR), user.getInt("baby_borthday_year", 0));
		assertEquals(seven.get(Calendar.DAY_OF_MONTH), user.getInt("baby_borthday_day", 0));
		// Clears the recorded dialogs so that only the dialogs from the second launch are checked.
		ShadowDialog.reset();
		// Built directly rather than through desk(true), so only the preference saved by the
		// cancel can stop the picker from appearing.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof DatePickerDialog);
		}
	}

	@Test
	public void deleteModeMarksOnlyRemovableTilesAndBackOrTapLeavesIt() {
		ActivityController<MainActivity> c = desk(true);
		MainActivity main = c.get();
		// Dropping 宝典 on itself enters delete mode without moving anything.
		drag(main, tile(main, "宝典"), tile(main, "宝典"));
		titles(main);
		for (String t : new String[] { "今日推荐", "宝典", "身体健康" }) {
			View x = tile(main, t).findViewById(2);
			// Of the three tiles only 身体健康 must show a visible delete mark; the first argument
			// names the tile if the check fails.
			assertEquals(t, "身体健康".equals(t), x != null && x.getVisibility() == View.VISIBLE);
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// In delete mode, back only leaves the mode and the desk stays open; the second back at
		// the end closes it.
		main.onKeyDown(back.getKeyCode(), back);
		assertFalse(main.isFinishing());
		titles(main);
		assertEquals(View.GONE, tile(main, "身体健康").findViewById(2).getVisibility());
		// a tap on the desk beside the tiles leaves it too
		drag(main, tile(main, "宝典"), tile(main, "宝典"));
		View window = main.getWindow().getDecorView();
		View last = tile(main, "身体健康");
		// Two tile heights below the last tile's centre is empty desk area beside the tiles.
		finger(window, last, MotionEvent.ACTION_DOWN, 0, last.getHeight() * 2);
		finger(window, last, MotionEvent.ACTION_UP, 0, last.getHeight() * 2);
		titles(main);
		assertEquals(View.GONE, tile(main, "身体健康").findViewById(2).getVisibility());
		main.onKeyDown(back.getKeyCode(), back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void dragPastTheEdgeTurnsThePageAndSwapsAcrossPages() {
		addToDesk(12, 9);
		MainActivity main = desk(true).get();
		View window = main.getWindow().getDecorView();
		View first = tile(main, "今日推荐");
		finger(window, first, MotionEvent.ACTION_DOWN, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// The held tile is moved 280 px to the right, and the 900 ms idle lets the page turn it
		// triggers finish.
		finger(window, first, MotionEvent.ACTION_MOVE, 280, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals("2/2", ((TextView) main.findViewById(R.id.tv_page)).getText().toString());
		View onto = grid(main, 1).getChildAt(0);
		int[] from = new int[2], to = new int[2];
		first.getLocationInWindow(from);
		onto.getLocationInWindow(to);
		// Releasing on the first tile of page two swaps the two tiles, so 个性培养 becomes first and
		// 今日推荐 ninth, both on screen and in storage.
		finger(window, first, MotionEvent.ACTION_UP, to[0] - from[0], to[1] - from[1]);
		Wait.until(() -> "个性培养".equals(saved().get(0)) && "今日推荐".equals(saved().get(8)));
		assertEquals("今日推荐", titles(main).get(8));
	}

	@Test
	public void deletingRefillsThePageFromTheNextAndDropsTheEmptyPage() {
		addToDesk(12, 9);
		MainActivity main = desk(true).get();
		drag(main, tile(main, "宝典"), tile(main, "宝典"));
		// Deletes 身体健康 from page one while delete mode is on.
		tile(main, "身体健康").findViewById(2).performClick();
		List<String> left = titles(main);
		// Nine tiles less one is eight. 个性培养 moves up from page two into the last slot, and the
		// emptied page is removed.
		assertEquals(8, left.size());
		assertEquals("个性培养", left.get(7));
		assertEquals(1, ((ScrollLayout) main.findViewById(R.id.views)).getChildCount());
		Wait.until(() -> "1/1".equals(((TextView) main.findViewById(R.id.tv_page)).getText().toString()));
		Wait.until(() -> saved().size() == 8 && "个性培养".equals(saved().get(7)));
	}

	@Test
	public void shortSwipeSnapsBackAndFlingOnFirstPageClosesTheDesk() {
		addToDesk(12, 9);
		MainActivity main = desk(true).get();
		ScrollLayout views = main.findViewById(R.id.views);
		long t = SystemClock.uptimeMillis();
		views.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		// A 50 px move over 500 ms is too short and too slow to turn the page, so the layout
		// scrolls back to 0.
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 100, 0));
		Wait.until(() -> views.getScrollX() == 0);
		assertFalse(main.isFinishing());
		// A fast 260 px fling to the right on the first page, which has no page before it,
		// finishes the activity.
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_DOWN, 40, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 2020, MotionEvent.ACTION_MOVE, 150, 100, 0));
		views.dispatchTouchEvent(MotionEvent.obtain(t, t + 2040, MotionEvent.ACTION_UP, 300, 100, 0));
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginResultsGoOnOnlyAfterSuccessAndSettingsCanCloseTheDesk() {
		MainActivity main = desk(true).get();
		click(main, "学习答疑");
		Intent ask = shadowOf(main).getNextStartedActivity();
		// A cancelled login result starts nothing.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		shadowOf(main).receiveResult(ask, 1, null);
		assertEquals(StudyQListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, "我的提问");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 1, null);
		assertEquals(MyQuestionListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_more_item_setting).performClick();
		// Result code 99 coming back from settings finishes the desk.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 99, null);
		assertTrue(main.isFinishing());
	}
}
