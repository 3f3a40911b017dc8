/*
 * Drives the feedback form under Robolectric against the shared stub server. form() reaches
 * FeedbackActivity by clicking the settings row, builds the activity from the intent that click
 * started, and fills both fields. One test submits the form. It checks the toast, the cleared
 * fields, the re-enabled button and that the server's feedback listing holds the exact contact and
 * content pair. The other test checks that empty content is refused, and that closing the progress
 * dialog during a send leaves the button usable with no later toast.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.util.HttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * Starts the stub server once for the class; the submits and stored() both talk to it, so it
	 * must be up before any test runs.
	 */
	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	/** Opens the feedback form from its settings row and fills it in. */
	private static FeedbackActivity form(String contact, String content) {
		SettingActivity settings = SettingActivityTest.openSettings();
		SettingActivityTest.clickRow(settings, "userFeedback");
		// The activity is built from the intent the settings row actually started, so the test
		// covers the row's wiring as well as the form itself.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((TextView) feedback.findViewById(R.id.feedback_contact)).setText(contact);
		((TextView) feedback.findViewById(R.id.feedback_content)).setText(content);
		return feedback;
	}

	private static String stored() {
		// showCount is large enough that an entry added moments ago is in the reply; the raw
		// response text is searched, not parsed.
		return HttpUtil.request(GetData.SERVER_IP + "user.htm?actionMethod=getFeedback&showCount=100000", null, "get");
	}

	@Test
	public void feedbackIsSentStoredAndTheFormCleared() {
		// nanoTime makes the content unique, so the contains check at the end can only match this
		// run's entry.
		String content = "反馈 " + System.nanoTime();
		FeedbackActivity feedback = form("13900000000", content);
		Button submit = (Button) feedback.findViewById(R.id.feedback_submit);
		submit.performClick();
		Wait.until(() -> "意见反馈成功，感谢你的意见".equals(ShadowToast.getTextOfLatestToast()));
		// The submit button is enabled again once the send has finished.
		assertTrue(submit.isEnabled());
		assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_content)).getText().toString());
		assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_contact)).getText().toString());
		// Matches the serialised JSON pair as the server returns it, so key order and quoting must
		// agree for this to pass.
		assertTrue(stored().contains("\"contact\":\"13900000000\",\"content\":\"" + content + "\""));
	}

	@Test
	public void emptyFeedbackIsRefusedAndACancelledSendLeavesSubmitUsable() {
		FeedbackActivity feedback = form("13900000000", "");
		Button submit = (Button) feedback.findViewById(R.id.feedback_submit);
		submit.performClick();
		assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isEnabled());
		// No progress dialog may appear for refused input, which shows the refusal happens before
		// any send starts.
		assertNull(ShadowDialog.getLatestDialog());

		((TextView) feedback.findViewById(R.id.feedback_content)).setText("取消 " + System.nanoTime());
		synchronized (stubserver.StubServer.class) { // the server answers once the dialog is closed
			submit.performClick();
			// The latest dialog is the progress dialog this submit opened; clicking its close icon
			// cancels the send.
			Dialog progress = ShadowDialog.getLatestDialog();
			progress.findViewById(R.id.img_close).performClick();
			assertFalse(progress.isShowing());
		}
		assertTrue(submit.isEnabled());
		// Lets 1.5 s of wall time pass so that any late reply would have had time to raise a
		// toast; the latest toast must still be the earlier refusal.
		long end = System.currentTimeMillis() + 1500;
		Wait.until(() -> System.currentTimeMillis() > end);
		assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
	}
}
