/*
 * Tests MyFavoriteActivity, which lists a user's favourite articles and questions in two tabs
 * found by their list tags. favour() inserts rows directly through ArticleProvider and
 * QuestionsProvider. Each row is labelled with this instance's tag, the user id and a counter, so
 * every test's rows are unique. open() logs in and builds the screen, while rows() and tapRow()
 * read and drive the lists through their adapters. The tests cover filtering by user, removal when
 * a detail screen unfavours an item, the delete confirmation with the empty view, and paging by
 * twenty behind a More footer.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.qualatec.Wait;
import com.qualatec.data.ArticleProvider;
import com.qualatec.data.QuestionsProvider;
import com.qualatec.po.ArticleColumn;
import com.qualatec.po.QuestionsColumn;
import com.qualatec.util.AppGlobalClass;

import java.util.ArrayList;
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
public class MyFavoriteActivityTest {
	/**
	 * nanoTime keeps this instance's labels apart from any favourites already stored.
	 */
	final String tag = "收藏" + System.nanoTime();
	/**
	 * Counter appended to each label. JUnit builds a new instance for each test, so it restarts at
	 * 0 while the tag changes.
	 */
	int n;

	@BeforeClass
	public static void server() {
		stubserver.StubServer.ensureStarted();
	}

	@After
	public void logout() {
		AppGlobalClass.loginedUser = null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Favours an article (and question id qid, if given) for user uid as the detail screens do. */
	String favour(String uid, String qid) {
		// The first call for user 1001 gives tag + "1001-0"; the same string is both the id and
		// the title, so rows can be found by title.
		String t = tag + uid + "-" + n++;
		ArticleColumn a = new ArticleColumn();
		a.setNewsID(t);
		a.setUserID(uid);
		a.setNewsTitle(t);
		a.setNewsContent("<p>" + tag + "</p>");
		new ArticleProvider(app()).insert(a);
		if (qid != null) {
			QuestionsColumn q = new QuestionsColumn();
			q.setQuestionID(qid);
			q.setUserID(uid);
			q.setQuestion(t);
			q.setAskTime("2026-12-01 10:00:00");
			// Any earlier favourite with this fixed question id for this user is removed first, so
			// the insert stores this title under it.
			new QuestionsProvider(app()).delFavorited(qid, uid);
			new QuestionsProvider(app()).insert(q);
		}
		return t;
	}

	static MyFavoriteActivity open(String name, int radio) {
		LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class), name, "123456", radio);
		Wait.until(() -> AppGlobalClass.loginedUser != null);
		return Robolectric.buildActivity(MyFavoriteActivity.class, new Intent(app(), MyFavoriteActivity.class)).setup().get();
	}

	static ListView list(Activity fav, String tag) {
		// Each tab's ListView is looked up by its tag string anywhere in the window.
		return (ListView) fav.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** Titles or questions shown in a tab. */
	static List<String> rows(Activity fav, String tag) {
		List<String> out = new ArrayList<String>();
		ListView l = list(fav, tag);
		// Footer rows are subtracted, so the More row is never read as an item.
		for (int i = 0; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Article rows give their title; any other item is read as a question.
			out.add(o instanceof ArticleColumn ? ((ArticleColumn) o).getNewsTitle() : ((QuestionsColumn) o).getQuestion());
		}
		return out;
	}

	/** Taps a view of the row the real adapter draws for this text. */
	static void tapRow(Activity fav, String tag, String text, int id) {
		ListView l = list(fav, tag);
		int i = rows(fav, tag).indexOf(text);
		// A fresh row view for position i is drawn by the real adapter, and the child with the
		// given id is clicked, which runs that row's own listeners.
		l.getAdapter().getView(i, null, l).findViewById(id).performClick();
	}

	@Test
	public void deskShowsTheUsersOwnArticlesAndQuestionsInTwoTabsAfterALogin() {
		// Both users favour question id 2, but only 1001's rows may show after logging in as that
		// user.
		String mine = favour("1001", "2"), others = favour("1003", "2");
		MainActivity main = SetUserInfoActivityTest.desk();
		SetUserInfoActivityTest.tile(main, "收藏夹");
		SetUserInfoActivityTest.answer(main, LoginActivity.class, "13800000001", R.id.radio02);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFavoriteActivity.class.getName(), started.getComponent().getClassName());
		MyFavoriteActivity fav = Robolectric.buildActivity(MyFavoriteActivity.class, started).setup().get();

		assertTrue(rows(fav, "newsFavorite").contains(mine));
		assertFalse(rows(fav, "newsFavorite").contains(others));
		// The second header label switches the screen to the question tab.
		fav.findViewById(R.id.myquestion_text02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list(fav, "questionFavorite").getVisibility());
		assertTrue(rows(fav, "questionFavorite").contains(mine));
		assertFalse(rows(fav, "questionFavorite").contains(others));
	}

	@Test
	public void aFavouriteOpenedAndUnfavouritedThereLeavesTheListOnReturn() {
		String mine = favour("1001", "3");
		MyFavoriteActivity fav = open("13800000001", R.id.radio02);
		// box, tags and rowIds are parallel arrays. Round 0 opens the article tab's row into
		// ArticleDetailActivity, and round 1 opens the question tab's row into
		// ExpertsAskDetailActivity.
		int[] box = { R.id.favorite_style1, R.id.favorit_detail };
		String[] tags = { "newsFavorite", "questionFavorite" };
		int[] rowIds = { R.id.favorite_item_main, R.id.layout_question_main };
		for (int k = 0; k < 2; k++) {
			tapRow(fav, tags[k], mine, rowIds[k]);
			Wait.until(() -> shadowOf(fav).peekNextStartedActivity() != null);
			Intent started = shadowOf(fav).getNextStartedActivity();
			Class<? extends Activity> type = k == 0 ? ArticleDetailActivity.class : ExpertsAskDetailActivity.class;
			assertEquals(type.getName(), started.getComponent().getClassName());
			Activity detail = Robolectric.buildActivity(type, started).setup().get();
			// Clicking the favourite box on the detail screen unfavours the item, and leaving with
			// back finishes the screen with a result.
			detail.findViewById(box[k]).performClick();
			detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(detail.isFinishing());
			// Feeding that result back to the list screen makes it drop the unfavoured row.
			shadowOf(fav).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
			assertFalse(rows(fav, tags[k]).contains(mine));
		}
	}

	@Test
	public void theDeleteIconAsksFirstAndAnEmptyTabShowsItsNoResultView() {
		ArticleProvider articles = new ArticleProvider(app());
		// Removes the favourites of user 1002 (up to 1000 of them), so the one added next is the
		// tab's only row.
		Cursor c = articles.queryFavorited("1002", 0, 1000);
		while (c.moveToNext()) {
			articles.delFavorited(c.getString(c.getColumnIndex("news_id")), "1002");
		}
		String only = favour("1002", null);
		MyFavoriteActivity fav = open("13800000002", R.id.radio01);
		View articleTab = (View) list(fav, "newsFavorite").getParent();
		tapRow(fav, "newsFavorite", only, R.id.favorite_news_delete);
		assertEquals("取消收藏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button keeps the favourite, so the row must still be listed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(rows(fav, "newsFavorite").contains(only));
		tapRow(fav, "newsFavorite", only, R.id.favorite_news_delete);
		SetUserInfoActivityTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Switching to the other tab and back redraws the article tab, which then shows its
		// no-result view.
		fav.findViewById(R.id.myquestion_text02).performClick();
		fav.findViewById(R.id.myquestion_text01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, articleTab.findViewById(R.id.favorited_no_result).getVisibility());
		assertEquals(View.GONE, list(fav, "newsFavorite").getVisibility());
	}

	@Test
	public void aFavouriteRemovedFromTheFirstPageLeavesNoOtherOutOfTheNext() {
		// At least 21 favourites make a second page; earlier tests may have stored more, so the
		// real count is read into total.
		while (new ArticleProvider(app()).getRowsTotal("1003") < 21) {
			favour("1003", null);
		}
		int total = new ArticleProvider(app()).getRowsTotal("1003");
		MyFavoriteActivity fav = open("13800000003", R.id.radio03);
		String gone = rows(fav, "newsFavorite").get(0);
		tapRow(fav, "newsFavorite", gone, R.id.favorite_news_delete);
		SetUserInfoActivityTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
		ListView news = list(fav, "newsFavorite");
		// The last adapter position is the More footer, and clicking it loads the next page.
		news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news).performClick();
		// Expects the remaining total capped at two pages of twenty. With 21 stored, 20 remain
		// after the delete, and all 20 must show with none skipped.
		Wait.until(() -> rows(fav, "newsFavorite").size() == Math.min(total - 1, 40));
		assertFalse(rows(fav, "newsFavorite").contains(gone));
	}

	@Test
	public void moreLoadsTheNextTwenty() {
		while (new ArticleProvider(app()).getRowsTotal("1003") < 21) {
			favour("1003", null);
		}
		int total = new ArticleProvider(app()).getRowsTotal("1003");
		MyFavoriteActivity fav = open("13800000003", R.id.radio03);
		ListView news = list(fav, "newsFavorite");
		assertEquals(20, rows(fav, "newsFavorite").size());
		// Position 20 is the footer that follows the first twenty rows.
		View more = news.getAdapter().getView(20, null, news);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Wait.until(() -> rows(fav, "newsFavorite").size() == Math.min(total, 40));
		// More stays visible only if favourites remain beyond forty.
		assertEquals(total <= 40 ? View.GONE : View.VISIBLE, more.getVisibility());
	}
}
