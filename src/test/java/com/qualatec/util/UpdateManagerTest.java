/*
 * Tests the version check against the stub server's /res/version.json. It covers the check from
 * the settings row, which goes on to download the APK and start the installer, the "no update"
 * case, and the prompt MainActivity shows on launch. prompts() collects every new-version alert
 * shown so far, and the tests count them to see whether a launch asked again.
 */
package com.qualatec.util;

import static com.qualatec.goodparent.SettingActivityTest.clickRow;
import static com.qualatec.goodparent.SettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.Wait;
import com.qualatec.goodparent.MainActivity;
import com.qualatec.goodparent.R;
import com.qualatec.goodparent.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	/** The "new version" prompts shown so far. */
	private static List<AlertDialog> prompts() {
		List<AlertDialog> prompts = new ArrayList<AlertDialog>();
		// getShownDialogs keeps every dialog shown in this test, so the count only grows.
		// String.valueOf turns a missing message into "null", which never matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("检测到新版本")) {
				prompts.add((AlertDialog) dialog);
			}
		}
		return prompts;
	}

	@Test
	public void checkFromSettingsDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		SettingActivity settings = openSettings();
		// clickRow, shared from SettingActivityTest, clicks the settings row named "checkUpdate".
		clickRow(settings, "checkUpdate");
		Wait.until(() -> prompts().size() == 1);
		AlertDialog notice = prompts().get(0);
		assertTrue(shadowOf(notice).getMessage().toString().endsWith("修复问题，提升稳定性。"));
		// Accepting the prompt and idling the main looper lets the download dialog appear, so the
		// latest alert dialog is that one.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		// The download runs in the background; the wait ends when the installer intent has been
		// started.
		Wait.until(() -> shadowOf(settings).peekNextStartedActivity() != null);

		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly as long as the APK the stub server sends for this
		// address.
		HttpURLConnection apk = (HttpURLConnection) new URL("http://resource.example/app/goodparent_1.1.apk").openConnection();
		assertEquals(apk.getContentLength(), new File(install.getData().getPath()).length());
		apk.disconnect();
		// The progress bar must stand at 99 or more, and the percentage text must be digits
		// followed by %.
		assertTrue(((ProgressBar) download.findViewById(R.id.progress)).getProgress() >= 99);
		assertTrue(((TextView) download.findViewById(R.id.down_percent)).getText().toString().matches("\\d+%"));
		// After starting the installer, the settings screen sets result code 99 and finishes.
		assertEquals(99, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void installedSameVersionIsTheLatest() {
		// The installed versionCode is set to 2, which the test name calls the same version the
		// server offers, so the check ends with the toast and shows no prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		SettingActivity settings = openSettings();
		clickRow(settings, "checkUpdate");
		Wait.until(() -> "没有发现更新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, prompts().size());
	}

	@Test
	public void deskAsksOncePerVersionUntilADayHasPassedWhileSettingsAlwaysAsk() {
		// Launching MainActivity checks by itself and shows one prompt, which is declined here.
		Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> prompts().size() == 1);
		prompts().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The second launch must not prompt. The count reaching 2 comes from the settings check,
		// and waiting a further second shows that no third prompt came late.
		Robolectric.buildActivity(MainActivity.class).setup();
		clickRow(openSettings(), "checkUpdate");
		Wait.until(() -> prompts().size() == 2);
		long end = System.currentTimeMillis() + 1000;
		Wait.until(() -> System.currentTimeMillis() > end);
		assertEquals(2, prompts().size());

		// Storing an updateAlertDate three days back in the "goodparent" preferences makes the
		// next launch prompt again.
		RuntimeEnvironment.getApplication().getSharedPreferences("goodparent", 0).edit()
				.putString("updateAlertDate", TimeUtil.formatDatetime(TimeUtil.getNowTimestamp() - 3 * 24 * 3600 * 1000L)).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> prompts().size() == 3);
	}
}
