/*
 * Tests StudyQListActivity and the detail page it opens, and provides static helpers that
 * StudyQEditActivityTest imports. open logs a user in through LoginActivityTest.login, starts the
 * list and waits until the questions tab has rows. ask posts questions to the StubServer directly
 * so there are enough pages to load more. list, row and text find views by tab tag, by row text
 * and by id. The tests check an answered question's row and detail screen, and that a 查看更多 load
 * closed on its dialog can be tried again and then appends page 2.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.po.StudyQuestionBean;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.HttpUtil;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyQListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	/** Logs in, opens the list on MainActivity's 学习答疑 intent and waits for the user's questions. */
	static StudyQListActivity open(String user, int radio) {
		// Every user logs in with the same password, and radio is the radio button the caller asks
		// login to check.
		LoginActivity l = LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class), user, "123456", radio);
		Wait.until(l::isFinishing);
		StudyQListActivity a = Robolectric.buildActivity(StudyQListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StudyQListActivity.class)).setup().get();
		// Waits until the questions tab has more than one child view, so rows have arrived from
		// the server.
		Wait.until(() -> list(a, "questions").getChildCount() > 1);
		return a;
	}

	/** Sends n questions of the user straight to the server, as the editor's send does. */
	static void ask(String user, String prefix, int n) {
		for (int i = 0; i < n; i++) {
			// Each question is sent with grade 08 and course 02, and its content is the prefix
			// plus its index 0 to n-1.
			HttpUtil.doPostUpload(RuntimeEnvironment.getApplication(), "http://service.example/qst/qstClient.htm?actionMethod=sendQst",
					Map.of("actionMethod", "sendQst", "user", user, "content", prefix + i, "grade", "08", "course", "02"), null);
		}
	}

	static ListView list(StudyQListActivity a, String tab) {
		// Each ViewPager tab's ListView is found by its tag: questions or drafts.
		return (ListView) ((ViewPager) a.findViewById(R.id.study_q_vpager)).findViewWithTag(tab);
	}

	/** The list's row whose text view (id) shows text, or null. */
	static View row(ListView l, int id, String text) {
		// Only current child views are searched, so a row not yet laid out or scrolled away gives
		// null; callers poll with Wait.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = (TextView) l.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return l.getChildAt(i);
			}
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the activity's whole window through its decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void listsMyAnsweredAndOpenQuestionsAndOpensOneWithItsAnswer() {
		StudyQListActivity a = open("13800000001", R.id.radio02);
		ListView l = list(a, "questions");
		View open = row(l, R.id.study_q_content, "现在完成时和一般过去时的区别？");
		assertEquals("未解答", text(open, R.id.status));
		assertEquals("初中二年级", text(open, R.id.grade));
		assertEquals("英语", text(open, R.id.course));
		assertFalse(text(open, R.id.time).isEmpty());
		View answered = row(l, R.id.study_q_content, "这道几何题怎么证明？");
		assertEquals("已解答", text(answered, R.id.status));
		assertEquals(View.VISIBLE, answered.findViewById(R.id.icon).getVisibility());

		answered.findViewById(R.id.layout_item).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		StudyQDetailActivity d = Robolectric.buildActivity(StudyQDetailActivity.class, i).setup().get();
		assertEquals("这道几何题怎么证明？", text(d, R.id.question));
		assertEquals("初中二年级 - 数学", text(d, R.id.grade_course));
		assertEquals("先作辅助线，再用全等三角形。", text(d, R.id.answer));
		assertEquals("孙老师", text(d, R.id.teacher_name));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_answer).getVisibility());
		// Question and answer pictures load after the screen is built; each layout must hold
		// exactly one image view.
		Wait.until(() -> ((LinearLayout) d.findViewById(R.id.layout_images)).getChildCount() == 1
				&& ((LinearLayout) d.findViewById(R.id.layout_answer_images)).getChildCount() == 1);
		// a tap on the answer picture hands the viewer its cached file
		((LinearLayout) d.findViewById(R.id.layout_answer_images)).getChildAt(0).performClick();
		// The viewer is started with data whose path must be a non-empty file.
		assertTrue(new File(shadowOf(d).getNextStartedActivity().getData().getPath()).length() > 0);
	}

	@Test
	public void moreClosedOnItsDialogAsksForTheSamePageAgain() throws Exception {
		// Twenty-one questions overflow the 20-item first page, so position 20 is the footer.
		ask("13800000003", "更多", 21);
		StudyQListActivity a = open("13800000003", R.id.radio03);
		ListView l = list(a, "questions");
		View more = l.getAdapter().getView(20, null, l);
		more.performClick();
		synchronized (StubServer.class) { // the server answers once the dialog is closed
			// Two seconds of main-looper time let the click send its request and show the loading
			// dialog before it is closed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
		}
		// After the close the footer label is back to 查看更多, ready for another try.
		assertEquals("查看更多", text(more, R.id.load_more_text));
		Thread.sleep(500);

		more.performClick();
		// Page 2 is fetched directly to know what the list should append.
		JSONArray page2 = new GetData(a).getStudyQuestionList(2, 20, "13800000003").getJSONArray("returnList");
		Wait.until(() -> more.getVisibility() == View.GONE || text(more, R.id.load_more_text).equals("查看更多"));
		// The count is 20 page-1 rows, page 2's rows and the footer; getItem(20) being page 2's
		// first question shows the retry asked for page 2 again and skipped nothing.
		assertEquals(21 + page2.length(), l.getAdapter().getCount());
		assertEquals(page2.getJSONObject(0).getString("content"), ((StudyQuestionBean) l.getAdapter().getItem(20)).getQuestion());
	}
}
