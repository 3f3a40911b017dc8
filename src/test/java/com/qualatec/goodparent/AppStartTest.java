/*
 * Drives the app's start path under Robolectric: the launcher intent leads to the guide pages,
 * then the loading screen, the start-picture slideshow and the desk. Each next screen is built
 * from the intent the previous one started. Background work (picture download, channel sync,
 * silent login) is awaited with Wait.until, which idles the main looper in steps. The ChannelTask
 * singleton and the logged-in user are cleared before and after each test. Several tests first
 * mark the app as past its first run so the launcher skips the guide.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.dao.ChannelDao;
import com.qualatec.data.StartPicProvider;
import com.qualatec.po.StartPicColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.ChannelTask;
import com.qualatec.util.StringUtil;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The README's start command: from the launcher through the guide, the loading screen and the
 * start pictures to the desk, against the replacement server; then the rules these jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the intent the platform would use to open the app from the home screen, resolved
	 * from the manifest's launcher entry.
	 */
	final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Before
	@After
	public void fresh() throws Exception {
		// the app's singleton keeps the database of the test that first made it
		java.lang.reflect.Field f = ChannelTask.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		AppGlobalClass.loginedUser = null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherShowsGuideThenStartPicturesThenDesk() {
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		Intent toLoad = shadowOf(intro).getNextStartedActivity();
		assertEquals(LoadActivity.class.getName(), toLoad.getComponent().getClassName());
		// The flag defaults to true when it is absent, so false here shows the guide wrote it.
		assertFalse(app.getSharedPreferences("user", 0).getBoolean("first_user", true));

		// in the background: the server's start pictures with their files, and the local channel
		waitForStartPictures();
		final ChannelDao dao = new ChannelDao(app);
		Wait.until(() -> dao.hasLocalChannel());

		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, toLoad).setup().get();
		// LoadActivity moves on from background work, so the test waits until it has started its
		// next screen; peek leaves that intent for the line below.
		Wait.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
		assertEquals("好家长", ((TextView) advert.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("陪伴孩子每一天", ((TextView) advert.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("来自：好家长", ((TextView) advert.findViewById(R.id.tv_from)).getText().toString());

		advert.findViewById(R.id.btn_go_next).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(advert).getNextStartedActivity()).setup().get();
		assertTrue(hasText(main.getWindow().getDecorView(), "本地频道"));

		// the channel and age updates of version 2, applied after the loading screen
		Wait.until(() -> count(dao, "select id from channel where id between 100 and 104") == 5);
		assertEquals(2, (int) dao.selectMaxChannelVersion());
		// The icon path is built by hand from the package name, not from getFilesDir.
		assertTrue(new File("/data/data/" + app.getPackageName() + "/channel/desk104.png").exists());
		Wait.until(() -> count(dao, "select id from age_channel where age_id = 6 and channel_id in (103, 104)") == 2);
		assertEquals(1, count(dao, "select id from age where id = 7 and name = '怀孕2个月'"));
		// 宝典 then draws the channel icons the sync saved
		ListView canon = CanonOneActivityTest.shown(CanonOneActivityTest.open());
		View row = canon.getChildAt(CanonOneActivityTest.rows(canon).indexOf("营养饮食"));
		assertNotNull(((ImageView) row.findViewById(R.id.canon_item_icon)).getDrawable());

		// a later start goes straight to the loading screen
		IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class, launch).setup().get();
		// first_user is now false, so the launcher starts LoadActivity and finishes itself instead
		// of showing the guide.
		assertEquals(LoadActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void savedStartPicturesAreUpdatedReleasedOrWithdrawn() {
		StartPicProvider provider = new StartPicProvider(app);
		// Deleting ids 1 and 99 first keeps the two inserts from clashing with rows that are
		// already there.
		provider.delete(1);
		provider.delete(99);
		provider.insert(picture(1, "旧标题", 0));
		provider.insert(picture(99, "已撤下", 0));
		waitForStartPictures();
		// Row 99 is expected to drop from status 02 to 01. Row 1 is expected to take the server's
		// title, status 02 and file name s1.png in place of the values picture() gave it.
		Wait.until(() -> status(provider, 99).equals("01"));
		Cursor c = provider.query("id = ?", new String[] { "1" });
		c.moveToFirst();
		assertEquals("好家长", c.getString(c.getColumnIndex("title")));
		assertEquals("02", c.getString(c.getColumnIndex("status")));
		assertEquals("s1.png", c.getString(c.getColumnIndex("path")));
	}

	@Test
	public void withoutPicturesTheSlideshowGoesStraightToTheDesk() {
		// No start pictures have been fetched in this test, so the slideshow has nothing to show
		// and must start MainActivity and finish at once.
		Intent fromLoad = new Intent(app, AdvertActivity.class);
		AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, fromLoad).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}

	@Test
	public void flingAndTwoQuickBacksOnTheSlideshowCloseTheApp() throws Exception {
		waitForStartPictures();
		AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, new Intent(app, AdvertActivity.class)).setup().get();
		long t = SystemClock.uptimeMillis();
		// A leftward swipe of 250 px in 40 ms, from x 300 to x 50, counts as a fling and opens the
		// desk.
		advert.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		advert.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		advert.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 200, 0));
		Intent toMain = shadowOf(advert).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

		// The first back press shows the toast. After more than two seconds, the second press
		// counts as a new first press and nothing finishes. The third press comes soon after and
		// finishes both the slideshow and the desk.
		back(advert);
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		back(advert);
		idle(200);
		assertFalse(main.isFinishing() || advert.isFinishing());
		back(advert);
		idle(200);
		assertTrue(main.isFinishing());
		assertTrue(advert.isFinishing());
	}

	@Test
	public void savedUserIsLoggedInSilentlyUnlessThePasswordIsWrong() throws Exception {
		// Stores an auto-login account whose saved password is wrong, so the silent login at the
		// loading screen must leave loginedUser null.
		app.getSharedPreferences("user", 0).edit().putBoolean("first_user", false).putBoolean("is_auto_login", true)
				.putInt("user_type", 1).putString("user_name", "13800000002")
				.putString("user_password", StringUtil.StringEncrypt(2013, "wrong1")).commit();
		startLoading();
		// A fixed one-second pause gives the failed login time to run; null afterwards means no
		// user was set.
		Thread.sleep(1000);
		assertNull(AppGlobalClass.loginedUser);

		app.getSharedPreferences("user", 0).edit().putString("user_password", StringUtil.StringEncrypt(2013, "123456")).commit();
		startLoading();
		// With the right password, the same start logs the user in in the background.
		Wait.until(() -> AppGlobalClass.loginedUser != null);
		assertEquals("1002", AppGlobalClass.loginedUser.getUserID());
		assertEquals("李老师", AppGlobalClass.loginedUser.getUserNameArray().get(0));
	}

	@Test
	public void userGuideShowsTheGuidePagesAgainAndComesBack() {
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, new Intent(app, UserGuideActivity.class)).setup().get();
		guide.findViewById(R.id.use_guide_title).performClick();
		Intent toIntro = shadowOf(guide).getNextStartedActivity();
		// With showIntroduce set, a back press on the guide must start UserGuideActivity again.
		assertTrue(toIntro.getBooleanExtra("showIntroduce", false));
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, toIntro).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		back(intro);
		assertEquals(UserGuideActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		UserGuideActivity back = Robolectric.buildActivity(UserGuideActivity.class, new Intent(app, UserGuideActivity.class)).setup().get();
		back.findViewById(R.id.back_set_image).performClick();
		assertTrue(back.isFinishing());
	}

	/**
	 * Each call builds a fresh launcher activity and the LoadActivity it starts, and that is where
	 * the silent login begins.
	 */
	private void startLoading() {
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, launch).setup().get();
		Robolectric.buildActivity(LoadActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
	}

	/** The launcher fetches the start pictures in the background; waits for their rows and files. */
	private void waitForStartPictures() {
		// first_user false makes the launcher skip the guide. Building it starts the picture
		// fetch, and the wait ends only when the files and status 02 on rows 1 and 2 are all
		// there.
		app.getSharedPreferences("user", 0).edit().putBoolean("first_user", false).commit();
		Robolectric.buildActivity(IntroductionActivity.class, launch).setup();
		final File dir = new File(app.getFilesDir(), "startimg");
		final StartPicProvider provider = new StartPicProvider(app);
		Wait.until(() -> new File(dir, "s1.png").exists() && new File(dir, "s2.png").exists()
				&& status(provider, 1).equals("02") && status(provider, 2).equals("02"));
	}

	/**
	 * Builds a row with status 02, path old<id>.png and channel 1, so the changes a later sync
	 * makes to status, path and title can be seen.
	 */
	private static StartPicColumn picture(int id, String title, long uptime) {
		StartPicColumn p = new StartPicColumn();
		p.setId(id);
		p.setStatus("02");
		p.setPath("old" + id + ".png");
		p.setChannel("1");
		p.setTitle(title);
		p.setUptime(uptime);
		return p;
	}

	/**
	 * Returns the empty string when no row has that id, so callers can call equals without a null
	 * check.
	 */
	private static String status(StartPicProvider provider, int id) {
		Cursor c = provider.query("id = ?", new String[] { String.valueOf(id) });
		String s = c.moveToFirst() ? c.getString(c.getColumnIndex("status")) : "";
		c.close();
		return s;
	}

	private static int count(ChannelDao dao, String sql) {
		Cursor c = dao.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text equals the given string
	 * exactly.
	 */
	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
