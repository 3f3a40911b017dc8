/*
 * Tests LoginActivity against the stub server. login() fills the name and password, picks a
 * user-type radio button and clicks login, and each test then waits on the outcome. sentUrls()
 * installs a JVM-wide ResponseCache that records each URI the app's URL connections look up, so a
 * test can check what went into a request address. logout() runs after every test and clears both
 * that cache and the static logged-in user, so neither carries into the next test.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.qualatec.Wait;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/**
	 * Runs after each test because loginedUser is static and the default ResponseCache is
	 * process-wide; both would otherwise leak into later tests.
	 */
	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
		ResponseCache.setDefault(null);
	}

	/** From now on keeps the address of every request the app sends (each asks the cache first). */
	static List<String> sentUrls() {
		// Copy-on-write, because requests may be recorded from a background thread while the test
		// thread reads the list.
		final List<String> urls = new CopyOnWriteArrayList<String>();
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				urls.add(uri.toString());
				// Returning null reports a cache miss, so the real request still goes out after
				// being recorded.
				return null;
			}

			public CacheRequest put(URI uri, URLConnection conn) {
				// Nothing is stored, so no response is ever served from this cache.
				return null;
			}
		});
		return urls;
	}

	static LoginActivity login(ActivityController<LoginActivity> c, String name, String pwd, int radio) {
		LoginActivity a = c.setup().get();
		((EditText) a.findViewById(R.id.login_user_name)).setText(name);
		((EditText) a.findViewById(R.id.login_user_psw)).setText(pwd);
		// radio is a view id, not a user type; its click selects the type the login sends.
		a.findViewById(radio).performClick();
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void eachUserTypeLogsInAndIsRememberedForAutoLogin() {
		// Each row is a phone name and the user id the server returns for it. Row i logs in with
		// radios[i] and must save user_type i + 1, so radio01 gives 1 for 13800000002 and id 1002.
		String[][] users = { { "13800000002", "1002" }, { "13800000001", "1001" }, { "13800000003", "1003" } };
		int[] radios = { R.id.radio01, R.id.radio02, R.id.radio03 };
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		List<String> sent = sentUrls();
		for (int i = 0; i < 3; i++) {
			// Cleared at the start of each round so the checks below read the user that this
			// round's login set.
			AppGlobalClass.loginedUser = null;
			final LoginActivity a = login(Robolectric.buildActivity(LoginActivity.class), users[i][0], "123456", radios[i]);
			Wait.until(() -> a.isFinishing());
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			// The activity finishes with result code 1 on a successful login.
			assertEquals(1, shadowOf(a).getResultCode());
			assertEquals(users[i][1], AppGlobalClass.loginedUser.getUserID());
			assertEquals(i + 1, sp.getInt("user_type", 0));
			assertEquals(users[i][0], sp.getString("user_name", ""));
			// The password is stored encrypted with ENCRYPT_KEY; decrypting it back to the typed
			// value proves the round trip that auto-login depends on.
			assertEquals("123456", StringUtil.StringDecrypt(AppGlobalClass.ENCRYPT_KEY, sp.getString("user_password", "")));
			assertTrue(sp.getBoolean("is_auto_login", false));
			assertEquals(Integer.parseInt(users[i][1]), sp.getInt("user_id", 0));
		}
		// the password goes in the request body, not in the address
		assertTrue(sent.toString(), sent.size() == 3 && sent.get(0).contains("loginXXT") && !sent.toString().contains("passWord="));
	}

	@Test
	public void wrongOrMissingInputIsAnsweredAndTheScreenStays() {
		// Each case is a name, a password and the toast expected. The first two cover a wrong
		// password and an unknown number; the rest cover empty fields and embedded spaces.
		String[][] cases = { { "13800000001", "654321", "啊哦，忘记密码了？" }, { "13800000009", "123456", "登录失败，这是您的手机号码吗？" },
				{ "", "123456", "忘记输入用户名啦 ..." }, { "13800000001", "", "忘记输入密码啦 ..." },
				{ "138 00000001", "123456", "用户名不能包含空格..." }, { "13800000001", "12 34", "密码不能包含空格..." } };
		for (String[] c : cases) {
			final LoginActivity a = login(Robolectric.buildActivity(LoginActivity.class), c[0], c[1], R.id.radio02);
			// Waits for the toast instead of asserting it at once, since the cases that reach the
			// server answer asynchronously.
			Wait.until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
			assertNull(AppGlobalClass.loginedUser);
		}
	}

	@Test
	public void forgotPasswordOpensTheHelpPageInABrowser() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.txt_forget_pwd).performClick();
		// The link starts an ACTION_VIEW intent for a web page, not one of the app's own screens.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://password-help.example/", web.getDataString());
	}
}
