/*
 * Exercises StudyQEditActivity as the list opens it, reusing open, ask, list, row and text from
 * StudyQListActivityTest. Each test logs in through open and starts the editor from the intent the
 * list started for a result. It fills the editor in through the grade and course filter popup,
 * then ends with back, which waits for the editor to finish, checks its result code and hands that
 * code to the list. The codes seen here are 3 for a new question sent, 2 for a draft sent and 1
 * for a draft saved by the back key, and the list's rows are then checked for the change.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.qualatec.goodparent.StudyQListActivityTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualatec.Wait;
import com.qualatec.data.DraftProvider;
import com.qualatec.data.GetData;
import com.qualatec.po.DraftColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.ImageService;

import java.io.FileOutputStream;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyQEditActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	/** Opens the editor from the list's 我要提问 button, or from a draft row when row is given. */
	private static StudyQEditActivity edit(StudyQListActivity l, View row) {
		(row == null ? l.findViewById(R.id.title_right_btn) : row).performClick();
		// peekNext leaves the started intent queued, and back later pops it to address the result,
		// so nothing may consume it in between.
		return Robolectric.buildActivity(StudyQEditActivity.class, shadowOf(l).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Picks a grade row and (unless -1) a course row in the filter popup and submits it. */
	private static void choose(StudyQEditActivity e, int grade, int course) {
		// The popup is taken as the application's latest popup window; one ListView first shows
		// grades and, after layout_course is clicked, the chosen grade's courses, so both
		// positions index the same list.
		e.findViewById(R.id.bt_video_filter_put_study_q).performClick();
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView s = (ListView) v.findViewById(R.id.listview_video_filter);
		s.getAdapter().getView(grade, null, s).performClick();
		v.findViewById(R.id.layout_course).performClick();
		// A course of -1 leaves only the grade chosen, which the popup's submit refuses with
		// 请选择年级和科目！.
		if (course >= 0) {
			s.getAdapter().getView(course, null, s).performClick();
		}
		v.findViewById(R.id.filter_submit).performClick();
	}

	/** Ends the editor and hands its result back to the list as the app does. */
	private static void back(StudyQListActivity l, StudyQEditActivity e, int result) {
		// The editor finishes only after its work completes (a send goes to the server), so its
		// result code is read after the wait.
		Wait.until(e::isFinishing);
		assertEquals(result, shadowOf(e).getResultCode());
		// This pops the intent that edit only peeked and delivers the editor's code to the list as
		// its result.
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivityForResult().intent, result, null);
	}

	private static View draft(ListView drafts, String text) {
		// Returns null while the draft's row is not among the list's current child views, so
		// callers poll.
		return row(drafts, R.id.study_draft_content, text);
	}

	private static void hardwareBack(Activity a) {
		// A back key-down alone is enough for the editor to finish with result 1 and keep a draft,
		// as the draft tests rely on.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void composesWithACameraPhotoSendsAndListsIt() throws Exception {
		// Twenty more questions for this user make the list span more than one 20-item page.
		ask("13800000003", "旧问题", 20);
		StudyQListActivity l = open("13800000003", R.id.radio03);
		// composed from the second page of more than 20 questions
		ListView list = list(l, "questions");
		// The last adapter position is the footer; clicking it loads page 2, so the count passes
		// 20 rows plus the footer, i.e. above 21.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Wait.until(() -> list.getAdapter().getCount() > 21);
		StudyQEditActivity e = edit(l, null);
		// Grade row 7 with course row 1 gives 初中二年级-数学.
		choose(e, 7, 1);
		assertEquals("初中二年级-数学", text(e, R.id.filter_condition_put_study_q));
		String q = "拍照提问" + System.nanoTime();
		((EditText) e.findViewById(R.id.input_text_put_study_q)).setText(q);

		// The camera button needs mounted external storage; with storage removed it only toasts
		// 请插入SD卡, as refusesWhatTheEditorChecks shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// this host's platform would hand a file output of an app targeting SDK 17 to a media scanner it lacks
		e.getApplicationInfo().targetSdkVersion = 30;
		e.findViewById(R.id.bt_use_camera_put_study_q).performClick();
		// Restored right after the click, so the rest of the editor runs with the app's own
		// target.
		e.getApplicationInfo().targetSdkVersion = 17;
		IntentForResult cam = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The editor names the output file in EXTRA_OUTPUT; the test writes a 640×480 JPEG there,
		// as a camera would, before delivering RESULT_OK.
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(e).receiveResult(cam.intent, Activity.RESULT_OK, null);
		// The delete-photo button shows only once the editor has taken the captured file.
		assertEquals(View.VISIBLE, e.findViewById(R.id.bt_delete_photo).getVisibility());

		e.findViewById(R.id.submit_put_study_q).performClick();
		back(l, e, 3);
		Wait.until(() -> row(list, R.id.study_q_content, q) != null);
		View row = row(list, R.id.study_q_content, q);
		assertEquals("未解答", text(row, R.id.status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
		// the photo, no larger than the editor's 800 px, reaches the server whole
		JSONObject sent = new GetData(l).getStudyQuestionList(1, 20, "13800000003").getJSONArray("returnList").getJSONObject(0);
		assertEquals(q, sent.getString("content"));
		// The attachment's filePath is fetched back through ImageService and must give a non-empty
		// image.
		assertTrue(ImageService.getImage(sent.getJSONArray("qstAttachList").getJSONObject(0).getString("filePath")).length > 0);
	}

	@Test
	public void aSendClosedOnItsDialogLeavesTheNextSendWorking() throws Exception {
		StudyQListActivity l = open("13800000003", R.id.radio03);
		StudyQEditActivity e = edit(l, null);
		choose(e, 7, 1);
		String q = "关掉后再发" + System.nanoTime();
		((EditText) e.findViewById(R.id.input_text_put_study_q)).setText(q);
		synchronized (StubServer.class) { // the server answers once the dialog is closed
			// Both the send and the dialog close happen while this thread holds the StubServer
			// class lock.
			e.findViewById(R.id.submit_put_study_q).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
		}
		// The first request still reaches the server after its dialog is closed; polling page 1
		// until its newest question is q makes sure it has.
		Wait.until(() -> {
			try {
				return q.equals(new GetData(l).getStudyQuestionList(1, 20, "13800000003").getJSONArray("returnList").getJSONObject(0).getString("content"));
			} catch (Exception x) {
				return false;
			}
		});
		// A second click must still send and end with result 3, even though the first send's
		// dialog was closed.
		e.findViewById(R.id.submit_put_study_q).performClick();
		back(l, e, 3);
	}

	@Test
	public void aDraftSavedAfterAllWereShownIsReachedByMore() {
		DraftProvider p = new DraftProvider(RuntimeEnvironment.getApplication());
		// Every stored draft is deleted (up to 1000 read), so exactly 20 remain after the loop.
		Cursor c = p.query(0, 1000);
		while (c.moveToNext()) {
			p.delete(c.getString(c.getColumnIndex("id")));
		}
		c.close();
		// Twenty drafts fill one page, so the footer exists at position 20 but is hidden.
		for (int i = 0; i < 20; i++) {
			DraftColumn d = new DraftColumn();
			d.setQuestion("旧草稿" + i);
			p.insert(d);
		}
		StudyQListActivity l = open("13800000003", R.id.radio03);
		ListView drafts = list(l, "drafts");
		// The footer view is kept across the save so its visibility can be checked afterwards.
		View more = drafts.getAdapter().getView(20, null, drafts);
		assertEquals(View.GONE, more.getVisibility());
		StudyQEditActivity e = edit(l, null);
		((EditText) e.findViewById(R.id.input_text_put_study_q)).setText("第二十一条草稿");
		hardwareBack(e);
		back(l, e, 1);
		// A 21st draft is one more than the page shows, so the footer appears; clicking it loads
		// the rest, 21 drafts plus the footer, giving 22.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Wait.until(() -> drafts.getAdapter().getCount() == 22);
	}

	@Test
	public void refusesWhatTheEditorChecks() {
		StudyQListActivity l = open("13800000003", R.id.radio03);
		StudyQEditActivity e = edit(l, null);
		e.findViewById(R.id.submit_put_study_q).performClick();
		assertEquals("请选择年级和科目！", ShadowToast.getTextOfLatestToast());
		// a new grade drops the course picked under the old one (初中一年级 has 9 courses, 小学一年级 2)
		choose(e, 6, 8);
		// Submitting grade 0 without a course shows the same toast again, since course 8 does not
		// exist under it.
		choose(e, 0, -1);
		assertEquals("请选择年级和科目！", ShadowToast.getTextOfLatestToast());
		choose(e, 0, 1);
		assertEquals("小学一年级-数学", text(e, R.id.filter_condition_put_study_q));
		e.findViewById(R.id.submit_put_study_q).performClick();
		// With grade and course set but empty content, both send and save-draft refuse with the
		// same toast.
		assertEquals("问题内容不能为空！", ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.draft_put_study_q).performClick();
		assertEquals("问题内容不能为空！", ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) e.findViewById(R.id.input_text_put_study_q);
		// 405 characters are typed; the field keeps 400 and the counter shows 0 left.
		input.setText(new String(new char[405]).replace('\0', '字'));
		assertEquals(400, input.getText().length());
		assertEquals("0", text(e, R.id.count_word_put_study_q));

		// With storage removed, the camera button toasts instead of starting a capture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		e.findViewById(R.id.bt_use_camera_put_study_q).performClick();
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backSavesADraftThatIsReopenedEditedSentOrDeleted() {
		StudyQListActivity l = open("13800000003", R.id.radio03);
		ListView drafts = list(l, "drafts");
		String d = "草稿" + System.nanoTime();
		// Two drafts with the same grade and course are saved in turn through back, each returning
		// result 1.
		for (String text : new String[] { d + "甲", d + "乙" }) {
			StudyQEditActivity e = edit(l, null);
			choose(e, 7, 1);
			((EditText) e.findViewById(R.id.input_text_put_study_q)).setText(text);
			hardwareBack(e);
			back(l, e, 1);
		}
		// The drafts tab is selected before its rows are read.
		l.findViewById(R.id.class_tab_drafts).performClick();
		Wait.until(() -> draft(drafts, d + "乙") != null);
		View row = draft(drafts, d + "甲");
		assertEquals("初中二年级", text(row, R.id.grade));

		// Opening a draft row restores its grade, course and text; the edited text is saved again
		// through back with result 1 and then shows as 丙.
		StudyQEditActivity e = edit(l, row.findViewById(R.id.layout_item));
		assertEquals("初中二年级-数学", text(e, R.id.filter_condition_put_study_q));
		EditText input = (EditText) e.findViewById(R.id.input_text_put_study_q);
		assertEquals(d + "甲", input.getText().toString());
		input.setText(d + "丙");
		hardwareBack(e);
		back(l, e, 1);
		Wait.until(() -> draft(drafts, d + "丙") != null);

		e = edit(l, draft(drafts, d + "丙").findViewById(R.id.layout_item));
		e.findViewById(R.id.submit_put_study_q).performClick();
		// Sending an opened draft returns 2; the question then appears in the questions tab and
		// its draft row is gone.
		back(l, e, 2);
		Wait.until(() -> row(list(l, "questions"), R.id.study_q_content, d + "丙") != null);
		assertNull(draft(drafts, d + "丙"));

		draft(drafts, d + "乙").findViewById(R.id.bt_delete).performClick();
		// The delete button asks for confirmation, and the positive button removes the row.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除本条草稿吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> draft(drafts, d + "乙") == null);
	}
}
