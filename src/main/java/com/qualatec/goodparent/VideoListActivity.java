/*
 * Shows video courses in three swipeable tabs, each a ListView with a "more" footer, and lets the
 * user show keyword search results or grade-and-course filter results in the tab on screen
 * instead. Every fetch runs on a new worker thread that calls GetData.getVideoList, parses the
 * JSON into a page of VideoBean items and posts a message to mHandler. On the UI thread, mHandler
 * adds that page to the right list, refreshes the adapter and shows or hides the footer. Page
 * counters, total pages, the isLoadMore flags and the search/filter mode flags are shared by the
 * click handlers, the page listener, loadData and mHandler. loadMoreUndone rolls a counter back
 * when a request is cancelled or fails, and isInterrupt decides whether a worker posts its result
 * at all.
 */
package com.qualatec.goodparent;

import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.adapter.TextAdapter;
import com.qualatec.adapter.VideoAdapter;
import com.qualatec.data.GetData;
import com.qualatec.po.VideoBean;
import com.qualatec.util.HttpUtil;
import com.qualatec.view.FixedSpeedScroller;
import com.qualatec.view.MyListViewFooter;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.PopupShow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频课程的列表页面 包括课程介绍、课程热搜、最新课程
 */
public class VideoListActivity extends BaseActivity {

	private int currIndex = 0;// 当前页卡编号
	/**
	 * Read by onPageSelected to choose which cursor animation starts from the old tab, then set to
	 * the new position after each selection.
	 */
	private int beforePagePosition = 0;// 上一个页卡编号
	private int bmpW;// 横线图片宽度
	/**
	 * offset and oneX are worked out once in InitImageView from the screen width and bmpW, and
	 * they fix where the cursor animations start and end.
	 */
	private int offset = 0;// 动画图片偏移量
	private int oneX;// 页卡1 -> 页卡2 偏移量

	private List<View> listViews; // Tab页面列表
	/**
	 * Each page counter starts at 1. loadData raises it before a "more" request, and
	 * loadMoreUndone lowers it again if that request is cancelled or fails.
	 */
	private int pageIntro = 1; // 首页课程介绍数据的当前页数
	private int pageHots = 1; // 热搜数据的当前页数
	private int pageNewest = 1; // 最新课程数据当前页数

	private int pageSearch = 1; // 搜索数据的当前页数
	private int pageFilter = 1; // 筛选数据的当前页数

	/**
	 * Totals start at 100, so the footer keeps offering more until a response sets the real count
	 * from its totalPage field.
	 */
	private int totalPageIntro = 100;// 首页课程介绍数据的总页数
	private int totalPageHots = 100;// 热搜数据的总页数
	private int totalPageNewest = 100;// 最新课程数据的总页数

	private int totalPageSearch = 100; // 搜索数据的总页数
	private int totalPageFilter = 100; // 筛选数据的总页数

	/**
	 * Message codes posted by the worker threads and handled in mHandler.handleMessage.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILD = 2;
	private static final int LOAD_STATE_ERROR = 3;
	private static final int LOAD_SERVER_ERROR = 4;
	private static final int LOAD_SERVER_NODATA = 5;
	private static final int DATA_RELOAD = 6;

	/**
	 * Dialog id passed to showDialog and dismissDialog, and built in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;
	private static final int LOAD_COUNT = 20;

	private ViewPager mPager;// 页卡内容
	private VideoAdapter introAdapter;
	private VideoAdapter hotsAdapter;
	private VideoAdapter newestAdapter;

	private MyListViewFooter moreIntro;// 加载更多脚部
	private int moreIntroID;
	private MyListViewFooter moreHots;// 加载更多脚部
	private int moreHotsID;
	private MyListViewFooter moreNewest;// 加载更多脚部
	private int moreNewestID;

	private ImageView cursor;// 动画图片
	private TextView tabIntro, tabHots, tabNewest;// 页卡标题,课程介绍、最新、热搜
	private ImageView introNoResult, hotsNoResult, newestNoResult;
	private ListView introList, hotsList, newestList;

	/**
	 * A null tab list means that tab has never loaded a page. onPageSelected and loadIfNeverLoaded
	 * both test for this before fetching.
	 */
	private ArrayList<VideoBean> videolistIntro;
	private ArrayList<VideoBean> videolistHots;
	private ArrayList<VideoBean> videolistNewest;

	/**
	 * Search and filter results are kept apart from the tab lists, so closing them lets
	 * defaultListview put each tab's own list back unchanged.
	 */
	private ArrayList<VideoBean> videolistSearch;
	private ArrayList<VideoBean> videolistFilter;

	/**
	 * Tells mHandler whether an arriving page extends the list (true) or starts it (false), and
	 * tells loadMoreUndone whether a page counter has to be rolled back.
	 */
	private boolean isLoadMoreIntro = false;
	private boolean isLoadMoreHots = false;
	private boolean isLoadMoreNewest = false;

	private boolean isLoadMoreSearch = false;
	private boolean isLoadMoreFilter = false;

