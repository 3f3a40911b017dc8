/*
 * Tests SettingActivity. Each preference row starts its screen, and the image mode and text size
 * chosen there reach an article's web view. isAllLoad decides image loading from the mode and
 * wifi, and the push switch stops and resumes JPush. A shadow WebView records every loadUrl, so
 * the article's script calls can be checked in order. clickRow finds a row by preference key and
 * clicks it through the list view, so the row's own click handling runs as it would on a tap.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.po.ArticleColumn;
import com.qualatec.util.AppGlobalClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingActivityTest.RecordingWebView.class)
public class SettingActivityTest {

	/** Keeps every URL loaded: the article loads its content, then its font. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static and shared by all tests in the class, so callers clear it before the calls they
		 * check.
		 */
		static List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			// The super call keeps the normal shadow behaviour after the URL is recorded.
			super.loadUrl(url);
		}
	}

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	/** MainActivity's More menu opens the settings for result 2 with a plain intent. */
	public static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
	}

	/** Clicks the settings row with this key as the list view does. */
	public static void clickRow(SettingActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// A key that matches no row fails the test with that key in the message.
		throw new AssertionError("no row " + key);
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		SettingActivity settings = openSettings();
		String[][] rows = {{"setting_dlosedid_key", "SetUserInfoActivity"}, {"offline_download_config_key", "SetPersonalityActivity"},
				{"userGuide", "UserGuideActivity"}, {"userFeedback", "FeedbackActivity"}, {"flow_control", "FlowControlActivity"},
				{"aboutUs", "AboutUsActivity"}};
		Intent intent = null;
		for (String[] row : rows) {
			clickRow(settings, row[0]);
			intent = shadowOf(settings).getNextStartedActivity();
			// The row key is the failure message. The intent from the last row, aboutUs, is kept
			// to build the about screen below.
			assertEquals(row[0], "com.qualatec.goodparent." + row[1], intent.getComponent().getClassName());
		}
		String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		assertEquals(versionName, ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
	}

	@Test
	public void imageModeAndTextSizeChosenInSettingsReachTheArticle() throws Exception {
		SettingActivity settings = openSettings();
		clickRow(settings, "flow_control");
		ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
		FlowControlActivity flow = Robolectric.buildActivity(FlowControlActivity.class, forResult.intent).setup().get();
		ListView modes = (ListView) flow.findViewById(R.id.flow_list);
		// Position 1 of the flow list is the mode that the summary below then reports.
		modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
		flow.findViewById(R.id.back_set_image).performClick();
		assertTrue(flow.isFinishing());
		shadowOf(settings).receiveResult(forResult.intent, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
		assertEquals("设置流量控制模式。当前模式:文本模式", settings.findPreference("flow_control").getSummary().toString());
		// the app started again keeps the choice
		Robolectric.buildActivity(IntroductionActivity.class).setup();
		assertEquals("设置流量控制模式。当前模式:文本模式", openSettings().findPreference("flow_control").getSummary().toString());

		clickRow(settings, "offline_download_config_key");
		Intent personality = shadowOf(settings).getNextStartedActivity();
		SetPersonalityActivity size = Robolectric.buildActivity(SetPersonalityActivity.class, personality).setup().get();
		// Three clicks on the same button leave the large-font setting, which a rebuilt screen
		// reports.
		size.findViewById(R.id.image_size1).performClick();
		size.findViewById(R.id.image_size1).performClick();
		size.findViewById(R.id.image_size1).performClick();
		size = Robolectric.buildActivity(SetPersonalityActivity.class, personality).setup().get();
		assertEquals("当前为大号字体", ((TextView) size.findViewById(R.id.show_textsize)).getText().toString());

		// A favourite article opened from the list, as MyFavoriteArticleAdapter sends it.
		ArticleColumn article = new ArticleColumn();
		article.setNewsID("1001");
		article.setNewsTitle("图文");
		article.setNewsContent("<p><img src=http://resource.image-host.example/res/a.png /></p>");
		Intent intent = new Intent(settings, ArticleDetailActivity.class).putExtra("articleObj", article)
				.putExtra("articleObjLocation", 0);
		ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
		// Cleared after setup, so only the URLs that refresh loads are counted.
		RecordingWebView.urls.clear();
		// The page's script calls load.refresh() once it has loaded.
		Object load = shadowOf((WebView) detail.findViewById(R.id.mWebView)).getJavascriptInterface("load");
		// The interface is fetched by its name "load", and refresh is invoked by reflection, as
		// the page's script would call it. setAccessible lets the call work even if the class is
		// not public.
		java.lang.reflect.Method refresh = load.getClass().getMethod("refresh");
		refresh.setAccessible(true);
		refresh.invoke(load);
		String show = RecordingWebView.urls.get(0);
		// In text mode the image source is replaced by the default placeholder, so the original
		// file name must not appear in the show call.
		assertTrue(show, show.startsWith("javascript:show(") && show.contains("img_default.png") && !show.contains("a.png"));
		// The second URL must be the font call for the chosen large size.
		assertEquals("javascript:fontChange(36,32)", RecordingWebView.urls.get(1));
	}

	@Test
	public void imagesLoadInFullModeAndInSmartModeOnlyOnWifi() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Parallel case tables: full mode loads without wifi, text mode never loads, and smart
		// mode loads only on wifi.
		String[] modes = {"全图模式", "文本模式", "智能模式", "智能模式"};
		boolean[] wifi = {false, true, true, false};
		boolean[] load = {true, false, true, false};
		for (int i = 0; i < modes.length; i++) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flow_control", modes[i]).commit();
			// Each case stores the mode in the default preferences and sets the wifi network to
			// connected or disconnected.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					wifi[i] ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, wifi[i]));
			assertEquals(modes[i] + " wifi " + wifi[i], load[i], AppGlobalClass.isAllLoad(context));
		}
	}

	@Test
	public void pushSwitchStopsAndResumesPush() throws Exception {
		SettingActivity settings = openSettings();
		CheckBoxPreference push = (CheckBoxPreference) settings.findPreference("push_switch");
		// The library's static stopped field is read by reflection to see whether push was
		// stopped.
		Field stopped = cn.jpush.android.api.JPushInterface.class.getDeclaredField("stopped");
		stopped.setAccessible(true);
		clickRow(settings, "push_switch");
		assertFalse(push.isChecked());
		assertFalse(AppGlobalClass.isPush(settings));
		assertTrue((Boolean) stopped.get(null));
		clickRow(settings, "push_switch");
		// The second click turns the setting back on and clears the stopped state.
		assertTrue(AppGlobalClass.isPush(settings));
		assertFalse((Boolean) stopped.get(null));
	}
}
