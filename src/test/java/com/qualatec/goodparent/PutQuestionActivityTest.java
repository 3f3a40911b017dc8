/*
 * Tests PutQuestionActivity. One test chooses an expert from a popup list and sends a question;
 * the screen finishes with result 1 and the question shows on the server and in the asker's
 * own-questions tab. Another checks that a recycled expert row keeps the right picture while an
 * older image download completes. The last covers the gates before sending: login, empty text, a
 * 500-character limit, and a stored expert choice that can be cancelled. The static user is
 * cleared after each test.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.po.QuestionItem;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.NetImageTask;

import java.io.File;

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
public class PutQuestionActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	@Test
	public void aQuestionToAChosenExpertIsSentAndListed() throws Exception {
		ExpertsAskListActivityTest.login();
		ExpertsAskListActivity list = ExpertsAskListActivityTest.open();
		list.findViewById(R.id.title_right_btn).performClick();
		// The list starts the ask screen for a result. Its intent is reused to build the activity,
		// so the screen sees the same extras.
		ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
		PutQuestionActivity a = Robolectric.buildActivity(PutQuestionActivity.class, ask.intent).setup().get();

		a.findViewById(R.id.choose_put_question).performClick();
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView experts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.professer_list);
		// The stub server lists three experts.
		assertEquals(3, experts.getAdapter().getCount());
		experts.getAdapter().getView(0, null, experts).findViewById(R.id.professer_list_id).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_choice_expert).getVisibility());
		assertEquals("刘医生", ((TextView) a.findViewById(R.id.name_put_question)).getText().toString());
		final ImageView photo = (ImageView) a.findViewById(R.id.icon_expert_put_question);
		// The photo arrives asynchronously, so the wait lasts until a real bitmap is set, not just
		// any drawable.
		Wait.until(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);

		// nanoTime makes the text unique, so the server lookup by text matches this question and
		// not one from another test.
		final String text = "提问" + System.nanoTime();
		((EditText) a.findViewById(R.id.question_input)).setText(text);
		a.findViewById(R.id.title_right_btn).performClick();
		Wait.until(() -> a.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
		assertEquals(1, shadowOf(a).getResultCode());
		// The arguments ask for page 1 with size 1, filtered by this text, for user 1003. The
		// expert id "1" is the first row chosen above.
		JSONObject mine = new GetData(a).getMyQuestionList(1, 1, text, 1, 1003);
		assertEquals("1", mine.getJSONArray("returnList").getJSONObject(0).getString("expertId"));

		// Handing result code 1 back to the list makes it refresh before the own-questions tab is
		// opened.
		shadowOf(list).receiveResult(ask.intent, 1, null);
		list.findViewById(R.id.class_tab_my_q).performClick();
		final ListView myq = ExpertsAskListActivityTest.list(list, "myq");
		Wait.until(() -> ExpertsAskListActivityTest.rows(myq) > 0);
		assertEquals(text, ((QuestionItem) myq.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aRecycledExpertRowKeepsThePictureOfTheExpertItNowShows() throws Exception {
		ExpertsAskListActivityTest.login();
		PutQuestionActivity a = Robolectric.buildActivity(PutQuestionActivity.class).setup().get();
		a.findViewById(R.id.choose_put_question).performClick();
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView experts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.professer_list);
		// the second expert's picture is kept already, the first one's is still to be fetched
		final ImageView probe = (ImageView) experts.getAdapter().getView(1, null, experts).findViewById(R.id.professer_img);
		final Drawable blank = probe.getDrawable();
		Wait.until(() -> probe.getDrawable() != blank);
		// NetImageTask is built only for its imagePath and imageName, which locate where the first
		// expert's picture is kept. Deleting that file forces a fresh download.
		NetImageTask first = new NetImageTask(a, "http://resource.image-host.example/res/experts/e1.png", "png/");
		final File firstFile = new File(first.imagePath, first.imageName);
		firstFile.delete();

		// Row 0's view starts the slow fetch for expert one and is then recycled for expert two,
		// whose picture comes from what is kept.
		View row = experts.getAdapter().getView(0, null, experts);
		experts.getAdapter().getView(1, row, experts);
		final ImageView pic = (ImageView) row.findViewById(R.id.professer_img);
		Wait.until(() -> pic.getDrawable() != blank);
		Drawable second = pic.getDrawable();
		// After the first file lands, the sleep and the looper idle let any late delivery of that
		// download run. assertSame proves it did not replace expert two's picture.
		Wait.until(() -> firstFile.exists());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, pic.getDrawable());
	}

	@Test
	public void askingNeedsALoginRefusesEmptyAndLongTextAndKeepsTheChoiceUntilCancelled() throws Exception {
		ExpertsAskListActivity list = ExpertsAskListActivityTest.open();
		list.findViewById(R.id.title_right_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		ExpertsAskListActivityTest.login();
		shadowOf(list).receiveResult(login.intent, 1, null);
		ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PutQuestionActivity.class.getName(), ask.intent.getComponent().getClassName());

		// a choice kept by an earlier visit
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		// Stores a choice with expert id 2, as an earlier visit would leave it.
		prefs.edit().putString("user_choice_professer_id", "2").putString("user_choice_professer_name", "陈老师").commit();
		PutQuestionActivity a = Robolectric.buildActivity(PutQuestionActivity.class, ask.intent).setup().get();
		assertEquals("陈老师", ((TextView) a.findViewById(R.id.name_put_question)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_choice_expert).getVisibility());
		a.findViewById(R.id.ask_to_cancel_put_question).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.layout_choice_expert).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.choose_desc).getVisibility());
		// Cancelling writes an empty string for the id; the null default shows that the key is
		// still present.
		assertEquals("", prefs.getString("user_choice_professer_id", null));

		a.findViewById(R.id.title_right_btn).performClick();
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.question_input)).setText(new String(new char[501]).replace('\0', '问'));
		a.findViewById(R.id.title_right_btn).performClick();
		assertEquals("问题内容不能超过500个汉字！", ShadowToast.getTextOfLatestToast());
	}
}