	/**
	 * Toggled by the search button. When true, the search row is shown in place of the tab row.
	 */
	private boolean searchColumnFlag = false;
	/**
	 * Set to false when a request starts and to true when the user closes or backs out of the
	 * progress dialog. Workers post nothing to mHandler while it is true.
	 */
	private boolean isInterrupt = true; // 长时间没有反应时，让用户可以退出请求
	/**
	 * At most one of these is true at a time. While one is set, loadData and mHandler serve the
	 * search or filter list instead of the tab lists.
	 */
	private boolean isSearchResult = false;
	private boolean isFilterResult = false;

	private String searchContent = "";
	/**
	 * Always 1, 2 or 3, one more than the pager position, and set in onPageSelected. It picks the
	 * list that search, filter and "no data" results go into.
	 */
	private int currentShowType = 1;

	private EditText searchInput; // 搜索框
	private Button doSearch, doClear; // 搜索按钮，清除按钮
	private ImageView btSearch; // 搜索弹出按钮
	private ImageView btFilterClose; // 筛选收起按钮
	private ImageView backBt; // 返回按钮
	private TextView filterCondition; // 显示筛选的条件
	private PopupShow popup; // 年级、科目筛选弹框

	private GetData data;
	private Animation animation1_2;// 页卡1 -> 页卡2 动画
	private Animation animation1_3;// 页卡1 -> 页卡3 动画
	private Animation animation2_1;// 页卡2 -> 页卡1 动画
	private Animation animation2_3;// 页卡2 -> 页卡3 动画
	private Animation animation3_1;// 页卡3 -> 页卡1 动画
	private Animation animation3_2;// 页卡3 -> 页卡2 动画

	public LinearLayout tabColumn; // 标签显示的行
	public LinearLayout searchColumn; // 搜索框显示的行
	public RelativeLayout filterColumn; // 筛选结果显示的行
	public ArrayList<String> gradeList;
	public ArrayList<String> courseList;
	public TextAdapter gradeAdapter;
	public TextAdapter courseAdapter;

	/**
	 * The chosen values are also used as indexes into gradeList and courseList when the filter is
	 * submitted.
	 */
	public int gradeChoice = -1; // 正数为选中，负数为没选中 同时表示当前传递id
	public int courseChoice = -1; // 正数为选中，负数为没选中 同时表示当前传递id

	/**
	 * Runs when the progress dialog's close control is pressed. Setting isInterrupt silences the
	 * worker in flight, and loadMoreUndone gives back the page number a "more" request had taken.
	 */
	private MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {
		@Override
		public void onCloseClick() {
			isInterrupt = true;
			loadMoreUndone();
		}
	};

