/*
 * Shows three pages of expert questions in a ViewPager: a hot list that also shows search results,
 * the user's own questions, and the user's answers, with tab labels and an underline that slides
 * between the tabs. loadData picks the list, adapter and page number for a tab, then
 * getDataFromNet fetches that page on a worker thread and hands the parsed items and a result code
 * back to mHandler on the UI thread. The handler either attaches the list to its ListView or
 * refreshes it, and shows a footer while more pages remain. Tapping a footer asks for the next
 * page. If the user cancels the progress dialog, isInterrupt is set and the worker's result
 * message is not sent. The two personal tabs and asking a question need a login, which is handled
 * in onActivityResult.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.po.DataParse;
import com.qualatec.po.QuestionItem;
import com.qualatec.po.QuestionsAdapter;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.view.FixedSpeedScroller;
import com.qualatec.view.MyListViewFooter;
import com.qualatec.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家问答
 */
public class ExpertsAskListActivity extends SetTitleBarActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Created lazily by the first worker thread that needs it, then shared by all later fetches.
	 */
	private GetData data;// 获取数据的工具类
	private Intent intent;

	/**
	 * Message codes sent by the worker threads to mHandler; DATA_RELOAD is posted from
	 * onActivityResult.
	 */
	private static final int LOAD_SUCCESS = 1;// 获取数据成功
	private static final int LOAD_FAILD = 2;// 获取数据失败
	private static final int LOAD_STATE_ERROR = 3;// 网络错误
	private static final int LOAD_SERVER_ERROR = 4;// 服务器错误
	private static final int LOAD_SERVER_NODATA = 5;// 服务器返回空数据
	private static final int DATA_RELOAD = 6;// 重新加载数据

	/**
	 * Dialog id passed to showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;// progressdialog

	public static final int REQUEST_CODE_DETAIL = 2;// 跳转到详情页面
	private static final int REQUEST_CODE_LOGIN = 1;// 跳转到登录页面
	private static final int REQUEST_CODE_PUT_QUESTION = 3;// 跳转到提问页面
	/**
	 * Used when a login is opened from the my-questions or my-answers tab. On return, that tab is
	 * loaded if the login succeeded, or the pager goes back to the previous page.
	 */
	private static final int REQUEST_CODE_QUESTIONS_MINE = 11;// 跳转到登录页面

	private QuestionsAdapter aAdapterHots;
	private QuestionsAdapter aAdapterMyQ;
	private QuestionsAdapter aAdapterMine;
	private QuestionsAdapter aAdapterSearch;
	private JSONArray questionsArray;
	private ArrayList<QuestionItem> questionsList;
	private ArrayList<QuestionItem> questionsListMine;
	private ArrayList<QuestionItem> questionsListMyQ;
	private ArrayList<QuestionItem> questionsListSearch;

	private TextView tabHots, tabMine, tabMyQ;
	private ListView hotsListview, myQListview, mineListview;
	private ImageView hotsNoResult, myQNoResult, mineNoResult;
	private LinearLayout layoutSearch;
	private EditText searchInput;
	private Button clear, search;

	private ViewPager mPager;
	private List<View> listViews;
	private ImageView cursor;
	/**
	 * oneX is the distance between two tab positions and the step used by every underline
	 * animation.
	 */
	private int bmpW, oneX;// 动画图片宽度
	final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;// 移动最小距离
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Read by onPageSelected to pick the underline animation that starts from the old tab.
	 */
	private int beforePagePosition = 0;// 前一个页卡编号
	/**
	 * The page shown before the one that opened the login, so a failed login can return to it.
	 */
	private int loginFromPosition = 0;// 打开登录前的页卡编号
	/**
	 * Gap computed in InitImageView to derive oneX.
	 */
	private int offset = 0;// 动画图片偏移量

	// 点击列表footer更多栏
	private MyListViewFooter moreHots, moreMyQ, moreMine;
	private int moreHotsID, moreMyQID, moreMineID;
	/**
	 * Page numbers start at 1. loadData raises one on each load-more, and undoLoadMore lowers it
	 * again when that load fails.
	 */
	private int pageHots = 1, pageMine = 1, pageMyQ = 1, pageSearch = 1;
	/**
	 * Stay at 100 until a response sets the real total, so the footer stays visible after a first
	 * load whenever the current page is below the total.
	 */
	private int totalPageHots = 100, totalPageMine = 100, totalPageMyQ = 100,
			totalPageSearch = 100;
	/**
	 * Number of items asked for per page in every request.
	 */
	private static final int LOAD_COUNT = 20;

	private boolean searchColumnFlag = false;// 搜索栏是否显示标志
											// true:显示，false，隐藏，默认false

	GestureDetector detector;
	/**
	 * Chooses which tab's views and counters mHandler and undoLoadMore act on; onPageSelected sets
	 * it.
	 */
	private int currentShowType = 0; // 当前显示类型 0->热门 1->我的提问 2->我的回答
	/**
	 * An empty or all-space value makes loadData(0) fetch the hot list instead of search results.
	 */
	private String searchContent = "";// 搜索内容
	/**
	 * Set by loadData(0) and read by the worker and the handler to tell search results from the
	 * hot list, which share one page.
	 */
	private boolean isSearch = false; // 是否是搜索
	/**
	 * Each of these flags is false for the first load of its list and true for later pages. It
	 * decides whether the handler attaches the adapter or only refreshes it.
	 */
	private boolean isLoadMoreHots = false; // 是否从网络加载更多热门信息
	private boolean isLoadMoreMyQ = false; // 是否从网络加载更多我的提问
	private boolean isLoadMoreMine = false; // 是否从网络加载更多我的回答
	private boolean isLoadMoreSearch = false; // 是否从网络加载更多搜索信息

	/**
	 * Set when the user backs out of or closes the progress dialog. Workers check it before
	 * sending a result message, and it is cleared when a new fetch starts or a message is handled.
	 */
	private boolean isInterrupt = false; // 用户是否中断了加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_experts_ask_list);
		super.onCreate(savedInstanceState);

		super.setImageRight(false);
		super.setBtnText("我要提问");
		super.setClick(mAddTitleBarClick);
		super.initTitleBar(false, "专家问答", R.drawable.button_img1);
		// Keeps the soft keyboard hidden when the page opens, even though the search field is
		// present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		intent = new Intent();

		InitImageView();
		// Must run before the scroller swap below, because it assigns mPager.
		InitViewPager();

		tabHots = (TextView) findViewById(R.id.class_tab_hots);
		tabMine = (TextView) findViewById(R.id.class_tab_mine);
		tabMyQ = (TextView) findViewById(R.id.class_tab_my_q);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_experts_list_search);
		searchInput = (EditText) findViewById(R.id.search_input_ask_list);
		clear = (Button) findViewById(R.id.button_input_clear);
		search = (Button) findViewById(R.id.button_search);

		tabHots.setOnClickListener(mOnClickListener);
		tabMine.setOnClickListener(mOnClickListener);
		tabMyQ.setOnClickListener(mOnClickListener);
		clear.setOnClickListener(mOnClickListener);
		search.setOnClickListener(mOnClickListener);

		searchInput.addTextChangedListener(mTextWatcher);

		detector = new GestureDetector(this, this);

		// 通过反射替换ViewPager的滚动器以控制翻页速度
		try {
			// If the field cannot be found or set, the exception is swallowed and the pager keeps
			// its default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mPager
					.getContext(), new AccelerateDecelerateInterpolator());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// The hot list is first loaded here, not through onPageSelected. The page listener is
		// attached only after the pager's initial setCurrentItem(0).
		showDialog(PROGRESS_DIALOG);
		loadData(0);
	}

	/*
	 * 动画
	 */
	private Animation animation1_2, animation1_3, animation2_1, animation2_3,
			animation3_1, animation3_2;

	private static final String TAG = "ExpertsAskListActivity";

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Login opened from the ask button or the title bar. After a successful login, the
		// question page opens at once.
		if (REQUEST_CODE_LOGIN == requestCode) {
			System.out.println("REQUEST_CODE_LOGIN  BACK");
			if (AppGlobalClass.isLogined(this)) {
				intent.setClass(this, PutQuestionActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PUT_QUESTION);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.zaker_no_fade);

			}
		}

		if (REQUEST_CODE_QUESTIONS_MINE == requestCode) {
			if (AppGlobalClass.isLogined(this)) {
				showDialog(PROGRESS_DIALOG);
				// currentShowType was already set to 1 or 2 by onPageSelected before the login
				// opened, so this loads the tab that asked for it.
				loadData(currentShowType);
			} else {
				mPager.setCurrentItem(loginFromPosition);
			}
		}

		// DATA_RELOAD only clears the hot list and its page. The list is fetched again the next
		// time the hot tab is selected, or when its footer is tapped.
		if (REQUEST_CODE_DETAIL == requestCode && 1 == resultCode) {
			mHandler.sendEmptyMessage(DATA_RELOAD);
		}
		// A result code of 1 from the question page triggers the
		// same reload.
		if (REQUEST_CODE_PUT_QUESTION == requestCode && 1 == resultCode) {
			System.out.println("data reload!");
			mHandler.sendEmptyMessage(DATA_RELOAD);
		}
	}

	/**
	 * 创建progressdialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			// The dialog is created once for PROGRESS_DIALOG and reused by later showDialog calls.
			dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first back press of a key repeat cancels the load. Returning false
					// lets the dialog's normal key handling go on.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						isInterrupt = true;
					}
					return false;
				}
			});
			
			((MyProgressDialog)dialog).setCloseListener(mOnCloseListener);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * The dialog's close control marks the load as interrupted, the same way the back key does.
	 */
	private MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {
		
		@Override
		public void onCloseClick() {
			isInterrupt = true;
		}
	};
	
	/**
	 * 返回键关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the slide-out animation and consumes the key, so the default
		// back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 手势监听
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every gesture callback below returns false or does nothing, so touches reaching the
		// activity are reported as not consumed.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * 从网络读取数据
	 */
	private void getDataFromNet() {
		// A new fetch clears any earlier cancel, so its result is delivered unless the user
		// cancels again.
		isInterrupt = false;
		// The page is parsed on the worker and added on the UI thread to the list that asked for
		// it, which its adapter reads.
		final ArrayList<QuestionItem> list = isSearch ? questionsListSearch : questionsList;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (data == null) {
					data = new GetData(ExpertsAskListActivity.this);
				}

				// The same worker serves both hot and search requests. isSearch, set by loadData
				// just before, decides which page is asked for and which list and page total
				// receive the result.
				JSONObject obj = data.getQuestionList(isSearch ? pageSearch : pageHots, LOAD_COUNT,
						searchContent.trim());

				// A null response is treated as a network failure and shown as LOAD_STATE_ERROR.
				if (obj != null) {
					try {
						// Any resultCode other than the string "200" ends the fetch with
						// LOAD_SERVER_ERROR and adds nothing.
						if (!"200".equals((String) obj.get("resultCode"))) {

							if (!isInterrupt){
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}

							return;
						}
						questionsArray = null;
						questionsArray = (JSONArray) obj.get("returnList");

						// A missing or empty returnList sends LOAD_SERVER_NODATA, which shows the
						// current tab's empty image.
						if (questionsArray == null
								|| questionsArray.length() == 0) {

							if (!isInterrupt){
								mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
							}
							return;
						}
						// 解析得到问题列表
						try {
							// totalPage is read right after the parse, so it belongs to this
							// response.
							addPage(list, DataParse.parseQuestions(
									new ArrayList<QuestionItem>(), obj));
							if (isSearch) {
								totalPageSearch = DataParse.totalPage;
							} else {
								totalPageHots = DataParse.totalPage;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (!isInterrupt){
							mHandler.sendEmptyMessage(LOAD_SUCCESS);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						if (!isInterrupt){
							mHandler.sendEmptyMessage(LOAD_FAILD);
						}
						
					}
				} else {
					
					if (!isInterrupt){
						mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
					}
				}
			}
		};
		t.start();
	}
	
	/**
	 * type is 1 for the user's questions and 2 for the user's answers. Any other value picks the
	 * answers list and sends no request.
	 */
	private void getDataFromNet(final Integer  type) {
		isInterrupt = false;
		final ArrayList<QuestionItem> list = type == 1 ? questionsListMyQ : questionsListMine;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (data == null) {
					data = new GetData(ExpertsAskListActivity.this);
				}

				JSONObject obj = null;

				if (type == 1) {
					// Both personal lists use the same request with an empty search text, told
					// apart by type and sent with the logged-in user id.
					obj = data.getMyQuestionList(pageMyQ, LOAD_COUNT, "",type, AppGlobalClass.getLoginedUID(ExpertsAskListActivity.this));
				} else if (type == 2) {
					obj = data.getMyQuestionList(pageMine, LOAD_COUNT, "",type, AppGlobalClass.getLoginedUID(ExpertsAskListActivity.this));
				}

				if (obj != null) {
					try {
						if (!"200".equals((String) obj.get("resultCode"))) {

							if (!isInterrupt){
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}
							return;
						}
						questionsArray = null;
						questionsArray = (JSONArray) obj.get("returnList");

						if (questionsArray == null
								|| questionsArray.length() == 0) {

							if (!isInterrupt){
								mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
							}
							return;
						}
						// 解析得到问题列表
						try {
							addPage(list, DataParse.parseQuestions(
									new ArrayList<QuestionItem>(), obj));
							// The total is saved only for the list this page belongs to, and it
							// decides whether that tab's footer stays visible.
							if (type == 1) {
								totalPageMyQ = DataParse.totalPage;
							} else if (type == 2){
								totalPageMine = DataParse.totalPage;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (!isInterrupt){
							mHandler.sendEmptyMessage(LOAD_SUCCESS);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (!isInterrupt){
							mHandler.sendEmptyMessage(LOAD_FAILD);
						}  
					}
				} else {
					if (!isInterrupt){
						mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Adds a page parsed on a worker to its list on the UI thread, ahead of the worker's result
	 * message.
	 */
	private void addPage(final ArrayList<QuestionItem> list, final ArrayList<QuestionItem> page) {
		// mHandler was created on the UI thread with the activity, so this append runs there and
		// does not race the adapter's reads.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				list.addAll(page);
			}
		});
	}

	/**
	 * A failed load-more gives back the page it raised and lets the footer be tapped again. Like
	 * LOAD_SUCCESS, it follows the tab shown when the message arrives.
	 */
	private void undoLoadMore() {
		// Only a load-more is rolled back. After a failed first load the page stays at 1 and the
		// list stays empty but not null. Example: the hot footer moved pageHots from 2 to 3, the
		// request failed, and pageHots goes back to 2 with the footer tappable again.
		switch (currentShowType) {
		case 0:
			// Tab 0 has one footer, moreHots, for both the hot list and search results, so only
			// the page counter depends on isSearch.
			if (isSearch ? isLoadMoreSearch : isLoadMoreHots) {
				if (isSearch) {
					pageSearch--;
				} else {
					pageHots--;
				}
				moreHots.setState(MyListViewFooter.STATE_NORMAL);
			}
			break;
		case 1:
			if (isLoadMoreMyQ) {
				pageMyQ--;
				moreMyQ.setState(MyListViewFooter.STATE_NORMAL);
			}
			break;
		case 2:
			if (isLoadMoreMine) {
				pageMine--;
				moreMine.setState(MyListViewFooter.STATE_NORMAL);
			}
			break;
		}
	}

	/*
	 * handler
	 */
	private final Handler mHandler = new Handler() {
		// Built as a field while the activity is constructed on the UI thread, so it handles
		// messages on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the hot list is dropped. The personal lists and search results keep their
			// pages.
			case DATA_RELOAD:
				
				isInterrupt = false;
				
				questionsList = null;
				pageHots = 1;
				break;
			case LOAD_SUCCESS:
				
				isInterrupt = false;
				
				switch (currentShowType) {
				case 0:
					hotsNoResult.setVisibility(View.GONE);
					hotsListview.setVisibility(View.VISIBLE);
					if (!isSearch) {
						// On a first load the progress dialog is dismissed and the adapter is
						// attached. On a load-more the adapter already holds the same list, which
						// addPage appended to, so a refresh is enough.
						if (!isLoadMoreHots) {
							dismissDialog(PROGRESS_DIALOG);
							fillToListview(hotsListview, aAdapterHots, questionsList);
						} else {
							// Example for the check below: with pageHots 2 and totalPageHots 5 the
							// footer stays, and once pageHots reaches 5 it is hidden.
							aAdapterHots.notifyDataSetChanged();
						}
						// Footer shows only while pages remain.
						if (pageHots < totalPageHots) {
							moreHots.setVisibility(View.VISIBLE);
							moreHots.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreHots.setVisibility(View.INVISIBLE);
						}
					} else {
						// Search results share hotsListview and moreHots with the hot list, but
						// keep their own adapter, list and page counters.
						if (!isLoadMoreSearch) {
							dismissDialog(PROGRESS_DIALOG);
							fillToListview(hotsListview, aAdapterSearch, questionsListSearch);
						} else {
							aAdapterSearch.notifyDataSetChanged();
						}
						if (pageSearch < totalPageSearch) {
							moreHots.setVisibility(View.VISIBLE);
							moreHots.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreHots.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 1:
					myQNoResult.setVisibility(View.GONE);
					myQListview.setVisibility(View.VISIBLE);
					if (!isLoadMoreMyQ) {
						dismissDialog(PROGRESS_DIALOG);
						fillToListview(myQListview, aAdapterMyQ, questionsListMyQ);
					} else {
						aAdapterMyQ.notifyDataSetChanged();
					}
					if (pageMyQ < totalPageMyQ) {
						moreMyQ.setVisibility(View.VISIBLE);
						moreMyQ.setState(MyListViewFooter.STATE_NORMAL);
					} else {
						moreMyQ.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					mineNoResult.setVisibility(View.GONE);
					mineListview.setVisibility(View.VISIBLE);
					if (!isLoadMoreMine) {
						dismissDialog(PROGRESS_DIALOG);
						fillToListview(mineListview, aAdapterMine, questionsListMine);
					} else {
						aAdapterMine.notifyDataSetChanged();
					}
					if (pageMine < totalPageMine) {
						moreMine.setVisibility(View.VISIBLE);
						moreMine.setState(MyListViewFooter.STATE_NORMAL);
					} else {
						moreMine.setVisibility(View.INVISIBLE);
					}
					break;
				}

				break;
			// The three failure codes dismiss the dialog, roll back any load-more, and keep the
			// list as it was. Two of them also show a toast.
			case LOAD_FAILD:
				dismissDialog(PROGRESS_DIALOG);
				
				isInterrupt = false;
				undoLoadMore();
				break;
			case LOAD_STATE_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				
				isInterrupt = false;
				undoLoadMore();
				
				Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case LOAD_SERVER_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				
				isInterrupt = false;
				undoLoadMore();
				
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			// The empty image replaces the list of the tab shown when the message arrives.
			case LOAD_SERVER_NODATA:
				dismissDialog(PROGRESS_DIALOG);
				
				isInterrupt = false;
				
				switch (currentShowType) {
				case 0:
					hotsNoResult.setVisibility(View.VISIBLE);
					hotsListview.setVisibility(View.GONE);
					break;
				case 1:
					myQNoResult.setVisibility(View.VISIBLE);
					myQListview.setVisibility(View.GONE);
					break;
				case 2:
					mineNoResult.setVisibility(View.VISIBLE);
					mineListview.setVisibility(View.GONE);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 页卡标签及搜索栏点击监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (intent == null) {
				intent = new Intent();
			}
			switch (v.getId()) {
			// Tab labels map to pager pages: hot 0, my questions 1, my answers 2. Selecting a page
			// then runs onPageSelected.
			case R.id.class_tab_hots:
				mPager.setCurrentItem(0);
				break;
			case R.id.class_tab_mine:
				mPager.setCurrentItem(2);
				break;
			case R.id.class_tab_my_q:
				mPager.setCurrentItem(1);
				break;
			// Clearing the search puts the cached hot list back in hotsListview, without a new
			// request, and sets its footer from the hot page counters.
			case R.id.button_input_clear:
				searchInput.setText("");
				searchContent = "";
				if (questionsList != null){
					hotsNoResult.setVisibility(View.GONE);
					hotsListview.setVisibility(View.VISIBLE);
					fillToListview(hotsListview,aAdapterHots,questionsList);
					if(pageHots < totalPageHots){
						moreHots.setVisibility(View.VISIBLE);
						moreHots.setState(MyListViewFooter.STATE_NORMAL);
					}else{
						moreHots.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.button_search:
				// Resetting the page and dropping the old results makes loadData treat this as a
				// first search load. With empty input nothing is fetched.
				pageSearch = 1;
				searchContent = searchInput.getText().toString();
				questionsListSearch = null;
				if (searchContent != null && !"".equals(searchContent)) {
					showDialog(PROGRESS_DIALOG);
					loadData(0);
				}

				break;
			// A user who is not logged in goes to login first. REQUEST_CODE_LOGIN makes
			// onActivityResult open the question page after a successful login.
			case R.id.go_put_question_ask_list:
				if (AppGlobalClass.isLogined(ExpertsAskListActivity.this)) {
					intent.setClass(ExpertsAskListActivity.this,
							PutQuestionActivity.class);
					startActivityForResult(intent,
							REQUEST_CODE_PUT_QUESTION);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.zaker_no_fade);
				} else {
					intent.setClass(ExpertsAskListActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}
				break;
			}
		}
	};

	/**
	 * 页卡选择监听
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
			System.out.println("onPageScrollStateChanged......" + arg0);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("onPageScrolled......" + arg0 + "   " + arg1
					+ "   " + arg2);
		}

		public void onPageSelected(int position) {
			System.out.println("onPageSelected......" + position);

			System.out.println("item = " + beforePagePosition);
			switch (position) {
			case 0:
				// The search bar is shown only on the hot tab.
				layoutSearch.setVisibility(View.VISIBLE);
				// The underline animation starts from the previous tab. Arriving from tab 1 uses
				// the 2_1 move.
				if(2 == beforePagePosition){
					cursor.startAnimation(animation3_1);
				}else{
					cursor.startAnimation(animation2_1);
				}
				currentShowType = 0;
				// A fetch happens only on the first visit, or after DATA_RELOAD has cleared the
				// list.
				if (questionsList == null) {
					showDialog(PROGRESS_DIALOG);
					loadData(currentShowType);
				}
				break;
			case 1:
				layoutSearch.setVisibility(View.GONE);
				if(2 == beforePagePosition){
					cursor.startAnimation(animation3_2);
				}else{
					cursor.startAnimation(animation1_2);
				}
				currentShowType = 1;
				if (questionsListMyQ == null) {
					// This tab needs a login. Without one, the login page opens and the result
					// decides whether to load or return.
					if (AppGlobalClass.isLogined(ExpertsAskListActivity.this)) {
						showDialog(PROGRESS_DIALOG);
						loadData(currentShowType);
					} else {
						intent.setClass(ExpertsAskListActivity.this,
								LoginActivity.class);
						startActivityForResult(intent,
								REQUEST_CODE_QUESTIONS_MINE);
					}
				}
				break;
			case 2:
				layoutSearch.setVisibility(View.GONE);
				if(beforePagePosition == 0){
					cursor.startAnimation(animation1_3);
				}else{
					cursor.startAnimation(animation2_3);
				}
				currentShowType = 2;
				if (questionsListMine == null) {
					if (AppGlobalClass.isLogined(ExpertsAskListActivity.this)) {
						showDialog(PROGRESS_DIALOG);
						loadData(currentShowType);
					} else {
						intent.setClass(ExpertsAskListActivity.this,
								LoginActivity.class);
						startActivityForResult(intent,
								REQUEST_CODE_QUESTIONS_MINE);
					}
				}
				break;
			}
			// Example: moving from page 0 to 1 while logged out leaves loginFromPosition 0, and a
			// cancelled login sends the pager back to 0.
			loginFromPosition = beforePagePosition;
			beforePagePosition = position;
		}
	};

	/**
	 * 文字改变监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The clear button shows only while the field has text.
			if (!"".equals(searchInput.getText().toString())) {
				clear.setVisibility(View.VISIBLE);
			} else {
				clear.setVisibility(View.INVISIBLE);
			}
		}

	};

	/**
	 * 加载数据
	 * 
	 * @param type
	 *            0：热门或搜索，1：我的提问，2：我的回答
	 */
	private void loadData(int type) {
		switch (type) {
		case 0:
			// The trimmed text decides between the hot list and search. Example: a first call with
			// questionsList null creates the list and keeps pageHots 1, and the next call from the
			// footer raises pageHots to 2 and marks a load-more.
			if (searchContent.trim() == null || "".equals(searchContent.trim())) {
				// Each adapter is made once and reused for all later pages of its list.
				if(aAdapterHots == null){
					aAdapterHots = new QuestionsAdapter(ExpertsAskListActivity.this,TAG,true);
				}
				// 第一次加载
				if (questionsList == null) {
					isLoadMoreHots = false;
					questionsList = new ArrayList<QuestionItem>();
				} else {
					isLoadMoreHots = true;
					pageHots++;
				}
				isSearch = false;
			} else {// search
				if(aAdapterSearch == null){
					aAdapterSearch = new QuestionsAdapter(ExpertsAskListActivity.this,TAG,true);
				}
				if (questionsListSearch == null) {
					isLoadMoreSearch = false;
					questionsListSearch = new ArrayList<QuestionItem>();
				} else {
					isLoadMoreSearch = true;
					pageSearch++;
				}
				isSearch = true;
			}

			getDataFromNet();
			break;
		// The personal tabs follow the same first-load or next-page rule, each with its own list,
		// page and flag.
		case 1:
			if(aAdapterMyQ == null){
				aAdapterMyQ = new QuestionsAdapter(ExpertsAskListActivity.this,TAG,true);
			}
			// 第一次加载
			if (questionsListMyQ == null) {
				isLoadMoreMyQ = false;
				questionsListMyQ = new ArrayList<QuestionItem>();
			} else {
				isLoadMoreMyQ = true;
				pageMyQ++;
			}
			getDataFromNet(1);
			break;
		case 2:
			if(aAdapterMine == null){
				aAdapterMine = new QuestionsAdapter(ExpertsAskListActivity.this,TAG,true);
			}
			// 第一次加载
			if (questionsListMine == null) {
				isLoadMoreMine = false;
				questionsListMine = new ArrayList<QuestionItem>();
			} else {
				isLoadMoreMine = true;
				pageMine++;
			}
			getDataFromNet(2);
			break;
		}

	}

	/**
	 * 滚动事件监听
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view.getId() == R.id.questions_ask_list
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				view.getLastVisiblePosition();
				view.getCount();
			}
		}
	};

	/**
	 * 标题栏点击监听
	 */
	private SetTitleBarActivity.AddTitleBarClick mAddTitleBarClick = new SetTitleBarActivity.AddTitleBarClick() {

		// Right title-bar button, labelled for asking a question. It follows the same login-first
		// flow as the ask button.
		@Override
		public void rightListener() {
			if (AppGlobalClass.isLogined(ExpertsAskListActivity.this)) {
				intent.setClass(ExpertsAskListActivity.this,
						PutQuestionActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PUT_QUESTION);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.zaker_no_fade);
			} else {
				intent.setClass(ExpertsAskListActivity.this,
						LoginActivity.class);
				startActivityForResult(intent,
						REQUEST_CODE_LOGIN);
			}
		}

		@Override
		public void leftListener() {
			// Left title-bar button closes the page with the same animation as the back key.
			finish();
			overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
		}
	};

	/**
	 * 初始化页卡下划线动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor_img);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiahuaxian).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// oneX comes out close to a third of the screen. Example: with a 1080-pixel screen and a
		// 100-pixel image, offset is (360 - 100) / 3 = 86 and oneX is 86 * 3 + 100 = 358.
		offset = (screenW / 3 - bmpW) / 3;// 计算偏移量
		oneX = offset * 3 + bmpW;
		// The underline rests at 0 under the first tab, so the moves from it start there.
		animation1_2 = new TranslateAnimation(0, oneX, 0, 0);
		animation1_3 = new TranslateAnimation(0, oneX * 2, 0, 0);
		animation2_1 = new TranslateAnimation(oneX, 0, 0, 0);
		animation2_3 = new TranslateAnimation(oneX, oneX * 2, 0, 0);
		animation3_1 = new TranslateAnimation(oneX * 2, 0, 0, 0);
		animation3_2 = new TranslateAnimation(oneX * 2, oneX, 0, 0);
		animation1_2.setFillAfter(true);// True:图片停在动画结束位置
		animation1_2.setDuration(300);
		animation1_3.setFillAfter(true);// True:图片停在动画结束位置
		animation1_3.setDuration(300);
		animation2_1.setFillAfter(true);// True:图片停在动画结束位置
		animation2_1.setDuration(300);
		animation2_3.setFillAfter(true);// True:图片停在动画结束位置
		animation2_3.setDuration(300);
		animation3_1.setFillAfter(true);// True:图片停在动画结束位置
		animation3_1.setDuration(300);
		animation3_2.setFillAfter(true);// True:图片停在动画结束位置
		animation3_2.setDuration(300);
	}

	/**
	 * 初始化viewpager
	 */
	private void InitViewPager() {
		// All three pages inflate the same layout, and each gets its own empty image, list and
		// load-more footer.
		mPager = (ViewPager) findViewById(R.id.video_vpager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		RelativeLayout layoutHots = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);
		RelativeLayout layoutMyQ = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);
		RelativeLayout layoutMine = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);

		hotsNoResult = (ImageView) layoutHots
				.findViewById(R.id.favorited_no_result);
		hotsListview = (ListView) layoutHots.findViewById(R.id.have_more_list);
		moreHots = new MyListViewFooter(this);
		moreHotsID = moreHots.getId();
		// The footers are added here, before any adapter is set on the lists by fillToListview.
		hotsListview.addFooterView(moreHots);
		hotsListview.setTag("hots");

		myQNoResult = (ImageView) layoutMyQ
				.findViewById(R.id.favorited_no_result);
		myQListview = (ListView) layoutMyQ.findViewById(R.id.have_more_list);
		moreMyQ = new MyListViewFooter(this);
		moreMyQID = moreMyQ.getId();
		myQListview.addFooterView(moreMyQ);
		myQListview.setTag("myq");

		mineNoResult = (ImageView) layoutMine
				.findViewById(R.id.favorited_no_result);
		mineListview = (ListView) layoutMine.findViewById(R.id.have_more_list);
		moreMine = new MyListViewFooter(this);
		moreMineID = moreMine.getId();
		mineListview.addFooterView(moreMine);
		mineListview.setTag("mine");

		listViews.add(layoutHots);
		listViews.add(layoutMyQ);
		listViews.add(layoutMine);

		// The tap switches the footer to loading and asks for the next page 2000 ms later. The
		// request goes to whichever tab is current at that moment, not the one tapped.
		moreHots.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreHots.setState(MyListViewFooter.STATE_LOADING);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						loadData(currentShowType);
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		});

		moreMyQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMyQ.setState(MyListViewFooter.STATE_LOADING);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						loadData(currentShowType);
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		});

		moreMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMine.setState(MyListViewFooter.STATE_LOADING);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						loadData(currentShowType);
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		});

		PagerAdapter adapter = new AskListPageAdapter();// 数据适配器
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);// 默认显示热门
		// Set after the initial setCurrentItem(0), so the first selection does not trigger a load;
		// onCreate starts it instead.
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	/**
	 * Serves the three prebuilt page views. Each view is its own key, so isViewFromObject compares
	 * by identity.
	 */
	class AskListPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}
	}

	/*
	 * 填充listview
	 */
	private void fillToListview(ListView listView,
			QuestionsAdapter adapter,ArrayList<QuestionItem> list) {
		// Used for first loads and when the shared hot list view switches between its hot and
		// search adapters. Later pages only call notifyDataSetChanged on the adapter already
		// attached.
		listView.refreshDrawableState();
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Reports the page's resume and pause to the Umeng analytics agent so its visits are
	    // counted.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
