/*
 * Tests ModifyPasswordActivity for the user NAME. One test reaches the screen from the user-info
 * mobile row after a login and changes the password from 123456 to 654321. It then checks the
 * request addresses and that a fresh LoadActivity still logs in with the saved new password. The
 * other test checks the form's refusals and its length limit. restore() runs after each test: it
 * sets the password back through GetData.modifyPwd and clears the logged-in user and the recording
 * cache, so later tests can rely on 123456.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.util.AppGlobalClass;

import java.net.ResponseCache;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
	static final String NAME = "13800000002"; // uid 1002, kept for password tests

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	@After
	public void restore() {
		AppGlobalClass.loginedUser = null;
		ResponseCache.setDefault(null);
		new GetData(RuntimeEnvironment.getApplication()).modifyPwd(NAME, "654321", "123456");
	}

	static ModifyPasswordActivity submit(ModifyPasswordActivity a, String old, String pwd, String again) {
		((EditText) a.findViewById(R.id.old_pwd_input)).setText(old);
		((EditText) a.findViewById(R.id.new_pwd_input)).setText(pwd);
		((EditText) a.findViewById(R.id.new_pwd_input_ag)).setText(again);
		// All three fields are set before the one button click, so each call is a full submit.
		a.findViewById(R.id.modify_pwd_bt).performClick();
		return a;
	}

	@Test
	public void passwordRowAsksALoginThenChangesThePasswordThatAutoLoginUses() {
		Context app = RuntimeEnvironment.getApplication();
		SetUserInfoActivity info = SetUserInfoActivityTest.open();
		info.findViewById(R.id.setting_user_mobile).performClick();
		SetUserInfoActivityTest.answer(info, LoginActivity.class, NAME, R.id.radio01);
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(ModifyPasswordActivity.class.getName(), started.getComponent().getClassName());

		// Recording starts only now, so the first recorded address is the change request itself.
		List<String> sent = LoginActivityTest.sentUrls();
		ModifyPasswordActivity a = submit(Robolectric.buildActivity(ModifyPasswordActivity.class, started).setup().get(), "123456", "654321", "654321");
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("用户密码修改成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		SetUserInfoActivityTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Confirming the success dialog finishes the screen.
		assertTrue(a.isFinishing());
		// the old and new passwords go in the request body, not in the address
		assertTrue(sent.toString(), sent.get(0).contains("chgPwd") && !sent.toString().contains("Pwd="));

		AppGlobalClass.loginedUser = null;
		// A fresh LoadActivity logs in from the saved preferences; reaching user 1002 shows that
		// the saved password was updated to the new one.
		Robolectric.buildActivity(LoadActivity.class).setup();
		Wait.until(() -> AppGlobalClass.loginedUser != null);
		assertEquals("1002", AppGlobalClass.loginedUser.getUserID());
	}

	@Test
	public void mismatchedShortOrWrongPasswordsAreRefused() {
		// Only the user name is saved here; the screen is opened without any login.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_name", NAME).commit();
		ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		TextView oldHint = a.findViewById(R.id.error_oldpwd), newHint = a.findViewById(R.id.error_newpwd);
		// A repeat that differs from the new password is refused in the new-password hint, shown
		// in red.
		submit(a, "123456", "654321", "654322");
		assertEquals("您两次输入的密码不一致", newHint.getText().toString());
		assertEquals(Color.RED, newHint.getCurrentTextColor());

		// Three-character inputs break the minimum of four, and the old-password hint turns red as
		// well.
		submit(a, "123", "654", "654");
		assertEquals("密码长度不符合规范，请输入至少4位字符", newHint.getText().toString());
		assertEquals(Color.RED, oldHint.getCurrentTextColor());

		// A wrong old password is refused only after the server answers, so the test waits for the
		// hint to turn red.
		submit(a, "111111", "654321", "654321");
		Wait.until(() -> oldHint.getCurrentTextColor() == Color.RED);
		// Logging in with 123456 still succeeds, so the refused change never reached the server's
		// stored password.
		assertEquals("200", new GetData(a).login(NAME, "123456", 1).optString("resultCode"));

		((EditText) a.findViewById(R.id.new_pwd_input)).setText("1234567890123456789012345");
		// The 25-character text is cut to 20, the field's length limit.
		assertEquals(20, ((EditText) a.findViewById(R.id.new_pwd_input)).getText().length());
	}
}