	/**
	 * One listener serves every button and footer-less control of the screen, and it dispatches on
	 * the view id.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_detail: // 返回按钮
				finish();
				overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
				break;

			case R.id.bt_video_search: // 搜索按钮 弹出收起
				// Closing search clears both result modes first, so defaultListview and
				// loadIfNeverLoaded work on the tab lists.
				if (searchColumnFlag) {
					searchColumnFlag = false;
					isSearchResult = false;
					isFilterResult = false;
					retractSearch();
					tabColumn.setVisibility(View.VISIBLE);
					searchColumn.setVisibility(View.GONE);
					filterColumn.setVisibility(View.GONE);
					// 恢复原来默认的情况
					defaultListview();
					loadIfNeverLoaded();
				} else {
					searchColumnFlag = true;
					popSearch();
					searchColumn.setVisibility(View.VISIBLE);
					tabColumn.setVisibility(View.GONE);
					filterColumn.setVisibility(View.GONE);
				}
				break;

			case R.id.bt_video_filter: // 筛选按钮
				// The popup is built on the first filter tap and reused after that.
				if (popup == null) {
					popup = new PopupShow(VideoListActivity.this);
				}
				popup.initPopupWindowVideoFilter();
				break;

			case R.id.filter_cancel:
				popup.popupWindow.dismiss();
				break;

			case R.id.filter_submit: // 按年级、科目筛选
				// Both choices must be zero or more. For example, with a grade of 2 and a course
				// still at -1, only the toast is shown and nothing is fetched.
				if (gradeChoice < 0 || courseChoice < 0) {
					Toast.makeText(VideoListActivity.this, "请选择年级和科目！",
							Toast.LENGTH_SHORT).show();
				} else {
					popup.popupWindow.dismiss();
					isLoadMoreFilter = false;
					isFilterResult = true;
					isSearchResult = false;
					// A new empty list and page 1 make the handler treat the first page as a fresh
					// result (isLoadMoreFilter false) and bind it with fillToListview.
					videolistFilter = new ArrayList<VideoBean>();
					pageFilter = 1;
					filterCondition.setText(gradeList.get(gradeChoice) + "-"
							+ courseList.get(courseChoice));
					filterColumn.setVisibility(View.VISIBLE);
					tabColumn.setVisibility(View.GONE);
					searchColumn.setVisibility(View.GONE);
					defaultListview(); // 列表重新显示，之后由筛选结果替换
					showDialog(PROGRESS_DIALOG);
					// The worker reads pageFilter when it runs and sends both choices as the grade
					// and course ids.
					getDataForFilter(gradeChoice, courseChoice);
				}
				break;

			case R.id.bt_filter_close: // 筛选收起按钮
				isFilterResult = false;
				tabColumn.setVisibility(View.VISIBLE);
				searchColumn.setVisibility(View.GONE);
				filterColumn.setVisibility(View.GONE);
				// 恢复原来默认的情况
				defaultListview();
				loadIfNeverLoaded();
				break;

			case R.id.class_tab_intro: // 课程介绍按钮
				// Changing the item fires onPageSelected, which moves the cursor and may start a
				// load.
				mPager.setCurrentItem(0);
				break;

			case R.id.class_tab_hots: // 课程热搜按钮
				mPager.setCurrentItem(1);
				break;

			case R.id.class_tab_newest: // 最新按钮
				mPager.setCurrentItem(2);
				break;

			case R.id.button_input_clear_video_list: // 清空输入框
				searchInput.setText("");
				searchContent = "";
				break;

			case R.id.button_search_video_list: // 发送搜索结果
				searchContent = searchInput.getText().toString().trim();
				// The input is trimmed, so text made only of spaces also gets the toast.
				if (searchContent == null || "".equals(searchContent)) {
					Toast.makeText(VideoListActivity.this,
							"请输入您查找的字符！", Toast.LENGTH_SHORT).show();
				} else {
					isLoadMoreSearch = false;
					isSearchResult = true;
					isFilterResult = false;
					videolistSearch = null;
					videolistSearch = new ArrayList<VideoBean>();
					// Results go into the tab on screen, so that tab's no-result image is hidden
					// and its list shown before the request.
					switch (currentShowType) {
					case 1:
						introNoResult.setVisibility(View.GONE);
						introList.setVisibility(View.VISIBLE);
						break;
					case 2:
						hotsNoResult.setVisibility(View.GONE);
						hotsList.setVisibility(View.VISIBLE);
						break;
					case 3:
						newestNoResult.setVisibility(View.GONE);
						newestList.setVisibility(View.VISIBLE);
						break;
					}
					pageSearch = 1;
					showDialog(PROGRESS_DIALOG);
					getDataForSearch(searchContent);
				}
				break;

			}
		}
	};

	// 设置滑动和点击切换
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			System.out.println("onPageScrollStateChanged......" + state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			System.out.println("onPageScrolled......" + position + "   " + positionOffset
					+ "   " + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int item) {
			System.out.println("onPageSelected......" + item);
			System.out.println("item = " + beforePagePosition);
			switch (item) {
			case 0:// 当前是页面0
				if (2 == beforePagePosition) {
					cursor.startAnimation(animation3_1);
				} else {
					cursor.startAnimation(animation2_1);
				}
				currentShowType = 1;
				if (videolistIntro == null && !isFilterResult && !isSearchResult) { // 避免切换页面反复加载数据
					showDialog(PROGRESS_DIALOG);
					loadData(currentShowType);
				}
				break;
			case 1:// 当前是页面1
				if (2 == beforePagePosition) {
					cursor.startAnimation(animation3_2);
				} else {
					cursor.startAnimation(animation1_2);
				}
				currentShowType = 2;
				if (videolistHots == null && !isFilterResult && !isSearchResult) { // 避免切换页面反复加载数据
					showDialog(PROGRESS_DIALOG);
					loadData(currentShowType);
				}
				break;
			case 2:// 当前是页面2
				if (beforePagePosition == 0) {
					cursor.startAnimation(animation1_3);
				} else {
					cursor.startAnimation(animation2_3);
				}
				currentShowType = 3;
				if (videolistNewest == null && !isFilterResult && !isSearchResult) { // 避免切换页面反复加载数据
					showDialog(PROGRESS_DIALOG);
					loadData(currentShowType);
				}
				break;
			}
			// Stored only after the animation choice, which needs the previous position.
			beforePagePosition = item;
		}

	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is visible only while the input holds text.
			if (!"".equals(searchInput.getText().toString())) {
				doClear.setVisibility(View.VISIBLE);
			} else {
				doClear.setVisibility(View.INVISIBLE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are found and built before initData runs, because initData starts the first load,
		// and its handler fills introList and toggles footers.
		setContentView(R.layout.layout_video_list);

		// 初始化ImageView
		InitImageView();

		// 初始化ViewPager
		InitViewPager();

		backBt = (ImageView) findViewById(R.id.back_detail);
		btSearch = (ImageView) findViewById(R.id.bt_video_search);
		btFilterClose = (ImageView) findViewById(R.id.bt_filter_close);
		doClear = (Button) findViewById(R.id.button_input_clear_video_list);
		doSearch = (Button) findViewById(R.id.button_search_video_list);
		searchInput = (EditText) findViewById(R.id.search_input_video_list);

		tabIntro = (TextView) findViewById(R.id.class_tab_intro);
		tabHots = (TextView) findViewById(R.id.class_tab_hots);
		tabNewest = (TextView) findViewById(R.id.class_tab_newest);
		filterCondition = (TextView) findViewById(R.id.filter_condition);

		tabColumn = (LinearLayout) findViewById(R.id.video_list_tab_row_layout);
		searchColumn = (LinearLayout) findViewById(R.id.video_list_search_row_layout);
		filterColumn = (RelativeLayout) findViewById(R.id.video_list_filter_row_layout);

		btSearch.setOnClickListener(mOnClickListener); // 搜索按钮
		backBt.setOnClickListener(mOnClickListener); // 后退按钮
		btFilterClose.setOnClickListener(mOnClickListener);// 收起按钮
		findViewById(R.id.bt_video_filter).setOnClickListener(mOnClickListener); // 筛选按钮

		tabIntro.setOnClickListener(mOnClickListener); // 首页课程介绍
		tabHots.setOnClickListener(mOnClickListener); // 首页课程热搜
		tabNewest.setOnClickListener(mOnClickListener); // 首页最新课程

		doSearch.setOnClickListener(mOnClickListener);
		doClear.setOnClickListener(mOnClickListener);
		searchInput.addTextChangedListener(mTextWatcher);

		// 控制滑动的速度
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new AccelerateDecelerateInterpolator());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// The first load of tab 1 starts here, before the network prompt below, so it runs while
		// that prompt is showing.
		initData();

		/** 在非WIFI状态时，提示用户，按是继续显示，按否结束 */
		if (!HttpUtil.isWIFIConnect(VideoListActivity.this)) {
			new AlertDialog.Builder(VideoListActivity.this)
					.setMessage(
							"即将通过运营商网络访问好爸妈，所产生的一切资费由运营商收取，建议使用无线网络以节约流量费！")
					.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							overridePendingTransition(R.anim.zaker_no_fade,
									R.anim.up_out);
						}

					}).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity's managed-dialog mechanism builds this once per id and reuses it on later
		// showDialog calls, so these listeners are set only once.
		MyProgressDialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// On the first press of Back (repeat count 0), the dialog is dismissed, later
					// posts are silenced and a pending "more" is undone. Returning false leaves
					// the key to normal dialog handling as well.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						isInterrupt = true; // 点击取消时中断线程
						loadMoreUndone();
					}
					return false;
				}

			});
			dialog.setCloseListener(mOnCloseListener);
			break;
		}
		return dialog;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes this screen with the exit animation, instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("KEYCODE_BACK DOWN!");
			finish();
			overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initData() {
		data = new GetData(this);
		// initCourseData runs here while gradeChoice is still -1.
		gradeList = DemoData.initGrade();
		gradeAdapter = new TextAdapter(this, gradeList, TextAdapter.GRADE_LIST, TextAdapter.VIDEO_LIST_ACTIVITY);
		initCourseData();
		
		// 初次进入获取数据
		showDialog(PROGRESS_DIALOG);
		loadData(1);
	}

	public void initCourseData() {
		// Rebuilds courseList and a new courseAdapter for the current gradeChoice.
		courseList = DemoData.initCourse(gradeChoice);
		courseAdapter = new TextAdapter(this, courseList, TextAdapter.COURSE_LIST, TextAdapter.VIDEO_LIST_ACTIVITY);
	}

	/**
	 * 功能说明：加载数据
	 * 
	 * @param typeId
	 */
	private void loadData(int typeId) {
		// In search or filter mode typeId is ignored and the next page of that result is fetched.
		// For example, pageSearch 1 becomes 2, and mHandler appends the result because
		// isLoadMoreSearch is now true.
		if (isSearchResult) { // 搜索情况下
			isLoadMoreSearch = true;
			pageSearch++;
			getDataForSearch(searchContent);
		} else if (isFilterResult) { // 筛选情况下
			isLoadMoreFilter = true;
			pageFilter ++;
			getDataForFilter(gradeChoice, courseChoice);
		} else {
			// typeId 1, 2 and 3 are the intro, hots and newest tabs. Any other value fetches
			// nothing.
			switch (typeId) {
			case 1:
				introNoResult.setVisibility(View.GONE);
				introList.setVisibility(View.VISIBLE);
				if (introAdapter == null) {
					introAdapter = new VideoAdapter(this);
				}
				// A null list means the tab has never loaded. In that case page 1 is fetched, and
				// the handler makes that page the tab's list and hands it to the adapter, so a
				// cancelled or failed first load leaves the list null and the tab loads again
				// when shown. Otherwise the page number is advanced and the handler appends the
				// new items to the same list and calls notifyDataSetChanged.
				if (videolistIntro == null) {
					isLoadMoreIntro = false;
				} else {
					isLoadMoreIntro = true;
					pageIntro++;
				}
				getDataForType(pageIntro, typeId);
				break;
			case 2:
				hotsNoResult.setVisibility(View.GONE);
				hotsList.setVisibility(View.VISIBLE);
				if (hotsAdapter == null) {
					hotsAdapter = new VideoAdapter(this);
				}
				if (videolistHots == null) {
					isLoadMoreHots = false;
				} else {
					isLoadMoreHots = true;
					pageHots++;
				}
				getDataForType(pageHots, typeId);
				break;
			case 3:
				newestNoResult.setVisibility(View.GONE);
				newestList.setVisibility(View.VISIBLE);
				if (newestAdapter == null) {
					newestAdapter = new VideoAdapter(this);
				}
				if (videolistNewest == null) {
					isLoadMoreNewest = false;
				} else {
					isLoadMoreNewest = true;
					pageNewest++;
				}
				getDataForType(pageNewest, typeId);
				break;
			default:

			}
		}

	}

	/**
	 * 功能说明：分页获取视频课程的列表数据
	 * 
	 * @param currentPage
	 * @param typeId
	 */
	private void getDataForType(final int currentPage, final int typeId) {
		// Cleared before the thread starts, so this request's posts go through unless the user
		// cancels in the meantime.
		isInterrupt = false;
		// Each call starts its own thread. isInterrupt only decides whether its outcome reaches
		// mHandler.
		Thread t = new Thread() {
			@Override
			public void run() {
				if (data == null) {
					data = new GetData(VideoListActivity.this);
				}
				// Tab data comes LOAD_COUNT (20) items per page, while search and filter request
				// 5. Items are parsed on this worker thread into a page of their own, which the
				// LOAD_SUCCESS message hands to mHandler to add to the tab's list.
				JSONObject obj = data.getVideoList(currentPage, LOAD_COUNT,
						typeId, null, null, null);
				// A null response posts LOAD_STATE_ERROR, a resultCode other than "200" posts
				// LOAD_SERVER_ERROR, and an empty returnList posts LOAD_SERVER_NODATA.
				if (obj != null) {
					ArrayList<VideoBean> page = new ArrayList<VideoBean>();
					try {
						String resCode = (String) obj.get("resultCode"); // 请求状态
						if (!"200".equals(resCode)) {
							if (!isInterrupt) {
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}
						} else {
							// Each request thread reads its own array.
							JSONArray videoArray = (JSONArray) obj.get("returnList"); // 数据列表
							if (videoArray != null
									&& videoArray.length() != 0) {
								// 获取总页数
								if (1 == typeId) {
									totalPageIntro = Integer.parseInt((String) obj
											.get("totalPage"));
								}
								if (2 == typeId) {
									totalPageHots = Integer.parseInt((String) obj
											.get("totalPage"));
								}
								if (3 == typeId) {
									totalPageNewest = Integer.parseInt((String) obj
											.get("totalPage"));
								}

								for (int i = 0; i < videoArray.length(); i++) {
									// 此处写解析JSON出来 并更新到UI上
									VideoBean item = parseJSONObj(videoArray
											.getJSONObject(i));
									page.add(item);
								}
							} else {
								if (!isInterrupt) {
									mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
								}
							}
						}
						if (!isInterrupt) {
							// typeId goes in arg1, so mHandler adds the page to the tab that asked
							// for it even if the user has swiped to another tab meanwhile.
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_SUCCESS, typeId, 0, page));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (!isInterrupt) {
							mHandler.sendEmptyMessage(LOAD_FAILD);
						}
					}
				} else {
					if (!isInterrupt) {
						mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
					}
				}

			}
		};
		t.start();

	}

	/**
	 * 功能说明：分页获取视频课程的筛选数据
	 * 
	 * @param spartId
	 * @param courseId
	 */
	private void getDataForFilter(final int spartId, final int courseId) {
		isInterrupt = false;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (data == null) {
					data = new GetData(VideoListActivity.this);
				}
				// The filter request sends no type and no keyword, only the grade and course ids.
				// pageFilter is read when the thread runs, after loadData or the submit handler
				// has set it.
				JSONObject obj = data.getVideoList(pageFilter, 5, null, spartId,
						courseId, null);
				if (obj != null) {
					ArrayList<VideoBean> page = new ArrayList<VideoBean>();
					try {
						String resCode = (String) obj.get("resultCode"); // 请求状态
						if (!"200".equals(resCode)) {
							if (!isInterrupt) {
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}
						} else {
							JSONArray videoArray = (JSONArray) obj.get("returnList"); // 数据列表
							if (videoArray != null
									&& videoArray.length() != 0) {
								// 获取总页数
								totalPageFilter = Integer.parseInt((String) obj
										.get("totalPage"));
								for (int i = 0; i < videoArray.length(); i++) {
									// 此处写解析JSON出来 并更新到UI上
									VideoBean item = parseJSONObj(videoArray
											.getJSONObject(i));
									page.add(item);
								}
							} else {
								if (!isInterrupt) {
									mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
								}
							}
						}
						if (!isInterrupt) {
							// No arg1 is sent here: mHandler places the page using isFilterResult
							// and currentShowType.
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_SUCCESS, page));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (!isInterrupt) {
							mHandler.sendEmptyMessage(LOAD_FAILD);
						}
					}
				} else {
					if (!isInterrupt) {
						mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
					}
				}

			}
		};
		t.start();

	}

	/**
	 * 功能说明：根据搜索条件分页获取视频课程信息
	 * 
	 * @param qstKey
	 */
	private void getDataForSearch(final String qstKey) {
		isInterrupt = false;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (data == null) {
					data = new GetData(VideoListActivity.this);
				}
				// The search request sends only the keyword, with no type, grade or course.
				// pageSearch is read when the thread runs.
				JSONObject obj = data.getVideoList(pageSearch, 5,
						null, null, null, qstKey);
				if (obj != null) {
					ArrayList<VideoBean> page = new ArrayList<VideoBean>();
					try {
						String resCode = (String) obj.get("resultCode"); // 请求状态
						if (!"200".equals(resCode)) {
							if (!isInterrupt) {
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}
						} else {
							JSONArray videoArray = (JSONArray) obj.get("returnList"); // 数据列表
							if (videoArray != null
									&& videoArray.length() != 0) {
								// 获取总页数
								totalPageSearch = Integer.parseInt((String) obj
										.get("totalPage"));
								for (int i = 0; i < videoArray.length(); i++) {
									// 此处写解析JSON出来 并更新到UI上
									VideoBean item = parseJSONObj(videoArray
											.getJSONObject(i));
									page.add(item);
								}
							} else {
								if (!isInterrupt) {
									mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
								}
							}
						}
						if (!isInterrupt) {
							// As with the filter, mHandler places this page using isSearchResult
							// and the tab on screen.
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_SUCCESS, page));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (!isInterrupt) {
							mHandler.sendEmptyMessage(LOAD_FAILD);
						}
					}
				} else {
					if (!isInterrupt) {
						mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
					}
				}

			}
		};
		t.start();

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		// Each tab's slot is a third of the screen, and offset spreads the slack around the cursor
		// image. For example, with a 720 px screen and a 60 px image, offset = (240 - 60) / 3 = 60
		// and oneX = 60 * 3 + 60 = 240, so tab 2 begins at 240 and tab 3 at 480.
		cursor = (ImageView) findViewById(R.id.cursor_img);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.xiahuaxian)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 3;// 计算偏移量
		oneX = offset * 3 + bmpW;
		animation1_2 = new TranslateAnimation(offset, oneX, 0, 0);
		animation1_3 = new TranslateAnimation(offset, oneX * 2, 0, 0);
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
	 * 初始化ViewPager组件
	 */
	private void InitViewPager() {
		// The same layout is inflated three times, so each tab gets its own no-result image,
		// ListView and footer. The tag names each list.
		mPager = (ViewPager) findViewById(R.id.video_vpager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		RelativeLayout layoutIntro = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);
		RelativeLayout layoutHots = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);
		RelativeLayout layoutNewest = (RelativeLayout) mInflater.inflate(
				R.layout.layout_hava_more_list_video, null);

		introNoResult = (ImageView) layoutIntro
				.findViewById(R.id.favorited_no_result);
		introList = (ListView) layoutIntro.findViewById(R.id.have_more_list);
		moreIntro = new MyListViewFooter(this);
		moreIntroID = moreIntro.getId();
		// The footer is added before any setAdapter call, which older ListView versions require.
		introList.addFooterView(moreIntro);
		introList.setTag("intro");

		hotsNoResult = (ImageView) layoutHots
				.findViewById(R.id.favorited_no_result);
		hotsList = (ListView) layoutHots.findViewById(R.id.have_more_list);
		moreHots = new MyListViewFooter(this);
		moreHotsID = moreHots.getId();
		hotsList.addFooterView(moreHots);
		hotsList.setTag("hots");

		newestNoResult = (ImageView) layoutNewest
				.findViewById(R.id.favorited_no_result);
		newestList = (ListView) layoutNewest.findViewById(R.id.have_more_list);
		moreNewest = new MyListViewFooter(this);
		moreNewestID = moreNewest.getId();
		newestList.addFooterView(moreNewest);
		newestList.setTag("newest");

		listViews.add(layoutIntro);
		listViews.add(layoutHots);
		listViews.add(layoutNewest);

		// A search or filter result may be shown on a tab that has never loaded, so each tab has
		// its adapter from the start.
		introAdapter = new VideoAdapter(this);
		hotsAdapter = new VideoAdapter(this);
		newestAdapter = new VideoAdapter(this);

		// Tapping a footer shows its loading state, and after 2000 ms loads the next page for
		// currentShowType in whatever mode is active, not for the list that owns the footer.
		moreIntro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreIntro.setState(MyListViewFooter.STATE_LOADING);
				// The Handler is created on the UI thread, so the delayed runnable also runs there
				// and can show the dialog.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialog(PROGRESS_DIALOG);
						loadData(currentShowType);
					}
				}, 2000);
			}
		});

		moreHots.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreHots.setState(MyListViewFooter.STATE_LOADING);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialog(PROGRESS_DIALOG);
						loadData(currentShowType);
					}
				}, 2000);
			}
		});

		moreNewest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreNewest.setState(MyListViewFooter.STATE_LOADING);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialog(PROGRESS_DIALOG);
						loadData(currentShowType);
					}
				}, 2000);
			}
		});

		// The listener is attached after setCurrentItem(0), so that call starts no animation or
		// load. initData loads tab 1 instead.
		PagerAdapter adapter = new VideolistPageAdapter();
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	public void retractSearch() {
		// Swaps the search button icon back to its closed look. popSearch sets the open look.
		btSearch.setImageResource(R.drawable.btn_video_search);
	}

	public void popSearch() {
		btSearch.setImageResource(R.drawable.btn_video_search_link);
	}

	/**
	 * 功能说明：填到列表项的具体方法
	 * 
	 * @param listView
	 * @param adapter
	 * @param videolist
	 */
	private void fillToListview(ListView listView, VideoAdapter adapter,
			ArrayList<VideoBean> videolist) {
		// setAdapter rebinds the whole list each time. A "more" page uses notifyDataSetChanged on
		// the same list instead, so the rows already shown stay in place.
		listView.refreshDrawableState();
		adapter.setList(videolist);
		listView.setAdapter(adapter);
	}

	/**
	 * A "more" that was cancelled or failed brought no page: its page number goes back, so the
	 * same page is asked for next time, and the footer of the tab on screen offers it again.
	 */
	private void loadMoreUndone() {
		if (isSearchResult) {
			if (isLoadMoreSearch) {
				pageSearch--;
			}
		} else if (isFilterResult) {
			if (isLoadMoreFilter) {
				pageFilter--;
			}
		} else if (1 == currentShowType && isLoadMoreIntro) {
			pageIntro--;
		} else if (2 == currentShowType && isLoadMoreHots) {
			pageHots--;
		} else if (3 == currentShowType && isLoadMoreNewest) {
			pageNewest--;
		}
		// All three footers go back to normal, because a footer on any tab may still be in its
		// loading state.
		moreIntro.setState(MyListViewFooter.STATE_NORMAL);
		moreHots.setState(MyListViewFooter.STATE_NORMAL);
		moreNewest.setState(MyListViewFooter.STATE_NORMAL);
	}

	/**
	 * A tab first shown while a search or filter result was on screen has not loaded its own
	 * list: it loads it now that the result is closed, as it would have when shown.
	 */
	private void loadIfNeverLoaded() {
		// Picks the list of the tab on screen. Any value other than 1 or 2 tests the newest list.
		if ((1 == currentShowType ? videolistIntro
				: 2 == currentShowType ? videolistHots : videolistNewest) == null) {
			showDialog(PROGRESS_DIALOG);
			loadData(currentShowType);
		}
	}

	/**
	 * 功能说明：恢复默认状态
	 */
	private void defaultListview() {
		// Only tabs that have loaded are rebound to their own list and footer. A tab whose list is
		// null is left unchanged here.
		if (videolistIntro != null) {
			introNoResult.setVisibility(View.GONE);
			introList.setVisibility(View.VISIBLE);
			fillToListview(introList, introAdapter, videolistIntro);
			// For example, pageIntro 3 of totalPageIntro 3 hides the footer, while 2 of 3 shows it
			// in its normal state.
			if (pageIntro < totalPageIntro) {
				moreIntro.setVisibility(View.VISIBLE);
				moreIntro.setState(MyListViewFooter.STATE_NORMAL);
			} else {
				moreIntro.setVisibility(View.GONE);
			}
		}
		if (videolistHots != null) {
			hotsNoResult.setVisibility(View.GONE);
			hotsList.setVisibility(View.VISIBLE);
			fillToListview(hotsList, hotsAdapter, videolistHots);
			if (pageHots < totalPageHots) {
				moreHots.setVisibility(View.VISIBLE);
				moreHots.setState(MyListViewFooter.STATE_NORMAL);
			} else {
				moreHots.setVisibility(View.GONE);
			}
		}
		if (videolistNewest != null) {
			newestNoResult.setVisibility(View.GONE);
			newestList.setVisibility(View.VISIBLE);
			fillToListview(newestList, newestAdapter, videolistNewest);
			if (pageNewest < totalPageNewest) {
				moreNewest.setVisibility(View.VISIBLE);
				moreNewest.setState(MyListViewFooter.STATE_NORMAL);
			} else {
				moreNewest.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 控制页面切换的分页适配器
	 */
	class VideolistPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}

	}

	/**
	 * 数据加载情况控制
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// Every outcome dismisses the progress dialog, since each request is started right
				// after showDialog.
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				// The page the request parsed joins its list here, on the UI thread.
				ArrayList<VideoBean> page = (ArrayList<VideoBean>) msg.obj;
				// The page is appended to the search list. The first page binds that list to the
				// visible tab's adapter, and later pages only notify it.
				if (isSearchResult) { // 搜索结果情况下
					videolistSearch.addAll(page);
					switch (currentShowType) {
					case 1:
						if (!isLoadMoreSearch) {
							fillToListview(introList, introAdapter,
									videolistSearch);
						} else {
							introAdapter.notifyDataSetChanged();
						}
						// The footer stays while pageSearch is below totalPageSearch. For example,
						// page 2 of 4 keeps it, and page 4 of 4 hides it.
						if (pageSearch < totalPageSearch) {
							moreIntro.setVisibility(View.VISIBLE);
							moreIntro.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreIntro.setVisibility(View.GONE);
						}
						break;
					case 2:
						if (!isLoadMoreSearch) {
							fillToListview(hotsList, hotsAdapter,
									videolistSearch);
						} else {
							hotsAdapter.notifyDataSetChanged();
						}
						if (pageSearch < totalPageSearch) {
							moreHots.setVisibility(View.VISIBLE);
							moreHots.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreHots.setVisibility(View.GONE);
						}
						break;
					case 3:
						if (!isLoadMoreSearch) {
							fillToListview(newestList, newestAdapter,
									videolistSearch);
						} else {
							newestAdapter.notifyDataSetChanged();
						}
						if (pageSearch < totalPageSearch) {
							moreNewest.setVisibility(View.VISIBLE);
							moreNewest.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreNewest.setVisibility(View.GONE);
						}
						break;
					}
				} else if (isFilterResult) { // 筛选结果情况下
					// Same as the search branch, but on videolistFilter with pageFilter and
					// totalPageFilter.
					videolistFilter.addAll(page);
					switch (currentShowType) {
					case 1:
						if (!isLoadMoreFilter) {
							fillToListview(introList, introAdapter,
									videolistFilter);
						} else {
							introAdapter.notifyDataSetChanged();
						}
						if (pageFilter < totalPageFilter) {
							moreIntro.setVisibility(View.VISIBLE);
							moreIntro.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreIntro.setVisibility(View.GONE);
						}
						break;
					case 2:
						if (!isLoadMoreFilter) {
							fillToListview(hotsList, hotsAdapter,
									videolistFilter);
						} else {
							hotsAdapter.notifyDataSetChanged();
						}
						if (pageFilter < totalPageFilter) {
							moreHots.setVisibility(View.VISIBLE);
							moreHots.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreHots.setVisibility(View.GONE);
						}
						break;
					case 3:
						if (!isLoadMoreFilter) {
							fillToListview(newestList, newestAdapter,
									videolistFilter);
						} else {
							newestAdapter.notifyDataSetChanged();
						}
						if (pageFilter < totalPageFilter) {
							moreNewest.setVisibility(View.VISIBLE);
							moreNewest.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreNewest.setVisibility(View.GONE);
						}
						break;
					}
				} else { // 普通情况
					// A tab's page goes to the tab that asked for it (arg1 is its type).
					switch (msg.arg1) {
					case 1:
						// For a first page, the new page becomes the tab's list. That makes the
						// list non-null, so later selections of this tab do not load again.
						if (!isLoadMoreIntro) {
							videolistIntro = page;
							fillToListview(introList, introAdapter,
									videolistIntro);
						} else {
							videolistIntro.addAll(page);
							introAdapter.notifyDataSetChanged();
						}
						// In tab mode the footer is only set back to normal while pages remain,
						// and hidden once the last page has arrived.
						if (pageIntro < totalPageIntro) {
							moreIntro.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreIntro.setVisibility(View.GONE);
						}
						break;
					case 2:
						if (!isLoadMoreHots) {
							videolistHots = page;
							fillToListview(hotsList, hotsAdapter, videolistHots);
						} else {
							videolistHots.addAll(page);
							hotsAdapter.notifyDataSetChanged();
						}
						if (pageHots < totalPageHots) {
							moreHots.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreHots.setVisibility(View.GONE);
						}
						break;
					case 3:
						if (!isLoadMoreNewest) {
							videolistNewest = page;
							fillToListview(newestList, newestAdapter,
									videolistNewest);
						} else {
							videolistNewest.addAll(page);
							newestAdapter.notifyDataSetChanged();
						}
						if (pageNewest < totalPageNewest) {
							moreNewest.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreNewest.setVisibility(View.GONE);
						}
						break;
					}
				}
				break;
			// With no break, LOAD_FAILD goes on into the LOAD_STATE_ERROR steps, so both roll back
			// a "more" and show the network toast.
			case LOAD_FAILD:
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
			case LOAD_STATE_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				loadMoreUndone();
				Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			// The server answered with a code other than "200". The counter is rolled back, so a
			// retry asks for the same page.
			case LOAD_SERVER_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				loadMoreUndone();
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			// The tab on screen swaps its list for the no-result image. loadData and the search
			// submit undo this before their next request.
			case LOAD_SERVER_NODATA:
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				switch (currentShowType) {
				case 1:
					introNoResult.setVisibility(View.VISIBLE);
					introList.setVisibility(View.GONE);
					break;
				case 2:
					hotsNoResult.setVisibility(View.VISIBLE);
					hotsList.setVisibility(View.GONE);
					break;
				case 3:
					newestNoResult.setVisibility(View.VISIBLE);
					newestList.setVisibility(View.GONE);
					break;
				}
				break;
			// Only clears isInterrupt and changes nothing on screen.
			case DATA_RELOAD:
				isInterrupt = false;
				break;
			}
		}
	};

	/**
	 * 功能说明：将JSON对象转化为VideoBean类
	 * 
	 * @param obj
	 * @return
	 * @throws NumberFormatException
	 * @throws JSONException
	 */
	private static VideoBean parseJSONObj(JSONObject obj)
			throws NumberFormatException, JSONException {
		// Every value is read with get and cast to String, so id must arrive as a string of
		// digits. A missing key throws JSONException, which the calling worker turns into
		// LOAD_FAILD.
		VideoBean item = new VideoBean();
		item.setId(Integer.parseInt((String) obj.get("id")));
		item.setName((String) obj.get("title"));
		item.setGrade((String) obj.get("grade"));
		item.setSubject((String) obj.get("course"));
		item.setDesc((String) obj.get("describe"));
		item.setSpeaker((String) obj.get("speaker"));
		item.setSchoolName((String) obj.get("school"));
		item.setImgUrl((String) obj.get("screenshotImg"));
		item.setLinkUrl((String) obj.get("addrLink"));
		return item;
	}

}
