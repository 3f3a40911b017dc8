/*
 * Robolectric tests cover the question list screen, whose ViewPager holds lists found by tag,
 * "hots" for the hot list and "myq" for the user's own questions. postQuestions posts 21 questions
 * containing KEY for user 1003 once per JVM, so a search for KEY fills one page of 20 and leaves
 * one row for a second page. The tests wait on rows, which excludes the footer, and click the
 * footer to load the next page. ids gathers question ids so that rows repeated across pages show
 * up as a smaller set. login stores the user in the static global that the screens check, and
 * @After clears it.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.po.QuestionItem;
import com.qualatec.po.UserEntity;
import com.qualatec.util.AppGlobalClass;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExpertsAskListActivityTest {

	/** Held by 21 questions of user 1003 posted once a JVM: two pages of 20. */
	static final String KEY = "分页" + System.nanoTime();
	/**
	 * The flag and the synchronized method make the posting happen only once, however many tests
	 * call it.
	 */
	private static boolean posted;

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	static synchronized void postQuestions() {
		if (!posted) {
			GetData data = new GetData(RuntimeEnvironment.getApplication());
			for (int i = 0; i < 21; i++) {
				// One question more than the page size is what forces a second page.
				assertTrue(data.putQuestion("1003", "", KEY + " 第" + i + "问"));
			}
			posted = true;
		}
	}

	/** Logs user 1003 in the way LoginActivity does. */
	static void login() throws Exception {
		// The user id and name come from the stub server's reply, as LoginActivity takes them.
		JSONObject obj = new GetData(RuntimeEnvironment.getApplication()).login("13800000003", "123456", 3);
		UserEntity user = new UserEntity();
		user.setLoginName("13800000003");
		user.setUserID(obj.getString("uid"));
		user.setUserName(obj.getString("userName"));
		user.setStatus(obj.getInt("status"));
		AppGlobalClass.loginedUser = user;
	}

	static ListView list(Activity a, String tag) {
		return (ListView) a.findViewById(R.id.video_vpager).findViewWithTag(tag);
	}

	/** Rows in a list, without its footer; -1 while it has no adapter. */
	static int rows(ListView l) {
		// -1 lets a wait tell a list that is not yet loaded from one that loaded empty.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	static View footer(ListView l) {
		// With a footer, the ListView wraps its adapter, and the wrapper's last position returns
		// the footer view itself, so clicks and visibility checks reach the real footer.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	static Set<Integer> ids(ListView l) {
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < rows(l); i++) {
			ids.add(((QuestionItem) l.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	static ExpertsAskListActivity open() {
		// MainActivity's 专家问答 tile sends a plain intent
		return Robolectric.buildActivity(ExpertsAskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpertsAskListActivity.class)).setup().get();
	}

	@Test
	public void hotQuestionsShowAndTheFooterLoadsTheNextPage() {
		postQuestions();
		ExpertsAskListActivity a = open();
		final ListView hots = list(a, "hots");
		Wait.until(() -> rows(hots) == 20);
		View row = hots.getAdapter().getView(0, null, hots);
		assertTrue(((TextView) row.findViewById(R.id.question_content)).getText().length() > 0);
		// The asker is shown either as a masked mobile, three digits then four stars then four
		// digits, or as the anonymous label.
		assertTrue(((TextView) row.findViewById(R.id.question_maked_user)).getText().toString().matches("\\d{3}\\*{4}\\d{4}|匿名用户"));
		assertTrue(((TextView) row.findViewById(R.id.comment_count_text)).getText().toString().endsWith("人"));

		footer(hots).performClick();
		Wait.until(() -> rows(hots) > 20);
		// As many distinct ids as rows means the second page repeated no question from the first.
		assertEquals(rows(hots), ids(hots).size());
	}

	@Test
	public void aLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
		postQuestions();
		ExpertsAskListActivity a = open();
		final ListView hots = list(a, "hots");
		Wait.until(() -> rows(hots) == 20);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		footer(hots).performClick();
		Wait.until(() -> "数据加载异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load the footer's loading image is hidden again.
		assertEquals(View.GONE, footer(hots).findViewById(R.id.load_more_img).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(net);
		footer(hots).performClick();
		Wait.until(() -> rows(hots) > 20);
		// Row 20 is the first question of page 2, so the failed request did not move the list past
		// that page.
		String second = new GetData(a).getQuestionList(2, 20, "").getJSONArray("returnList").getJSONObject(0).getString("id");
		assertEquals(Integer.parseInt(second), ((QuestionItem) hots.getAdapter().getItem(20)).getId());
	}

	@Test
	public void searchPagesThroughItsOwnResultsAndClearRestoresTheHotList() {
		postQuestions();
		ExpertsAskListActivity a = open();
		final ListView hots = list(a, "hots");
		Wait.until(() -> rows(hots) == 20);
		final Object hotAdapter = hots.getAdapter();

		// empty text sends nothing
		int dialogs = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.button_search).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		((EditText) a.findViewById(R.id.search_input_ask_list)).setText(KEY);
		a.findViewById(R.id.button_search).performClick();
		// A new adapter with 20 rows means the search results replaced the hot list.
		Wait.until(() -> hots.getAdapter() != hotAdapter && rows(hots) == 20);
		footer(hots).performClick();
		Wait.until(() -> rows(hots) > 20);
		assertEquals(21, ids(hots).size());
		for (int i = 0; i < 21; i++) {
			assertTrue(((QuestionItem) hots.getAdapter().getItem(i)).getContent().startsWith(KEY));
		}
		// Once both pages of results are in, the footer is hidden because there is no further
		// page.
		assertEquals(View.INVISIBLE, footer(hots).getVisibility());

		// Clearing brings back the 20 hot rows without waiting and empties the input.
		a.findViewById(R.id.button_input_clear).performClick();
		assertEquals(20, rows(hots));
		assertEquals("", ((EditText) a.findViewById(R.id.search_input_ask_list)).getText().toString());
	}

	@Test
	public void myTabsAskForLoginACancelReturnsAndALoginLoadsTheTab() throws Exception {
		postQuestions();
		ExpertsAskListActivity a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.video_vpager);
		a.findViewById(R.id.class_tab_mine).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Cancelling the login keeps the pager on the hot list at page 0.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, pager.getCurrentItem());

		a.findViewById(R.id.class_tab_my_q).performClick();
		login = shadowOf(a).getNextStartedActivityForResult();
		login();
		// Result code 1 after a login loads the tab, and all 20 rows belong to the logged-in
		// mobile.
		shadowOf(a).receiveResult(login.intent, 1, null);
		final ListView mine = list(a, "myq");
		Wait.until(() -> rows(mine) == 20);
		for (int i = 0; i < 20; i++) {
			assertEquals("13800000003", ((QuestionItem) mine.getAdapter().getItem(i)).getMobile());
		}
	}
}
