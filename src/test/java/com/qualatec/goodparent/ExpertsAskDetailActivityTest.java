/*
 * Robolectric tests cover the question detail screen, both as the question list opens it and as
 * built directly from a "detail" extra. openNewQuestion posts a question for user 1003 through
 * GetData with unique content, finds it again by searching that content, and passes its detail
 * JSON as the extra. row reads the CommentItem at an adapter position; position 1 onwards holds
 * the answers and comments. Logins go through ExpertsAskListActivityTest.login, and the @After
 * method clears the static logged-in user so no test starts logged in.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.data.QuestionsProvider;
import com.qualatec.po.CommentItem;
import com.qualatec.util.AppGlobalClass;

import org.json.JSONObject;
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
public class ExpertsAskDetailActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		// loginedUser is static, so a login made in one test would otherwise remain for the next
		// one.
		AppGlobalClass.loginedUser = null;
	}

	/** The detail screen of a new question of user 1003, opened with the extra QuestionsAdapter sends. */
	private ExpertsAskDetailActivity openNewQuestion(String content) throws Exception {
		GetData data = new GetData(RuntimeEnvironment.getApplication());
		assertTrue(data.putQuestion("1003", "", content));
		// The arguments are page, page size and keyword. The content is unique, so the single row
		// on page 1 is the question just posted.
		String id = data.getQuestionList(1, 1, content).getJSONArray("returnList").getJSONObject(0).getString("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertsAskDetailActivity.class);
		// The extra holds the question's detail JSON as a string.
		intent.putExtra("detail", data.getQuestionItem(Integer.valueOf(id), false).toString());
		return Robolectric.buildActivity(ExpertsAskDetailActivity.class, intent).setup().get();
	}

	private static CommentItem row(ExpertsAskDetailActivity a, int i) {
		return (CommentItem) ((ListView) a.findViewById(R.id.answer_content_listview)).getAdapter().getItem(i);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart is the touch the comment box reacts to.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aRowOpensTheQuestionWithTheExpertAnswerAndTheComments() {
		ExpertsAskListActivity list = ExpertsAskListActivityTest.open();
		((EditText) list.findViewById(R.id.search_input_ask_list)).setText("宝宝一岁了还不会走路");
		list.findViewById(R.id.button_search).performClick();
		final ListView hots = ExpertsAskListActivityTest.list(list, "hots");
		// The search for this exact question leaves one row in the hot list, and its id view opens
		// the detail for a result.
		Wait.until(() -> ExpertsAskListActivityTest.rows(hots) == 1);
		hots.getAdapter().getView(0, null, hots).findViewById(R.id.ask_list_id).performClick();
		Wait.until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ExpertsAskListActivity.REQUEST_CODE_DETAIL, next.requestCode);

		ExpertsAskDetailActivity a = Robolectric.buildActivity(ExpertsAskDetailActivity.class, next.intent).setup().get();
		ListView answers = (ListView) a.findViewById(R.id.answer_content_listview);
		View question = answers.getAdapter().getView(0, null, answers);
		assertEquals("宝宝一岁了还不会走路正常吗？", ((TextView) question.findViewById(R.id.answer_content_detail)).getText().toString());
		// The asker's mobile is shown masked.
		assertEquals("138****0001", ((TextView) question.findViewById(R.id.answer_professer_name_detail)).getText().toString());
		assertEquals("刘医生", row(a, 1).getMobile());
		assertTrue(row(a, 1).getAnswer().startsWith("一岁半以内"));
		assertEquals("我家孩子也是一岁三个月才会走。", row(a, 2).getAnswer());
	}

	@Test
	public void aRecycledAnswerRowKeepsItsOwnPictureWhenTheExpertPictureArrivesLate() throws Exception {
		GetData data = new GetData(RuntimeEnvironment.getApplication());
		String id = data.getQuestionList(1, 1, "宝宝一岁了还不会走路").getJSONArray("returnList").getJSONObject(0).getString("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertsAskDetailActivity.class);
		intent.putExtra("detail", data.getQuestionItem(Integer.valueOf(id), false).toString());
		ExpertsAskDetailActivity a = Robolectric.buildActivity(ExpertsAskDetailActivity.class, intent).setup().get();
		ListView answers = (ListView) a.findViewById(R.id.answer_content_listview);
		ListAdapter adapter = answers.getAdapter();
		// The first view made for the expert's row starts with a placeholder. Waiting until it
		// changes shows that the expert's picture loads at all.
		final ImageView probe = (ImageView) adapter.getView(1, null, answers).findViewById(R.id.answer_professer_img_detail);
		final Drawable blank = probe.getDrawable();
		Wait.until(() -> probe.getDrawable() != blank);

		// the expert's row is reused for the comment below it before its picture arrives
		View row = adapter.getView(1, null, answers);
		// A fresh expert row is reused at once as the view for the comment at position 2, while
		// its own picture request is still pending.
		adapter.getView(2, row, answers);
		ImageView pic = (ImageView) row.findViewById(R.id.answer_professer_img_detail);
		Drawable other = pic.getDrawable();
		final ImageView later = (ImageView) adapter.getView(1, null, answers).findViewById(R.id.answer_professer_img_detail);
		// After the expert's picture has arrived for another view, the reused view must still show
		// the comment's drawable.
		Wait.until(() -> later.getDrawable() != blank);
		assertSame(other, pic.getDrawable());
	}

	@Test
	public void aCommentNeedsALoginIsCheckedSentAndShown() throws Exception {
		ExpertsAskDetailActivity a = openNewQuestion("评论" + System.nanoTime());
		EditText edit = (EditText) a.findViewById(R.id.comment_edit_detail);
		touch(edit);
		// Touching the comment box while logged out starts the login screen for a result.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		ExpertsAskListActivityTest.login();
		touch(edit);
		a.findViewById(R.id.comment_send_detail).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The array's 141 zero chars are each replaced, giving 141 characters, one over the 140
		// limit.
		edit.setText(new String(new char[141]).replace('\0', '长'));
		a.findViewById(R.id.comment_send_detail).performClick();
		assertEquals("评论内容不能超过140个汉字！", ShadowToast.getTextOfLatestToast());

		final String text = "说得好" + System.nanoTime();
		// The text is padded with spaces, and the stored comment is the trimmed text.
		edit.setText(" " + text + " ");
		a.findViewById(R.id.comment_send_detail).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
		// The question is new and has no other answers, so the new comment is at position 1 under
		// the poster's masked mobile.
		assertEquals(text, row(a, 1).getAnswer());
		assertEquals("138****0003", row(a, 1).getMobile());
		String id = new JSONObject(a.getIntent().getStringExtra("detail")).getString("id");
		JSONObject detail = new GetData(a).getQuestionItem(Integer.valueOf(id), false);
		// The comment is also checked on the server, as the first entry of the question's detail.
		assertEquals(text, detail.getJSONArray("returnList").getJSONObject(0).getString("answer"));

		a.findViewById(R.id.back_detail).performClick();
		// Back returns result code 1 to the screen that opened the detail.
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void theFavouriteNeedsALoginAndIsStoredAndRemoved() throws Exception {
		ExpertsAskDetailActivity a = openNewQuestion("收藏" + System.nanoTime());
		String id = new JSONObject(a.getIntent().getStringExtra("detail")).getString("id");
		CheckBox favourite = (CheckBox) a.findViewById(R.id.favorit_detail);
		favourite.performClick();
		// A click while logged out leaves the box unchecked and asks for a login instead.
		assertFalse(favourite.isChecked());
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		ExpertsAskListActivityTest.login();
		// Result code 1 from the login screen checks the box, which stores the favourite for user
		// 1003.
		shadowOf(a).receiveResult(login.intent, 1, null);
		assertTrue(favourite.isChecked());
		QuestionsProvider provider = new QuestionsProvider(a);
		assertTrue(provider.isFavorited(id, "1003"));
		favourite.performClick();
		assertFalse(provider.isFavorited(id, "1003"));
	}
}
