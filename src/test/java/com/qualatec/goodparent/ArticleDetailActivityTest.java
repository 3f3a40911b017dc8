/*
 * Exercises the article screen under Robolectric with a WebView shadow that records every URL and
 * script loaded, in order, and rejects calls made off the main thread. After the activity starts,
 * pageLoaded acts out the page's onload: it calls the bridge object's refresh() from a separate
 * thread, then idles the main looper, and that is when the activity loads its show(...) and
 * fontChange(...) scripts. The tests then read those scripts and drive favourites, font size and
 * sharing through the activity's views and popups. Results are handed back from the login and
 * authorisation screens, which are built from the intents the activity started.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.ArticleProvider;
import com.qualatec.po.ArticleColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.sinaweibo.AuthSinaActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleDetailActivityTest.PageShadow.class)
public class ArticleDetailActivityTest {

	/** Keeps every URL and script the activity hands to its page, in order; like the platform, takes them on the UI thread only. */
	@Implements(WebView.class)
	public static class PageShadow extends ShadowWebView {
		/**
		 * The list is static so the shadow and the tests share it; reset() clears it before and
		 * after each test.
		 */
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			// A call from the bridge thread fails here, so a test passes only if the activity
			// posts its scripts to the main thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called off the UI thread: " + url);
			}
			super.loadUrl(url);
			urls.add(url);
		}
	}

	/**
	 * This is the download link the share texts end with; the app channel is appended after it.
	 */
	private static final String SOFT_URL = "http://client.app.example/client.htm?actionMethod=download&appChannel=";

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	@Before
	@After
	public void reset() {
		PageShadow.urls.clear();
		AppGlobalClass.loginedUser = null;
	}

	/** Opens the article as a tile tap does (control.MyGestureListener) and lets the page call back. */
	private ArticleDetailActivity openFromTile(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
		intent.putExtra("tag", id);
		// With only an id under tag, the article content must come from the stub server.
		intent.putExtra("isFromMain", 0);
		return pageLoaded(Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get());
	}

	/** What the page's onload does: load.refresh() on the interface the activity added, on the bridge's own thread. */
	private ArticleDetailActivity pageLoaded(ArticleDetailActivity a) throws Exception {
		// "load" is the name the activity registered its interface under. refresh is looked up on
		// the object's runtime class and made accessible before it is invoked.
		Object load = shadowOf((WebView) a.findViewById(R.id.mWebView)).getJavascriptInterface("load");
		java.lang.reflect.Method refresh = load.getClass().getMethod("refresh");
		refresh.setAccessible(true);
		Exception[] failed = new Exception[1];
		// Runs refresh on its own thread and joins it; any exception is carried back in the
		// one-slot array and rethrown on the test thread.
		Thread bridge = new Thread(() -> {
			try {
				refresh.invoke(load);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		// Runs whatever refresh posted, so its scripts reach the recorder before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String shown() {
		for (String url : PageShadow.urls) {
			if (url.startsWith("javascript:show(")) {
				return url;
			}
		}
		return null;
	}

	private static String lastUrl() {
		return PageShadow.urls.get(PageShadow.urls.size() - 1);
	}

	private static void logIn(Activity caller) {
		Intent login = shadowOf(caller).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logs in through LoginActivityTest's helper with the first stub account, waits for the
		// login screen to finish, then passes its result code back as onActivityResult would.
		LoginActivity l = LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class, login), "13800000001", "123456", R.id.radio02);
		Wait.until(() -> l.isFinishing());
		shadowOf(caller).receiveResult(login, shadowOf(l).getResultCode(), null);
	}

	/** Opens a share target from the share popup; returns what the activity started. */
	private static Intent share(ArticleDetailActivity a, int target) {
		a.findViewById(R.id.share_style1).performClick();
		// The popup is the latest one the application shadow saw, so the click just above must
		// have opened it.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(target).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Runs an authorisation stand-in on the intent the article sent and hands its result back. */
	private static void authorise(ArticleDetailActivity a, Intent auth, Class<? extends Activity> type) {
		assertEquals(type.getName(), auth.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(type, auth).setup().get();
		Wait.until(() -> page.isFinishing());
		shadowOf(a).receiveResult(auth, shadowOf(page).getResultCode(), null);
	}

	@Test
	public void readsArticleFetchedById() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		// The first URL must be the bundled page, and the favourite box stays unclickable until
		// the content has been shown.
		assertEquals("file:///android_asset/www/article_content_web.html", PageShadow.urls.get(0));
		assertFalse(a.findViewById(R.id.favorite_style1).isClickable());

		Wait.until(() -> shown() != null);
		assertEquals("javascript:show('宝宝发烧怎么办','育儿百科','<p>宝宝发烧怎么办：这是一篇关于宝宝发烧怎么办的文章。</p><p>内容仅供参考。</p>')",
				shown());
		// At the default small size the script is fontChange(28,24); the saved font size is 24 at
		// small and 32 at large.
		assertEquals("javascript:fontChange(28,24)", lastUrl());
		assertTrue(a.findViewById(R.id.favorite_style1).isClickable());

		InputStream in = a.getAssets().open("www/article_content_web.html");
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The asset must really call load.refresh() and define show and fontChange, or pageLoaded
		// would act out something the page never does.
		assertTrue(page.contains("load.refresh()") && page.contains("function show(") && page.contains("function fontChange("));

		// only a pull down that stays within 10 px sideways closes the article
		pull(a, 160, 110);
		assertFalse(a.isFinishing());
		pull(a, 5, 110);
		assertTrue(a.isFinishing());
	}

	/**
	 * Only a down and one move are sent, with no up, so the move alone must decide whether the
	 * article closes.
	 */
	private static void pull(ArticleDetailActivity a, float dx, float dy) {
		WebView web = a.findViewById(R.id.mWebView);
		long t = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
	}

	@Test
	public void unknownArticleToastsLoadError() throws Exception {
		openFromTile("999999");
		// Id 999999 is not served, so the error toast appears and show is never loaded.
		Wait.until(() -> "数据加载异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shown());
	}

	@Test
	public void favouriteOpensFromSavedCopyAndUnfavouriteReportsItsRow() throws Exception {
		AppGlobalClass.loginedUser = new com.qualatec.po.UserEntity();
		AppGlobalClass.loginedUser.setUserID("1001");
		ArticleColumn item = new ArticleColumn();
		item.setUserID("1001");
		item.setNewsID("1002");
		item.setNewsTitle("收藏的文章");
		item.setNewsSourceFrom("来源");
		// The content mixes an apostrophe, a CR LF and an img tag to check how the script argument
		// is built.
		item.setNewsContent("<p>it's\r\n<img src='a.jpg'>图</p>");
		new ArticleProvider(RuntimeEnvironment.getApplication()).insert(item);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
		intent.putExtra("articleObj", item);
		intent.putExtra("articleObjLocation", 3);
		ArticleDetailActivity a = pageLoaded(Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get());
		// pictures off (no Wi-Fi): only the picture's address is replaced
		assertEquals("javascript:show('收藏的文章','来源','<p>it\"s<img src=\"../images/img_default.png\">图</p>')", shown());
		CheckBox favorite = a.findViewById(R.id.favorite_style1);
		assertTrue(favorite.isChecked());

		favorite.performClick();
		assertEquals("好吧...取消收藏了！", ShadowToast.getTextOfLatestToast());
		assertFalse(new ArticleProvider(a).isFavorited("1002", "1001"));
		a.findViewById(R.id.back_style1).performClick();
		// Unfavouriting and then leaving with back sets RESULT_FIRST_USER and returns position 3,
		// the one the article was opened with.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("articleObjLocation", -1));
	}

	@Test
	public void favouriteAsksForLoginFirstThenKeepsArticlePerUser() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		Wait.until(() -> shown() != null);
		CheckBox favorite = a.findViewById(R.id.favorite_style1);
		favorite.performClick();
		// Without a logged-in user, the click leaves the box unchecked and starts LoginActivity.
		// After the login result, the box is checked and the row is saved for user 1001 only.
		assertFalse(favorite.isChecked());

		logIn(a);
		assertTrue(favorite.isChecked());
		assertEquals("*^_^* 文章收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(new ArticleProvider(a).isFavorited("1001", "1001"));
		assertFalse(new ArticleProvider(a).isFavorited("1001", "1002"));
	}

	@Test
	public void fontSizeStepsBetweenThreeSizes() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		Wait.until(() -> shown() != null);
		a.findViewById(R.id.more_style1).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView label = menu.findViewById(R.id.textFontSize);
		assertEquals("字体大小：小", label.getText().toString());

		// Enlarge steps from small to medium to large and stops there: medium sends
		// fontChange(32,28), three clicks end at large with a saved size of 32, and three reduces
		// return to small with 24 and fontChange(28,24).
		menu.findViewById(R.id.enlarge_style1_1).performClick();
		assertEquals("字体大小：中", label.getText().toString());
		assertEquals("javascript:fontChange(32,28)", lastUrl());
		menu.findViewById(R.id.enlarge_style1_1).performClick();
		menu.findViewById(R.id.enlarge_style1_1).performClick();
		assertEquals("字体大小：大", label.getText().toString());
		assertEquals(32, AppGlobalClass.getFontSize(a));
		for (int i = 0; i < 3; i++) {
			menu.findViewById(R.id.reduce_style1_1).performClick();
		}
		assertEquals("字体大小：小", label.getText().toString());
		assertEquals("javascript:fontChange(28,24)", lastUrl());
		assertEquals(24, AppGlobalClass.getFontSize(a));
	}

	@Test
	public void sinaShareAuthorisesFirstThenOpensEditor() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		Wait.until(() -> shown() != null);
		// No Sina account is bound yet, so the first share goes to AuthSinaActivity. After its
		// result the editor opens with name 1, and a second share goes straight to the editor.
		assertFalse(AuthSinaActivity.isBindAccount(a));
		authorise(a, share(a, R.id.release_sinaweibo), AuthSinaActivity.class);

		Intent editor = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareWeiBoInfoActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(1, editor.getIntExtra("name", -1));
		assertEquals("我在#好爸妈#中看到了【宝宝发烧怎么办】,大家猛击下载客户端吧：" + SOFT_URL + com.qualatec.util.DeviceInfo.getAppChannel(a),
				editor.getStringExtra("text"));
		assertEquals(ShareWeiBoInfoActivity.class.getName(), share(a, R.id.release_sinaweibo).getComponent().getClassName());
	}

	@Test
	public void tencentShareAuthorisesFirstThenOpensEditor() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		Wait.until(() -> shown() != null);
		authorise(a, share(a, R.id.release_tencentweibo), OAuthV2WebViewActivity.class);

		Intent editor = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareWeiBoInfoActivity.class.getName(), editor.getComponent().getClassName());
		// Tencent's editor is opened with name 0, where Sina's uses 1.
		assertEquals(0, editor.getIntExtra("name", -1));
		assertTrue(editor.getStringExtra("text").contains("【宝宝发烧怎么办】"));
	}

	@Test
	public void smsAndWeChatCarryTheArticleLink() throws Exception {
		ArticleDetailActivity a = openFromTile("1001");
		Wait.until(() -> shown() != null);
		// The SMS text matches Sina's without the # marks around the app name.
		Intent sms = share(a, R.id.release_sms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("我在好爸妈中看到了【宝宝发烧怎么办】,大家猛击下载客户端吧：" + SOFT_URL + com.qualatec.util.DeviceInfo.getAppChannel(a),
				sms.getStringExtra("sms_body"));

		Intent moments = share(a, R.id.release_mm);
		Intent friend = share(a, R.id.release_mm_someone);
		// Both targets go to the com.tencent.mm package with the article page link, the title and
		// a non-empty thumbnail. Scene 1 is the moments target and scene 0 the single-friend one.
		assertEquals("com.tencent.mm", moments.getPackage());
		assertEquals("http://client.app.example/infoPage.htm?actionMethod=getView&id=1001&appChannel="
				+ com.qualatec.util.DeviceInfo.getAppChannel(a), moments.getStringExtra("webpageUrl"));
		assertEquals("宝宝发烧怎么办", moments.getStringExtra("title"));
		assertTrue(moments.getByteArrayExtra("thumbData").length > 0);
		assertEquals(1, moments.getIntExtra("scene", -1));
		assertEquals(0, friend.getIntExtra("scene", -1));
	}
}
