/*
 * Drives ShareWeiBoInfoActivity under Robolectric against the StubServer. Each test first stores a
 * token, either by running an authorisation activity until it finishes or by writing a rejected
 * one. It then opens the editor with a "name" extra that picks the account (1 with the Sina token,
 * 0 with the Tencent token) and a "text" extra, clicks the title button and waits for the
 * resulting toast. A post counts as made when the account's timeline, read back through HttpUtil,
 * holds the posted text as a quoted JSON string.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.persistence.AuthoSharePreference;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.sinaweibo.AuthSinaActivity;
import com.qualatec.util.sinaweibo.SinaAccountKeeper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareWeiBoInfoActivityTest {

	/**
	 * Default share text; its length sets the expected counter value, 140 minus SHARE.length(),
	 * when the editor opens on it.
	 */
	private static final String SHARE = "我在#好爸妈#中看到了【宝宝发烧怎么办】,大家猛击下载客户端吧：http://client.app.example/client.htm";

	@BeforeClass
	public static void server() {
		// The post and timeline requests in every test go to the StubServer, so it must be running
		// before the first test.
		stubserver.StubServer.ensureStarted();
	}

	@Before
	public void toasts() {
		// Without this reset, the wait in publish could match a toast left by an earlier test and
		// pass before this test's post has finished.
		ShadowToast.reset();
	}

	/** Runs an authorisation stand-in as ArticleDetailActivity starts it. */
	private static void authorise(Class<? extends Activity> type) {
		// setup() takes the activity through create, start and resume, where its flow begins; the
		// test waits until it finishes itself, and later steps rely on the token being stored by
		// then.
		Activity page = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		Wait.until(() -> page.isFinishing());
	}

	/** Opens the editor on the intent ArticleDetailActivity sends. */
	private static ShareWeiBoInfoActivity editor(int name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiBoInfoActivity.class);
		// The tests pass 1 together with the Sina token and 0 together with the Tencent token.
		intent.putExtra("name", name);
		intent.putExtra("text", SHARE);
		return Robolectric.buildActivity(ShareWeiBoInfoActivity.class, intent).setup().get();
	}

	/**
	 * Replaces the editor text, clicks the title button and waits for the exact toast; the editor
	 * must then be finishing, whether the post succeeded or failed.
	 */
	private static void publish(ShareWeiBoInfoActivity a, String text, String toast) {
		((EditText) a.findViewById(R.id.input_text)).setText(text);
		a.findViewById(R.id.title_right_btn).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	/**
	 * Reads posts back with a GET that carries access_token and openid; the Sina calls pass an
	 * empty openid.
	 */
	private static String timeline(String url, String token, String openid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", token);
		params.put("openid", openid);
		return HttpUtil.request(url, params, "get");
	}

	@Test
	public void sinaPostsTheEditedText() {
		authorise(AuthSinaActivity.class);
		ShareWeiBoInfoActivity a = editor(1);
		assertEquals("发布", ((Button) a.findViewById(R.id.title_right_btn)).getText().toString());
		// For the prefilled SHARE text the counter shows how many of 140 characters are left.
		assertEquals(String.valueOf(140 - SHARE.length()), ((TextView) a.findViewById(R.id.count_word)).getText().toString());

		// nanoTime makes the text unique, so a timeline match can only come from this run.
		String text = "新浪 " + System.nanoTime() + " 好文&推荐";
		publish(a, text, "分享成功");
		String token = AuthSinaActivity.getAccessToken(a);
		// The text is searched with its surrounding quotes, so only a whole JSON string value
		// matches, not part of a longer post.
		assertTrue(timeline("http://api.sina-weibo.example/2/statuses/user_timeline.json", token, "").contains("\"" + text + "\""));
	}

	@Test
	public void tencentPostIsCutTo140Characters() {
		authorise(OAuthV2WebViewActivity.class);
		ShareWeiBoInfoActivity a = editor(0);
		StringBuilder text = new StringBuilder("腾讯" + System.nanoTime());
		// The text is grown to 150 characters so 10 lie past the 140 limit; kept is the first 140,
		// which the editor is expected to leave.
		while (text.length() < 150) {
			text.append('字');
		}
		String kept = text.substring(0, 140);
		publish(a, text.toString(), "分享成功");
		// The editor cut the typed text itself: after setText with 150 characters the field holds
		// 140 and the counter reads 0.
		assertEquals(kept, ((EditText) a.findViewById(R.id.input_text)).getText().toString());
		assertEquals("0", ((TextView) a.findViewById(R.id.count_word)).getText().toString());
		String posts = timeline("http://open.tencent-weibo.example/api/statuses/broadcast_timeline",
				AuthoSharePreference.getToken(a), AuthoSharePreference.getOpenID(a));
		assertTrue(posts.contains("\"" + kept + "\""));
	}

	@Test
	public void givenTextOver140CharactersIsCutBeforePosting() {
		authorise(AuthSinaActivity.class);
		StringBuilder text = new StringBuilder("我在#好爸妈#中看到了【" + System.nanoTime());
		while (text.length() < 150) {
			text.append('长');
		}
		String kept = text.substring(0, 140);
		// Here the long text arrives in the intent's text extra instead of being typed, so the cut
		// must happen when the editor fills its field on creation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiBoInfoActivity.class);
		intent.putExtra("name", 1);
		intent.putExtra("text", text.toString());
		ShareWeiBoInfoActivity a = Robolectric.buildActivity(ShareWeiBoInfoActivity.class, intent).setup().get();
		assertEquals(kept, ((EditText) a.findViewById(R.id.input_text)).getText().toString());
		assertEquals("0", ((TextView) a.findViewById(R.id.count_word)).getText().toString());

		a.findViewById(R.id.title_right_btn).performClick();
		Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		String posts = timeline("http://api.sina-weibo.example/2/statuses/user_timeline.json", AuthSinaActivity.getAccessToken(a), "");
		assertTrue(posts.contains("\"" + kept + "\""));
	}

	@Test
	public void rejectedTokenToastsFailure() {
		// A token the server refuses makes the Sina post fail with 发布失败, and the editor still
		// finishes.
		SinaAccountKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), "revoked", "86400", "");
		publish(editor(1), "新浪 " + System.nanoTime(), "发布失败");

		// The Tencent failure has the same toast text, so without this reset the second wait would
		// pass on the Sina toast.
		ShadowToast.reset();
		AuthoSharePreference.putToken(RuntimeEnvironment.getApplication(), "revoked");
		AuthoSharePreference.putOpenID(RuntimeEnvironment.getApplication(), "revoked");
		publish(editor(0), "腾讯 " + System.nanoTime(), "发布失败");
	}

	@Test
	public void unboundAccountsSendNothing() throws Exception {
		// With no Sina token stored, the editor closes itself at once.
		assertTrue(editor(1).isFinishing());

		ShareWeiBoInfoActivity a = editor(0);
		// With no Tencent token, the click shows nothing: after one real second and two seconds of
		// main-looper time there is still no toast, and the editor stays open.
		a.findViewById(R.id.title_right_btn).performClick();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
