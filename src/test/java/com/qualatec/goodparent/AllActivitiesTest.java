/*
 * Starts each listed activity under Robolectric on an intent that carries the extras its sender
 * puts in, with live answers from the stub server where a screen expects fetched JSON. Each
 * activity is checked for content views and for a single title bar. Failures are collected instead
 * of thrown, so one run reports every broken screen, and the final assertion prints them all.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.qualatec.Wait;
import com.qualatec.data.GetData;
import com.qualatec.goodparent.player.PlayerActivity;
import com.qualatec.po.ArticleColumn;
import com.qualatec.po.StudyQuestionBean;
import com.qualatec.po.VideoBean;
import com.qualatec.util.sinaweibo.AuthSinaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** Every activity of the manifest opens on the intent its sender builds and sets its views. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

	@BeforeClass
	public static void server() {
		// The stub server must be up before the test fetches pages and question details through
		// GetData.
		stubserver.StubServer.ensureStarted();
	}

	/**
	 * Extras come as key, value pairs: even indexes are String keys and odd indexes are values. A
	 * String or Integer is put as such, an ArrayList as a string list, and anything else as
	 * Serializable. An odd number of arguments throws ArrayIndexOutOfBoundsException on the last
	 * key.
	 */
	private static Intent intent(Class<?> cls, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			String key = (String) extras[i];
			Object value = extras[i + 1];
			if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof ArrayList) {
				intent.putStringArrayListExtra(key, (ArrayList<String>) value);
			} else {
				intent.putExtra(key, (java.io.Serializable) value);
			}
		}
		return intent;
	}

	@Test
	public void everyDeclaredActivityOpensOnItsSendersIntent() throws Exception {
		GetData data = new GetData(RuntimeEnvironment.getApplication());
		ArrayList<String> pages = new ArrayList<String>();
		// MainActivity hands TodayShareActivity the pages it fetched (今日推荐 here).
		for (int page = 1; page <= 3; page++) {
			// Each page is stored as the string form of what getInfoList returned, three pages of
			// six items, so totalPage below is 3.
			pages.add(data.getInfoList("", page, 6, null).toString());
		}
		ArticleColumn article = new ArticleColumn();
		article.setNewsID("1001");
		article.setNewsTitle("标题");
		article.setNewsContent("<p>正文</p>");
		VideoBean video = new VideoBean("桂林山水", "", "", "", "北大附小", "教师甲", "", "", "", "", 2037,
				"http://media.example/esr/resource/1.jpg", "http://media.example/v/1.mp4");
		StudyQuestionBean studyQ = new StudyQuestionBean();
		studyQ.setId(1);
		studyQ.setQuestion("问题");
		// The first intent carries ACTION_MAIN and the launcher category, as a launch from the
		// home screen would.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IntroductionActivity.class);
		Intent[] intents = {launcher,
				intent(LoadActivity.class),
				intent(AdvertActivity.class, "itemData", "[]"),
				intent(MainActivity.class),
				intent(TodayShareActivity.class, "column", "今日推荐", "channelId", "", "totalPage", pages.size(),
						"startActivity", "MainActivity", "dataList", pages),
				intent(CanonOneActivity.class),
				intent(ArticleDetailActivity.class, "articleObj", article, "articleObjLocation", 0),
				intent(ShareWeiBoInfoActivity.class, "name", 1, "text", "分享"),
				intent(ExpertsAskListActivity.class),
				intent(ExpertsAskDetailActivity.class, "detail", data.getQuestionItem(1, true).toString()),
				intent(PutQuestionActivity.class),
				intent(MyQuestionListActivity.class, "user_id", 1001),
				intent(MyFavoriteActivity.class),
				intent(VideoListActivity.class, "user_id", 1001),
				intent(VideoDetailActivity.class, "video", video),
				intent(PlayerActivity.class, "viedoUri", video.getLinkUrl()),
				intent(StudyQListActivity.class, "user_id", 1001),
				intent(StudyQEditActivity.class),
				intent(StudyQDetailActivity.class, "studyQ", studyQ),
				intent(SettingActivity.class),
				intent(SetUserInfoActivity.class, "SetUserInfo", "用户信息"),
				intent(SetPersonalityActivity.class, "setIndividuation", "个性化"),
				intent(FlowControlActivity.class),
				intent(FeedbackActivity.class),
				intent(AboutUsActivity.class),
				intent(LoginActivity.class, "class", "MainActivity"),
				intent(ModifyPasswordActivity.class),
				intent(UpgradeVIPActivity.class),
				intent(ShowUpdateActivity.class, "versionName", "1.1", "updateDesc", "说明"),
				intent(ExpertsAskTabhost.class),
				intent(HotQuestionActivity.class),
				intent(MyQuestionActivity.class),
				intent(SinaAuthActivity.class),
				intent(CanonDetailActivity.class),
				intent(FlipperActivity.class, "column", "今日推荐", "channelId", "", "dataList", pages),
				intent(FlipperDetailActivity.class),
				intent(FlipperDemo.class),
				intent(MyListActivity.class),
				intent(UserGuideActivity.class),
				intent(OAuthV2WebViewActivity.class),
				intent(CanonTwoActivity.class),
				intent(AuthSinaActivity.class)};
		StringBuilder failures = new StringBuilder();
		for (Intent intent : intents) {
			String name = intent.getComponent().getClassName();
			// The launcher intent, opened first in this loop, starts the background fetch.
			// AdvertActivity is built only once both pictures exist, and Wait gives up after 15 s.
			if (AdvertActivity.class.getName().equals(name)) { // the launcher fetches its pictures in the background
				File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "startimg");
				Wait.until(() -> new File(dir, "s1.png").exists() && new File(dir, "s2.png").exists());
			}
			try {
				// setup() runs create, start, post-create, resume and visible, so an error in any
				// of them lands in the catch below.
				Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
						.setup().get();
				// SinaAuthActivity is an empty screen: it sets no layout.
				if (!(activity instanceof SinaAuthActivity)
						&& ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
					failures.append(name).append(": no content\n");
				}
				// one title bar: the window's only where the screen installs its custom title
				if (activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE) == activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
					failures.append(name).append(": window title\n");
				}
				if (activity instanceof CanonDetailActivity) {
					// A back press on the canon detail screen must start CanonTwoActivity;
					// getNextStartedActivity consumes that intent.
					activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					assertEquals(CanonTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
				}
			} catch (Throwable e) {
				// Throwable is caught, so assertion errors and crashes are both recorded and the
				// loop moves on to the next screen.
				failures.append(name).append(": ").append(e).append('\n');
				e.printStackTrace();
			}
		}
		// The message lists every failing class with its reason, one per line.
		assertTrue(failures.toString(), failures.length() == 0);
	}
}
