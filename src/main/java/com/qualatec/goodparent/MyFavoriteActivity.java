/*
 * Loads the logged-in user's favorited articles and questions into two lists that sit on the two
 * pages of a ViewPager, with an underline image that slides beneath the selected tab. onCreate
 * reads both row totals and first pages through initData before building the underline, tab labels
 * and pager, because the adapters receive the lists that initData fills. Footer clicks and
 * deletions reported by detail screens both add to or remove from those same lists in place and
 * then notify the adapter. Each footer is hidden once the shown count reaches its total.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.adapter.MyFavoriteArticleAdapter;
import com.qualatec.adapter.MyFavoriteQuestionAdapter;
import com.qualatec.data.ArticleProvider;
import com.qualatec.data.QuestionsProvider;
import com.qualatec.po.ArticleColumn;
import com.qualatec.po.QuestionsColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.view.FixedSpeedScroller;
import com.qualatec.view.MyListViewFooter;
import com.qualatec.view.MyProgressDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-page screen of the logged-in user's favorited articles (page 0) and questions (page 1), each
 * read from its provider PAGE_SIZE rows at a time with a load-more footer.
 */
public class MyFavoriteActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick,AbsListView.OnScrollListener, MyProgressDialog.OnCloseListener{
	public static final int REQUEST_CODE_REVIEW_ARTICLE = 1;
	public static final int REQUEST_CODE_REVIEW_QUESTION = 2;
	private static final int PAGE_SIZE = 20;
	/**
	 * Number of items currently held in each list, refreshed by the process methods; a footer is
	 * hidden once this reaches the matching total.
	 */
	private int showNewsCount = 0;
	private int showQuestionCount = 0;
	private List<ArticleColumn> newsFavorites;
	private List<QuestionsColumn> questionFavorites;
	/**
	 * Page indexes handed to the providers, starting at 0 for the first load and incremented
	 * before each load-more query.
	 */
	private int pageArticle = 0;
	private int pageQuestion = 0;
	/**
	 * Row counts from getRowsTotal at start-up, decremented on each deletion so the
	 * shown-versus-total check stays in step with the lists.
	 */
	private int totalArticle;
	private int totalQuestion;
	private MyListViewFooter newsLoadMore;
	private MyListViewFooter questionLoadMore;
	private MyFavoriteArticleAdapter newsAdapter;
	private MyFavoriteQuestionAdapter questionAdapter;
	private ArticleProvider articleProvider;
	private QuestionsProvider questionsProvider;
	private Cursor mCursorArticle;
	private Cursor mCursorQuestion;
	private ImageView cursor;
	private ImageView newsNoResult;
	private ImageView questionNoResult;
	private ImageView newsImgLoad;
	private ListView newsList;
	private ListView questionList;
	private TextView newsLoadMoreText;
	private TextView tabNews;
	private TextView tabQuestions;
	private ViewPager mPager;
	private List<View> listViews;
	/**
	 * Pixel values set in InitImageView: offset is the underline's left margin inside one
	 * half-screen tab, and oneX is the distance between the two tab positions.
	 */
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private int oneX;
	/**
	 * Set to true when the progress dialog is closed through its close button or dismissed.
	 */
	private boolean isInterrupt;
	private Animation animation1;
	private Animation animation2;
	/**
	 * 1 while the article page is selected and 2 for the question page, i.e. page index plus one.
	 */
	private int positionNewsOrQuestion = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_myfavorite);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		super.initTitleBar(true,"我的收藏" , 0);
		articleProvider = new ArticleProvider(getApplicationContext());
		questionsProvider = new QuestionsProvider(getApplicationContext());
		// initData must run before InitViewPager, which hands its lists to the adapters and
		// compares its counts with the totals.
		initData();
		InitImageView();
		InitTextView();
		InitViewPager();
		// Swap in a scroller with a fixed speed for page switches
		try {    
            Field mScroller = null;    
            // mScroller is a private ViewPager field reached by reflection; if any step throws,
            // the exception is swallowed and the pager keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");    
            mScroller.setAccessible(true);    
            FixedSpeedScroller scroller = new FixedSpeedScroller(     
                    mPager.getContext(),new AccelerateDecelerateInterpolator());    
            mScroller.set(mPager, scroller);    
        } catch (NoSuchFieldException e) {    
        } catch (IllegalArgumentException e) {    
        } catch (IllegalAccessException e) {    
        } 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen returns result code 1 for an article or 2 for a question, with the
		// item's index in the list as an extra; a missing extra yields -1 and nothing is removed.
		switch (requestCode) {
		case REQUEST_CODE_REVIEW_ARTICLE:
			if(1 == resultCode){
				int location = data.getIntExtra("articleObjLocation", -1);
				if(-1 < location){
					delNewsItem(location);
				}
			}
			break;
		case REQUEST_CODE_REVIEW_QUESTION:
			if(2 == resultCode){
				int location = data.getIntExtra("questionObjLocation", -1);
				if(-1 < location){
					delQuestionItem(location);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it finishes with the same exit transition as the title bar's
		// left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
	}

	@Override
	public void rightListener() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog; any other id returns null.
		MyProgressDialog progressDialog = null;
		
		switch (id) {
		case 1:
			progressDialog = new MyProgressDialog(MyFavoriteActivity.this, R.style.CustomProgressDialog);
			progressDialog.setCloseListener(this);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					isInterrupt = true;
				}
			});
 
			break;
		}
		return progressDialog;
	}

	public void onCloseClick() {
		isInterrupt = true;
	}
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// Example: on a 720 px wide screen with a 100 px bitmap, offset = (360 - 100) / 2 = 130
		// and oneX = 130 * 2 + 100 = 360, which is half the screen width.
		bmpW = BitmapFactory
				.decodeResource(getResources(), R.drawable.xiahuaxian).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The underline starts centered under the first tab.
		cursor.setImageMatrix(matrix);

		oneX = offset * 2 + bmpW;

		// Both animations move the view from where the other one left it: 0 under page 0 and oneX
		// under page 1.
		animation1 = new TranslateAnimation(oneX, 0, 0, 0);
		animation2 = new TranslateAnimation(0, oneX, 0, 0);
		animation1.setFillAfter(true);
		animation1.setDuration(300);
		animation2.setFillAfter(true);
		animation2.setDuration(300);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// Both pages inflate the same layout; the tags set below tell the two lists apart.
		final RelativeLayout news = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list, null);
		RelativeLayout questions = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list, null);
		newsNoResult = (ImageView) news.findViewById(R.id.favorited_no_result);
		newsList = (ListView) news.findViewById(R.id.have_more_list);
		newsLoadMore = new MyListViewFooter(MyFavoriteActivity.this);
		newsList.addFooterView(newsLoadMore);
		newsList.setTag("newsFavorite");
		newsList.setOnScrollListener(this);
		newsAdapter = new MyFavoriteArticleAdapter(this);
		newsAdapter.setList(newsFavorites);
		newsList.setAdapter(newsAdapter);
		// An empty list is swapped for the no-result image; onPageSelected repeats this check on
		// later page switches.
		if(newsAdapter.getCount() == 0){
			newsNoResult.setVisibility(View.VISIBLE);
			newsList.setVisibility(View.GONE);
		}
		questionNoResult  = (ImageView) questions.findViewById(R.id.favorited_no_result);
		questionList = (ListView) questions
				.findViewById(R.id.have_more_list);
		questionLoadMore = new MyListViewFooter(MyFavoriteActivity.this);
		questionList.addFooterView(questionLoadMore);
		questionAdapter = new MyFavoriteQuestionAdapter(MyFavoriteActivity.this);
		questionAdapter.setList(questionFavorites);
		questionList.setAdapter(questionAdapter);
		questionList.setTag("questionFavorite");
		if(questionAdapter.getCount() == 0){
			questionNoResult.setVisibility(View.VISIBLE);
			questionList.setVisibility(View.GONE);
		}
		// Insertion order fixes the page indexes, 0 for articles and 1 for questions, which
		// MyOnClickListener and onPageSelected rely on.
		listViews.add(news);
		listViews.add(questions);
		newsLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer shows its loading state for 2 seconds before the next page is read on
				// the main thread; the adapter is then notified because the list it holds was
				// appended in place.
				newsLoadMore.setState(MyListViewFooter.STATE_LOADING);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						loadMoreNewsData();
						newsLoadMore.setState(MyListViewFooter.STATE_NORMAL);
						newsAdapter.notifyDataSetChanged();
					}
				}, 2000);
			}
		});
		
		questionLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				questionLoadMore.setState(MyListViewFooter.STATE_LOADING);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						loadMoreQuestionData();
						questionLoadMore.setState(MyListViewFooter.STATE_NORMAL);
						questionAdapter.notifyDataSetChanged();
					}
				}, 2000);
			}
		});

		PagerAdapter adapter = new MyFavoriteViewPageAdapter();
		mPager.setAdapter(adapter);
	 	mPager.setCurrentItem(0);
	 	mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	 	// A footer is hidden from the start when the first page already holds every row, e.g. 12
	 	// favorites with a total of 12.
	 	if (showNewsCount >= totalArticle) {
			newsLoadMore.setVisibility(View.GONE);
		}
	 	if (showQuestionCount >= totalQuestion) {
	 		questionLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: with totalArticle 45 and 20 rows added per page, two clicks bring showNewsCount to
	 * 40 and then 45, and the second click hides the footer.
	 */
	public void loadMoreNewsData() {
		pageArticle++;
		loadNewsData();
		processNewsData();
		if (showNewsCount >= totalArticle) {
			newsLoadMore.setVisibility(View.GONE);
		}
	}

	public void loadMoreQuestionData(){
		pageQuestion++;
		loadQuestionData();
		processQuestionData();
		if (showQuestionCount >= totalQuestion) {
			questionLoadMore.setVisibility(View.GONE);
		}
	}
	public void delNewsItem(int location){
		// location comes from onActivityResult and indexes newsFavorites directly.
		newsFavorites.remove(location);
		totalArticle--;
		// The stored rows after the removed one move up, so the first one not shown yet is added
		// and the next load-more page starts right after the shown rows.
		mCursorArticle = articleProvider.queryFavorited(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())), newsFavorites.size(), 1);
		processNewsData();
		newsAdapter.notifyDataSetChanged();
	}
	public void delQuestionItem(int location){
		questionFavorites.remove(location);
		totalQuestion--;
		// Follows the same steps as delNewsItem, but for the question list and its total.
		mCursorQuestion = questionsProvider.queryFavorited(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())), questionFavorites.size(), 1);
		processQuestionData();
		questionAdapter.notifyDataSetChanged();
	}
	private void loadQuestionData() {
		if(questionsProvider == null){
			questionsProvider = new QuestionsProvider(getApplicationContext());
		}
		mCursorQuestion = questionsProvider.queryFavorited(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())), pageQuestion, PAGE_SIZE);
	}

	private void processQuestionData() {
		// Rows are appended to the existing list rather than replacing it. A null or empty cursor
		// adds nothing, but the shown count is still refreshed. The cursor is closed here, so
		// every call needs a fresh query first.
		if(null != mCursorQuestion && mCursorQuestion.getCount() > 0 && null != questionFavorites){
			mCursorQuestion.moveToFirst();
			while (!mCursorQuestion.isAfterLast()) {
				QuestionsColumn item = new QuestionsColumn();
				
				item.setUserID(mCursorQuestion.getString(mCursorQuestion.getColumnIndex("user_id")));
				item.setQuestionID(mCursorQuestion.getString(mCursorQuestion.getColumnIndex("question_id")));
				item.setQuestion(mCursorQuestion.getString(mCursorQuestion.getColumnIndex("question")));
				item.setAskUser(mCursorQuestion.getString(mCursorQuestion.getColumnIndex("ask_user")));
				item.setAskTime(mCursorQuestion.getString(mCursorQuestion.getColumnIndex("ask_time")));
				questionFavorites.add(item);
				mCursorQuestion.moveToNext();
			}
		}
		if(null != mCursorQuestion){
			mCursorQuestion.close();
		}
		showQuestionCount = questionFavorites.size();
	}
	
	private void loadNewsData() {
		if(articleProvider == null){
			articleProvider = new ArticleProvider(getApplicationContext());
		}
		mCursorArticle = articleProvider.queryFavorited(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())), pageArticle, PAGE_SIZE);
	}

	private void processNewsData() {
		// Same steps as processQuestionData, mapping the article columns.
		if(null != mCursorArticle && mCursorArticle.getCount() > 0 && null != newsFavorites){
			mCursorArticle.moveToFirst();
			while (!mCursorArticle.isAfterLast()) {
				ArticleColumn item = new ArticleColumn();
				
				item.setUserID(mCursorArticle.getString(mCursorArticle.getColumnIndex("user_id")));
				item.setNewsID(mCursorArticle.getString(mCursorArticle.getColumnIndex("news_id")));
				item.setNewsTitle(mCursorArticle.getString(mCursorArticle.getColumnIndex("news_title")));
				item.setNewsTime(mCursorArticle.getString(mCursorArticle.getColumnIndex("news_time")));
				item.setNewsContent(mCursorArticle.getString(mCursorArticle.getColumnIndex("news_content")));
				item.setNewsSourceFrom(mCursorArticle.getString(mCursorArticle.getColumnIndex("news_source_from")));
				newsFavorites.add(item);
				mCursorArticle.moveToNext();
			}
		}
		if(null != mCursorArticle){
			mCursorArticle.close();
		}
		showNewsCount = newsFavorites.size();
	}
	
	public void initData() {
		newsFavorites = new ArrayList<ArticleColumn>();
		questionFavorites = new ArrayList<QuestionsColumn>();
		if(articleProvider == null){
			articleProvider = new ArticleProvider(getApplicationContext());
		}
		// Totals are read before the first pages so that InitViewPager can compare the shown
		// counts against them.
		totalArticle = articleProvider.getRowsTotal(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())));
		if(questionsProvider == null){
			questionsProvider = new QuestionsProvider(getApplicationContext());
		}
		totalQuestion = questionsProvider.getRowsTotal(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())));
		loadNewsData();
		processNewsData();
		showNewsCount = newsFavorites.size();
		loadQuestionData();
		processQuestionData();
		showQuestionCount = questionFavorites.size();
	}
	
	private void InitTextView() {
		tabNews = (TextView) findViewById(R.id.myquestion_text01);
		tabQuestions = (TextView) findViewById(R.id.myquestion_text02);
		tabNews.setOnClickListener(new MyOnClickListener(0));
		tabQuestions.setOnClickListener(new MyOnClickListener(1));
	}
	/**
	 * Click handler for a tab label that moves the pager to a fixed page index.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int position;

		@Override
		public void onPageSelected(int page) {
			positionNewsOrQuestion = page+1;
			switch (page) {
			case 0:
				cursor.startAnimation(animation1);
				position = page;
				// The empty check is repeated here because a deletion can empty a list after
				// InitViewPager made it visible.
				if(newsAdapter.getCount() == 0){
					newsNoResult.setVisibility(View.VISIBLE);
					newsList.setVisibility(View.GONE);
				}else{
					newsNoResult.setVisibility(View.GONE);
					newsList.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				cursor.startAnimation(animation2);
				position = page;
				if(questionAdapter.getCount() == 0){
					questionNoResult.setVisibility(View.VISIBLE);
					questionList.setVisibility(View.GONE);
				}else{
					questionNoResult.setVisibility(View.GONE);
					questionList.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int page, float positionOffset,
				int positionOffsetPixels) {
		}
	}

	/**
	 * The pages are the two prebuilt views in listViews; instantiateItem adds the view itself and
	 * returns it as the page key, which isViewFromObject matches by identity.
	 */
	class MyFavoriteViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public void destroyItem(View v, int position, Object obj) {
			((ViewPager) v).removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(listViews.get(position), 0);
			return listViews.get(position);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the article list registers this listener. When scrolling stops with the last row
		// visible (the footer counts as a row), the parent layout's list_load_more view is shown;
		// otherwise it is hidden.
		if(scrollState == SCROLL_STATE_IDLE){
			if(view.getLastVisiblePosition() == view.getCount() - 1){
				((RelativeLayout )view.getParent()).findViewById(R.id.list_load_more).setVisibility(View.VISIBLE);
			}else{
				((RelativeLayout )view.getParent()).findViewById(R.id.list_load_more).setVisibility(View.GONE);
			}
		}
	}
}
