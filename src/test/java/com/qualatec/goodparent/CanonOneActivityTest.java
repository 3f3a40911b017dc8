/*
 * Robolectric tests drive the channel directory screen against a stub server and check what it
 * shows and which screens it starts. The helpers build the directory from a plain intent and lay
 * out the list on the current ViewFlipper page so rows exist as child views. They read each row's
 * Channel title and tap rows by title, and openChannel polls until the directory starts its next
 * activity. The baby's age, written to shared preferences before the activity is built, decides
 * the order of channels. The tests follow drill-down and Back, search, adding a channel to the
 * desk with a downward fling, and a lost network.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualatec.Wait;
import com.qualatec.dao.ChannelDao;
import com.qualatec.po.Channel;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CanonOneActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// The screens load their channels from the stub server, so it is started before any test
		// builds an activity.
		stubserver.StubServer.ensureStarted();
	}

	/** Sets the baby's birthday the way the settings screen stores it. */
	static void birthday(LocalDate d) {
		// Year, month and day go in as three ints in the private "user" preferences, and commit()
		// writes them synchronously so an activity built right after reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putInt("baby_borthday_year", d.getYear()).putInt("baby_borthday_month", d.getMonthValue())
				.putInt("baby_borthday_day", d.getDayOfMonth()).commit();
	}

	/** The directory as the desk's 宝典 tile opens it. */
	static CanonOneActivity open() {
		// setup() runs create, start and resume, so the first level is already filled when the
		// test reads it.
		return Robolectric.buildActivity(CanonOneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CanonOneActivity.class)).setup().get();
	}

	static ListView shown(CanonOneActivity a) {
		ViewFlipper f = (ViewFlipper) a.findViewById(R.id.canon_content);
		ListView list = (ListView) f.getCurrentView();
		// Without an exact measure and layout the ListView has no child views, so getChildAt in
		// tap would find nothing; 2000 pixels of height lays out every row of these short lists.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list;
	}

	static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to Channel, including the group headers that a search
			// puts between channels.
			titles.add(((Channel) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Taps the row with this title the way the list reports a tap. */
	static void tap(ListView list, String title) {
		// The adapter position equals the child index only because shown laid the list out from
		// its top with all rows visible.
		int i = rows(list).indexOf(title);
		list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
	}

	static String title(CanonOneActivity a) {
		return ((TextView) a.findViewById(R.id.customer_title)).getText().toString();
	}

	/** Opens a channel from the directory and returns the intent the directory sends TodayShare. */
	static Intent openChannel(CanonOneActivity a, String title) {
		tap(shown(a), title);
		// getNextStartedActivity consumes the intent, so the first non-null one is kept in a
		// one-slot array that the lambda can write to.
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	static void motion(View v, int action, long down, long at, float y) {
		// The event is at x 100 with no meta state, and it is recycled after dispatch because
		// obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(down, at, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void directoryListsGroupsByAgeAndDrillsDownLevelByLevel() {
		// A birthday 3 years and 2 months ago is shown as "宝宝3岁2个月".
		birthday(LocalDate.now().minusYears(3).minusMonths(2));
		CanonOneActivity a = open();
		assertEquals("宝宝3岁2个月", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		// a 3-year-old's channel (家庭教育, linked to age "3岁") comes before the first by sort order
		assertEquals("[家庭教育, 健康成长]", rows(shown(a)).toString());

		tap(shown(a), "健康成长");
		assertEquals("健康成长", title(a));
		assertEquals("[身体健康, 个性培养]", rows(shown(a)).toString());

		a.findViewById(R.id.back_button).performClick();
		assertEquals("宝典", title(a));
		assertEquals("[家庭教育, 健康成长]", rows(shown(a)).toString());
		a.findViewById(R.id.back_button).performClick();
		// Back at the top level leaves the directory, starting the desk and finishing.
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default of true makes this pass only when the extra is present and set to false.
		assertFalse(main.getBooleanExtra("isAddChannel", true));
		assertTrue(a.isFinishing());
	}

	@Test
	public void channelOpensItsMagazineAndBackReturnsToDirectory() throws Exception {
		CanonOneActivity a = open();
		tap(shown(a), "健康成长");
		Intent intent = openChannel(a, "身体健康");
		assertEquals(TodayShareActivity.class.getName(), intent.getComponent().getClassName());
		// The extra names the directory as the caller, which is where TodayShare's Back goes.
		assertEquals("CanonOneActivity", intent.getStringExtra("startActivity"));

		TodayShareActivity share = Robolectric.buildActivity(TodayShareActivity.class, intent).setup().get();
		View page = TodayShareActivityTest.page(share, 1);
		assertTrue(TodayShareActivityTest.texts(page).contains("身体健康"));
		assertTrue(TodayShareActivityTest.texts(page).contains("宝宝发烧怎么办"));
		// Back on the magazine starts the directory again and finishes the magazine.
		share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CanonOneActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(share.isFinishing());
		// the directory that opened the pages is brought back, not a second one started
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, share.getPackageManager().getActivityInfo(
				new ComponentName(share, CanonOneActivity.class), 0).launchMode);
	}

	@Test
	public void searchListsMatchingChannelsUnderTheirGroups() {
		CanonOneActivity a = open();
		EditText search = (EditText) a.findViewById(R.id.canon_seach);
		search.setText("教子");
		ListView list = shown(a);
		assertEquals("[家庭教育, 教子有方]", rows(list).toString());
		// the group header is no channel: a tap on it opens nothing
		tap(list, "家庭教育");
		// Tapping a header row starts nothing, so the next started activity is still null.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("21", openChannel(a, "教子有方").getStringExtra("channelId"));

		search.setText("");
		// Clearing the search at the top level flips back to the first page of the flipper.
		assertEquals(0, ((ViewFlipper) a.findViewById(R.id.canon_content)).getDisplayedChild());

		// cleared on a level, the search leaves that level as Back from the search list does
		tap(shown(a), "健康成长");
		// Typing and then clearing on a level must leave the screen on that level.
		search.setText("养");
		search.setText("");
		assertEquals("健康成长", title(a));
		assertEquals("[身体健康, 个性培养]", rows(shown(a)).toString());
		a.findViewById(R.id.back_button).performClick();
		tap(shown(a), "家庭教育");
		assertEquals("[教子有方]", rows(shown(a)).toString());
	}

	@Test
	public void addedChannelShowsOnTheDesk() {
		ActivityController<MainActivity> desk = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(deskTitles(desk.get()).contains("个性培养"));

		CanonOneActivity a = open();
		tap(shown(a), "健康成长");
		ListView list = shown(a);
		int row = rows(list).indexOf("个性培养");
		// The add icon inside the row takes the click, not the row itself.
		list.getChildAt(row).findViewById(R.id.canon_right_icon).performClick();
		assertEquals("*^_^* 频道添加成功！", ShadowToast.getTextOfLatestToast());

		// a downward fling at the top of the list goes back to the desk
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 50, moves to 250 after 50 ms and lifts at 450 after 100 ms, a
		// 400 pixel downward fling on a list that is still scrolled to its top.
		motion(list, MotionEvent.ACTION_DOWN, t, t, 50);
		motion(list, MotionEvent.ACTION_MOVE, t, t + 50, 250);
		motion(list, MotionEvent.ACTION_UP, t, t + 100, 450);
		Intent back = shadowOf(a).getNextStartedActivity();
		// The default of false means the desk is told a channel was added only when the extra is
		// really true.
		assertTrue(back.getBooleanExtra("isAddChannel", false));
		// The intent is delivered to the running desk, which puts the new channel last.
		desk.newIntent(back);
		List<String> titles = deskTitles(desk.get());
		assertEquals("个性培养", titles.get(titles.size() - 1));
	}

	static List<String> deskTitles(MainActivity main) {
		List<String> titles = new ArrayList<String>();
		collect(main.getWindow().getDecorView(), titles);
		return titles;
	}

	static void collect(View v, List<String> titles) {
		// A GridView's items are read from its adapter and its children are not searched; any
		// other ViewGroup is searched depth first.
		if (v instanceof GridView) {
			Adapter ad = ((GridView) v).getAdapter();
			for (int i = 0; i < ad.getCount(); i++) {
				titles.add(((Channel) ad.getItem(i)).getTitle());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), titles);
			}
		}
	}

	@Test
	public void dueDateOrdersByPregnancyMonthAndLostNetworkIsReported() {
		// A date 260 days ahead is a due date, so the header shows a pregnancy week.
		birthday(LocalDate.now().plusDays(260));
		CanonOneActivity a = open();
		assertEquals("孕期第3周", ((TextView) a.findViewById(R.id.right_text)).getText().toString());
		tap(shown(a), "健康成长");
		// pregnancy month 1 (stage "01") is linked to 身体健康; the born "1岁" (stage "02") would put 个性培养 first
		assertEquals("[身体健康, 个性培养]", rows(shown(a)).toString());

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tap on a channel only reports the failure in a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(shown(a), "个性培养");
		Wait.until(() -> "数据加载异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
