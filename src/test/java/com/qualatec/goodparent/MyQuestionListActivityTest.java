/*
 * Drives MyQuestionListActivity under Robolectric against the stub server. The tests check that
 * its own-questions tab loads 20 rows, that a click on the footer appends the next page, that the
 * second tab fills once the pager settles, and that a row opens the detail for request code 1.
 * They also check that a failed load-more asks for the same page again. Each test seeds questions
 * and logs in through ExpertsAskListActivityTest helpers, and the static logged-in user is cleared
 * after each test.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.po.QuestionItem;
import com.qualatec.util.AppGlobalClass;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionListActivityTest {

	@BeforeClass
	public static void server() {
		// Started before any test so that the activity's requests have a server to answer them.
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		// AppGlobalClass.loginedUser is static and outlives each test, so it is reset here;
		// otherwise the next test would start logged in.
		AppGlobalClass.loginedUser = null;
	}

	private static int count(ListView l) {
		// An adapter that is not set yet counts as zero rows, so Wait.until can poll before the
		// first load ends without a NullPointerException.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	@Test
	public void bothTabsPageAndARowOpensItsDetail() throws Exception {
		ExpertsAskListActivityTest.postQuestions();
		ExpertsAskListActivityTest.login();
		// as MainActivity's 我的提问 tile sends it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionListActivity.class).putExtra("user_id", 1003);
		MyQuestionListActivity a = Robolectric.buildActivity(MyQuestionListActivity.class, intent).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.title_right_btn).getVisibility());
		final ListView my = (ListView) a.findViewById(R.id.questions_list_my);
		// 20 is one full first page, so row 19 is its last row.
		Wait.until(() -> count(my) == 20);
		assertEquals("13800000003", ((QuestionItem) my.getAdapter().getItem(19)).getMobile());

		final View more = a.findViewById(R.id.more_questions_list_my);
		// Scrolling to the last row of the page is what brings the footer into view.
		my.smoothScrollToPosition(19);
		Wait.until(() -> more.getVisibility() == View.VISIBLE);
		more.performClick();
		Wait.until(() -> count(my) > 20);
		assertEquals(View.GONE, more.getVisibility());

		a.findViewById(R.id.myquestion_text02).performClick();
		final ListView par = (ListView) a.findViewById(R.id.questions_list_par);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		// the tab loads once the pager settles; a drawn screen calls computeScroll each frame
		Wait.until(() -> {
			// Robolectric draws no frames, so computeScroll is called by hand inside the poll to
			// let the pager finish settling.
			pager.computeScroll();
			return count(par) > 0;
		});

		par.getAdapter().getView(0, null, par).findViewById(R.id.ask_list_id).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, detail.requestCode);

		// a comment posted there reloads the shown tab from its first page
		final Object before = par.getAdapter().getItem(0);
		// Result code 1 triggers the reload. Row 0 is compared by identity, so any fresh object
		// there ends the wait.
		shadowOf(a).receiveResult(detail.intent, 1, null);
		Wait.until(() -> par.getAdapter().getItem(0) != before);
	}

	@Test
	public void aLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
		ExpertsAskListActivityTest.postQuestions();
		ExpertsAskListActivityTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionListActivity.class).putExtra("user_id", 1003);
		MyQuestionListActivity a = Robolectric.buildActivity(MyQuestionListActivity.class, intent).setup().get();
		final ListView my = (ListView) a.findViewById(R.id.questions_list_my);
		Wait.until(() -> count(my) == 20);
		final View more = a.findViewById(R.id.more_questions_list_my);
		my.smoothScrollToPosition(19);
		Wait.until(() -> more.getVisibility() == View.VISIBLE);

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the load fails and shows the network-error toast. The saved info
		// is restored before the retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		Wait.until(() -> "数据加载异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(net);
		more.performClick();
		Wait.until(() -> count(my) > 20);
		// Page 2 fetched straight from the server gives the id expected at index 20, the first
		// appended row. If the failed click had moved the page counter on, row 20 would hold page
		// 3's first row instead.
		String second = new GetData(a).getMyQuestionList(2, 20, "", 1, 1003).getJSONArray("returnList").getJSONObject(0).getString("id");
		assertEquals(Integer.parseInt(second), ((QuestionItem) my.getAdapter().getItem(20)).getId());
	}
}
