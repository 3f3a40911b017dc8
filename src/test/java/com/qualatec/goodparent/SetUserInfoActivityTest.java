/*
 * Tests SetUserInfoActivity, the account screen. It logs in from the screen and out again and
 * checks that desk tiles then need a login. It picks a baby birthday that is shown, stored and
 * uploaded when the screen is left, and it binds and unbinds the two weibo accounts.
 * Package-private static helpers open the screen as the settings do and run a started activity to
 * its end, passing its result back. Other helpers read texts and colours and find a MainActivity
 * tile by its label.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.sinaweibo.AuthSinaActivity;
import com.qualatec.view.ScrollLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	/** The account screen as SettingActivity opens it. */
	static SetUserInfoActivity open() {
		Intent i = new Intent(app(), SetUserInfoActivity.class).putExtra("SetUserInfo", "用户信息");
		return Robolectric.buildActivity(SetUserInfoActivity.class, i).setup().get();
	}

	/** Runs the screen a click started and hands its result back to the screen that asked. */
	static <T extends Activity> void answer(Activity asker, Class<T> type, String name, int radio) {
		// The next started activity must be of the given class. A null name builds it as it is;
		// otherwise it is filled in as a LoginActivity with this user, the fixed password and the
		// radio id.
		Intent started = shadowOf(asker).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		final Activity a = name == null ? Robolectric.buildActivity(type, started).setup().get()
				: LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class, started), name, "123456", radio);
		Wait.until(() -> a.isFinishing());
		// The finished activity's own result code and intent are passed back, as the system would
		// pass them.
		shadowOf(asker).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int colour(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	static MainActivity desk() {
		// The first-setting flag is stored as false before MainActivity starts.
		app().getSharedPreferences("user", 0).edit().putBoolean("first_setting_borthday", false).commit();
		return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
	}

	static void tile(Activity main, String label) {
		ScrollLayout pages = main.findViewById(R.id.views);
		// Walks every page of the ScrollLayout and each cell of the GridView that is the page's
		// first child. A label that no cell has fails with an AssertionError that names it.
		for (int p = 0; p < pages.getChildCount(); p++) {
			GridView g = (GridView) ((ViewGroup) pages.getChildAt(p)).getChildAt(0);
			for (int i = 0; i < g.getChildCount(); i++) {
				if (label.equals(((TextView) g.getChildAt(i).findViewById(R.id.item_text)).getText().toString())) {
					g.performItemClick(g.getChildAt(i), i, 0);
					return;
				}
			}
		}
		throw new AssertionError(label);
	}

	static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the click queued on the main looper before the caller checks
		// the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginFromTheAccountShowsTheNamesAndLogoutGatesTheDeskAgain() {
		SetUserInfoActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_false).getVisibility());
		a.findViewById(R.id.login_goodparent).performClick();
		answer(a, LoginActivity.class, "13800000003", R.id.radio03);
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_true).getVisibility());
		assertEquals("张同学", text(a, R.id.setting_user_name_1));
		assertEquals("张小妹", text(a, R.id.setting_user_name_2));

		a.findViewById(R.id.cancel_login_text).performClick();
		assertEquals("确定退出登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(AppGlobalClass.loginedUser);
		SharedPreferences sp = app().getSharedPreferences("user", 0);
		// The defaults -1 and true differ from the expected values, so these checks prove that
		// logout wrote both keys.
		assertEquals(0, sp.getInt("user_id", -1));
		assertFalse(sp.getBoolean("is_auto_login", true));
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_false).getVisibility());

		MainActivity main = desk();
		for (String tile : new String[] { "我的提问", "收藏夹" }) {
			tile(main, tile);
			// Once logged out, each of the two tiles starts LoginActivity instead of its own
			// screen.
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aNewBirthdayIsShownKeptAndUploadedOnLeaving() throws Exception {
		LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class), "13800000003", "123456", R.id.radio03);
		Wait.until(() -> AppGlobalClass.loginedUser != null);
		// The year falls in 2010 to 2019 from the last digit of the seconds, for example 7 gives
		// 2017. The day falls in 1 to 28 from nanoTime, so it exists in March.
		int year = 2010 + (int) (System.currentTimeMillis() / 1000 % 10), day = 1 + (int) (System.nanoTime() % 28);
		SetUserInfoActivity a = open();
		a.findViewById(R.id.bady_borthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 2 is March, which is shown and stored as 3.
		picker.updateDate(year, 2, day);
		confirm(picker);
		assertEquals(year + "年3月" + day + "日", text(a, R.id.bady_borthday));
		assertEquals(3, app().getSharedPreferences("user", 0).getInt("baby_borthday_month", 0));
		assertTrue(a.findViewById(R.id.bady_borthday).isEnabled());
		a.findViewById(R.id.bady_borthday).performClick();
		// Backing out of the picker on the second open must still leave the field enabled.
		picker.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.bady_borthday).isEnabled());

		a.findViewById(R.id.back_set_image).performClick();
		// The upload happens on leaving, so the server's login reply is polled until childDate
		// reads year-3-day and childSex reads "02".
		Wait.until(() -> {
			JSONObject u = new GetData(app()).login("13800000003", "123456", 3);
			return (year + "-3-" + day).equals(u.optString("childDate")) && "02".equals(u.optString("childSex"));
		});
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinaAndTencentAreBoundEachInItsOwnRowAndUnbound() {
		SetUserInfoActivity a = open();
		a.findViewById(R.id.isbind_xinlang).performClick();
		answer(a, AuthSinaActivity.class, null, 0);
		// The Tencent name colour before binding, kept for comparison after binding.
		int tencentColour = ((TextView) a.findViewById(R.id.tencen_name)).getCurrentTextColor();
		a.findViewById(R.id.isbind_tenxun).performClick();
		answer(a, OAuthV2WebViewActivity.class, null, 0);
		String sina = text(a, R.id.sina_name), tencent = text(a, R.id.tencen_name);
		// A product of zero means that one of the names is empty. Each name must also differ from
		// its row's unbound label.
		assertFalse(sina.length() * tencent.length() == 0 || sina.equals("新浪微博") || tencent.equals("腾讯微博"));
		assertEquals(app().getResources().getColor(R.color.tencencolor), ((TextView) a.findViewById(R.id.sina_name)).getCurrentTextColor());
		assertFalse(tencentColour == ((TextView) a.findViewById(R.id.tencen_name)).getCurrentTextColor());

		SetUserInfoActivity again = open();
		assertEquals(sina, text(again, R.id.sina_name));
		assertEquals(tencent, text(again, R.id.tencen_name));
		for (int id : new int[] { R.id.isbind_xinlang, R.id.isbind_tenxun }) {
			// A freshly opened screen shows both accounts as bound and offers to unbind each one.
			assertEquals("取消绑定", text(again, id));
			again.findViewById(id).performClick();
			confirm(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("绑定", text(again, id));
		}
		SetUserInfoActivity unbound = open();
		assertEquals("绑定", text(unbound, R.id.isbind_tenxun));
		// both rows look unbound again, as on a screen opened unbound
		for (int id : new int[] { R.id.sina_name, R.id.isbind_xinlang, R.id.tencen_name, R.id.isbind_tenxun }) {
			assertEquals(colour(unbound, id), colour(again, id));
		}
	}
}
