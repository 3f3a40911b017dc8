/*
 * Shows the signed-in user's questions in a two-tab pager, loading each tab page by page from the
 * server. Each request runs on a worker thread through getDataFromNet, which posts a result
 * message tagged with its tab and first-load flag to the main-thread handler. The handler then
 * fills or extends that tab's list, or gives back the page number on a failed load-more. Scroll
 * and load-more callbacks from MyPagerAdapter move the page counters. Tab switches and a
 * changed-data result from the detail screen decide which tab is reloaded, and the dialog, close
 * button and back key set isInterrupt so a pending reply is dropped.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.po.MyPagerAdapter;
import com.qualatec.po.QuestionItem;
import com.qualatec.po.QuestionsAdapter;
import com.qualatec.view.FixedSpeedScroller;
import com.qualatec.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问列表，分两个页卡分页加载
 */
public class MyQuestionListActivity extends SetTitleBarActivity implements
		SetTitleBarActivity.AddTitleBarClick, MyPagerAdapter.addDataLisener,
		MyProgressDialog.OnCloseListener {
	/**
	 * Message codes and activity result codes share values (0 and 1) because they are only
	 * compared in separate switches, handleMessage and onActivityResult.
	 */
	private final static int PROGRESS_DIALOG = -1; // 进度弹出框
	private final static int SERVER_NODATA = 0; // 请求数据内容为空
	private final static int BACK_DEFAIL = 0; // 详情页返回，数据未改变
	private final static int STATE_FINISH_MY = 1; // 请求列表成功
	private final static int BACK_CHANGE_DATA = 1; // 在详情页中改变问答数据
	private final static int STATE_FINISH_PAR = 3; // 请求列表成功
	private static final int STATE_ERROR = -2; // 加载异常
	private static final int SERVER_ERROR = -3; // 服务器异常

	/**
	 * Sent to the server as the page size, so each page asks for up to 20 questions.
	 */
	private static final int LOAD_COUNT = 20; // 分页加载每页数量

	private GetData data;
	private List<QuestionItem> questionsList;
	private QuestionsAdapter aAdapter_my;
	private QuestionsAdapter aAdapter_par;
	private ListView list_my;
	private ListView list_par;
	private RelativeLayout load_btn_my;
	private RelativeLayout load_btn_par;
	private boolean isInterrupt;
	private ImageView cursor;// 动画图片
	private TextView tabMy, tabPar;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	/**
	 * Page counters start at 1, are advanced by onLoadMoreClick before a request, and are reset to
	 * 1 when the detail screen reports a change.
	 */
	private int currentPage_my = 1;
	private int currentPage_par = 1;
	private int totalPage_my = 1;
	private int totalPage_par = 1;
	/**
	 * Saved by onLoadMoreClick so a paging result is appended to the list that asked for it.
	 */
	private ListView listViewFromAdapter;
	private RelativeLayout loadBtnFromAdapter;
	/**
	 * Tab number as the server request type: onPageSelected stores the page index plus one, so
	 * page 0 becomes 1.
	 */
	private int positionMyOrPar = 1; // 当前页卡，1:第一页，2:第二页

	private Integer uid;// 用户id

	/**
	 * 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContent(R.layout.layout_myquestion);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		super.setBtnText("我要提问");
		super.initTitleBar(true, "我的提问", 0);
		Intent in = getIntent();
		// Falls back to 0 when the caller passed no user id.
		uid = in.getIntExtra("user_id", 0);
		aAdapter_my = new QuestionsAdapter(MyQuestionListActivity.this,
				"MyQuestionListActivity", false);
		aAdapter_par = new QuestionsAdapter(MyQuestionListActivity.this,
				"MyQuestionListActivity", false);
		// Must run before InitViewPager, whose page listener starts the cursor animations built
		// here.
		InitImageView();
		InitTextView();
		InitViewPager();
		try {
			// Swaps the pager's private scroller for FixedSpeedScroller through reflection; if the
			// field is missing or cannot be set, the exceptions are ignored and the pager keeps
			// its default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new AccelerateDecelerateInterpolator());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 初始化头标
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory
				.decodeResource(getResources(), R.drawable.xiahuaxian)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the underline in the first half of the screen; for a 720-pixel screen and a
		// 120-pixel image, offset = (360 - 120) / 2 = 120.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		// One tab width: 120 * 2 + 120 = 360 in the example, so the cursor slides exactly half the
		// screen.
		oneX = offset * 2 + bmpW;
		animation1 = new TranslateAnimation(oneX, 0, 0, 0);
		animation2 = new TranslateAnimation(0, oneX, 0, 0);
		animation1.setFillAfter(true);// True:图片停在动画结束位置
		animation1.setDuration(300);
		animation2.setFillAfter(true);
		animation2.setDuration(300);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		RelativeLayout layout01 = (RelativeLayout) mInflater.inflate(
				R.layout.question_list_my, null);
		RelativeLayout layout02 = (RelativeLayout) mInflater.inflate(
				R.layout.question_list_par, null);
		list_my = (ListView) layout01.findViewById(R.id.questions_list_my);
		list_par = (ListView) layout02.findViewById(R.id.questions_list_par);
		load_btn_my = (RelativeLayout) layout01
				.findViewById(R.id.more_questions_list_my);
		load_btn_par = (RelativeLayout) layout02
				.findViewById(R.id.more_questions_list_par);
		listViews.add(layout01);
		listViews.add(layout02);
		MyPagerAdapter adapter = new MyPagerAdapter(listViews,
				MyQuestionListActivity.this);
		adapter.setListener(this);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Loads the first tab right away; isListOne starts true, so returning to that tab does not
		// reload it.
		getDataFromNet(1, true);
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		tabMy = (TextView) findViewById(R.id.myquestion_text01);
		tabPar = (TextView) findViewById(R.id.myquestion_text02);
		tabMy.setOnClickListener(new MyOnClickListener(0));
		tabPar.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Tab labels only move the pager; the cursor animation and any load happen in
	 * MyOnPageChangeListener.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 生成进度弹框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than PROGRESS_DIALOG yields null.
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			MyProgressDialog progressDialog = new MyProgressDialog(this,
					R.style.CustomProgressDialog);
			progressDialog.setCloseListener(this);
			// Every dismissal sets isInterrupt, including the handler's own dismissDialog after a
			// result; getDataFromNet clears it again before each request.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isInterrupt = true;
				}
			});
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * 请求数据
	 * 
	 * @param FirstLoad
	 *            true是第一次进入界面时的加载 false是分页加载
	 */
	private void getDataFromNet(final Integer type, final boolean FirstLoad) {
		showDialog(PROGRESS_DIALOG);
		isInterrupt = false;
		Thread thread = new Thread() {
			/**
			 * Every message of this request carries its own type (arg1), first-load flag (arg2)
			 * and rows (obj), so a second request started before this one returns cannot change
			 * how this result is applied.
			 */
			private void send(int what, List rows) {
				handler.obtainMessage(what, type, FirstLoad ? 1 : 0, rows).sendToTarget();
			}

			// The page number is read when the request is built on this thread, after the caller
			// has already advanced it for load-more.
			public void run() {
				if (data == null) {
					data = new GetData(MyQuestionListActivity.this);
				}
				JSONObject obj = null;
				try {
					if (type == 1) {
						obj = data.getMyQuestionList(currentPage_my, LOAD_COUNT,
								"", type, uid);
					} else if (type == 2) {
						obj = data.getMyQuestionList(currentPage_par,
								LOAD_COUNT, "", type, uid);
					}
					// A reply that arrives after the dialog was closed or the back key was pressed
					// is discarded without a message.
					if (isInterrupt) {
						return;
					}
					if (obj == null) {
						send(STATE_ERROR, null);
					} else {
						// The result code is compared as a string, so a numeric 200 in the JSON
						// would be treated as a server error.
						if ("200".equals(obj.getString("resultCode"))) {
							JSONArray questionsArray = (JSONArray) obj
									.get("returnList");
							// totalPage is read only when rows came back; on an empty page the
							// handler gives back the page number a load-more advanced.
							if (questionsArray.length() == 0) {
								send(SERVER_NODATA, null);
							} else {
								if (type == 1) {
									totalPage_my = obj.getInt("totalPage");
									send(STATE_FINISH_MY, changeArrayToList(questionsArray));
								} else {
									totalPage_par = obj.getInt("totalPage");
									send(STATE_FINISH_PAR, changeArrayToList(questionsArray));
								}
							}
						} else {
							send(SERVER_ERROR, null);
						}
					}
				} catch (JSONException e) {
					if (!isInterrupt) {
						send(SERVER_ERROR, null);
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 消息机制
	 */
	private final Handler handler = new Handler() {
		// Created on the main thread, so list and dialog updates here run on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVER_NODATA:
				Toast.makeText(getApplicationContext(), "服务器没有数据",
						Toast.LENGTH_SHORT).show();
				dismissDialog(PROGRESS_DIALOG);
				undoLoadMore(msg);
				break;
			case STATE_FINISH_PAR:
				dismissDialog(PROGRESS_DIALOG);
				// First load replaces the tab's list; paging appends to the list view saved by
				// onLoadMoreClick and hides its button.
				if (msg.arg2 == 1) {
					aAdapter_par.setList((List<QuestionItem>) msg.obj);
					list_par.setAdapter(aAdapter_par);
				} else {
					QuestionsAdapter adapter = (QuestionsAdapter) listViewFromAdapter
							.getAdapter();
					adapter.addMoreData((List<QuestionItem>) msg.obj);
					adapter.notifyDataSetChanged();
					loadBtnFromAdapter.setVisibility(View.GONE);
				}
				break;
			case STATE_FINISH_MY:
				dismissDialog(PROGRESS_DIALOG);
				if (msg.arg2 == 1) {
					aAdapter_my.setList((List<QuestionItem>) msg.obj);
					list_my.setAdapter(aAdapter_my);
				} else {
					QuestionsAdapter adapter = (QuestionsAdapter) listViewFromAdapter
							.getAdapter();
					adapter.addMoreData((List<QuestionItem>) msg.obj);
					adapter.notifyDataSetChanged();
					loadBtnFromAdapter.setVisibility(View.GONE);
				}
				break;
			case STATE_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				undoLoadMore(msg);
				break;
			case SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
				dismissDialog(PROGRESS_DIALOG);
				undoLoadMore(msg);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A load-more that brought no rows gives back the page number onLoadMoreClick advanced, so the
	 * next tap asks for that page again.
	 */
	private void undoLoadMore(Message msg) {
		// arg2 is 0 only for load-more requests, so a failed first load leaves the counters alone.
		if (msg.arg2 == 0) {
			if (msg.arg1 == 1) {
				currentPage_my--;
			} else {
				currentPage_par--;
			}
		}
	}

	/***
	 * JSONArray转为ArrayList
	 */
	private List changeArrayToList(JSONArray aArray) {
		// Any missing field or bad number ends the loop and returns the rows parsed so far, so a
		// bad row cuts the page short instead of failing it.
		ArrayList list = new ArrayList();
		try {
			for (int i = 0; i < aArray.length(); i++) {
				QuestionItem item = new QuestionItem();
				item.setId(Integer.parseInt((String) aArray.getJSONObject(i)
						.get("id")));
				item.setContent((String) aArray.getJSONObject(i).get("content"));
				item.setMobile((String) aArray.getJSONObject(i).get("mobile"));
				item.setAskTime((String) aArray.getJSONObject(i).get("askTime"));
				String expertId = (String) aArray.getJSONObject(i).get(
						"expertId");
				// An empty expert id is stored as 0 instead of failing parseInt.
				if ("".equals(expertId)) {
					expertId = "0";
				}
				item.setExpertId(Integer.parseInt(expertId));
				item.setExpertName((String) aArray.getJSONObject(i).get(
						"expertName"));
				item.setExpertPic((String) aArray.getJSONObject(i).get(
						"expertPic"));
				// 已有专家回答时，回答数加一
				if (aArray.getJSONObject(i).get("answerTime") == null
						|| "".equals((String) aArray.getJSONObject(i).get(
								"answerTime"))
						|| aArray.getJSONObject(i).get("answer") == null
						|| "".equals((String) aArray.getJSONObject(i).get(
								"answer"))) {
					// With no answer text or time the server count is used; otherwise one is
					// added, so ansCount "2" with an answer present becomes 3.
					item.setAnsCount(Integer.parseInt((String) aArray
							.getJSONObject(i).get("ansCount")));
				} else {
					item.setAnsCount(Integer.parseInt((String) aArray
							.getJSONObject(i).get("ansCount")) + 1);
				}
				list.add(item);
			}
			return list;
		} catch (Exception e) {
			return list;
		}
	}

	/**
	 * 点击左侧返回键的操作
	 */
	@Override
	public void leftListener() {
		finish();
		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
	}

	/**
	 * 右侧按钮点击响应方法
	 */
	@Override
	public void rightListener() {
	}

	/**
	 * 滑动到列表底部且还有下一页时显示加载更多按钮
	 */
	@Override
	public void onListScrollIdle(int position, AbsListView view) {
		// Position 1 is the first tab and 2 the second; the button appears only when the last row
		// is visible and pages remain, for example page 1 of 3.
		if (position == 1) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (currentPage_my < totalPage_my) {
					load_btn_my.setVisibility(View.VISIBLE);
				}
			} else {
				load_btn_my.setVisibility(View.GONE);
			}
		} else if (position == 2) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (currentPage_par < totalPage_par) {
					load_btn_par.setVisibility(View.VISIBLE);
				}
			} else {
				load_btn_par.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 点击加载更多
	 */
	@Override
	public void onLoadMoreClick(int position, View v, ListView listView) {
		// Stores the list and button for the handler before the page counter is advanced for this
		// request.
		listViewFromAdapter = listView;
		loadBtnFromAdapter = (RelativeLayout) v;
		if (position == 1) {
			currentPage_my++;
		} else if (position == 2) {
			currentPage_par++;
		}
		getDataFromNet(position, false);
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks any pending reply to be dropped; super.onKeyDown still runs after finish.
			isInterrupt = true;
			finish();
			overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭进度弹框
	 */
	@Override
	public void onCloseClick() {
		// The close button only marks the pending reply to be dropped.
		isInterrupt = true;
	}

	/**
	 * 接收跳转回来的data,进行处理。
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one whose result is handled here; other codes are ignored.
		if (requestCode == 1) {
			switch (resultCode) {
			case BACK_CHANGE_DATA:
				questionsList = null;
				// The current tab reloads now, and the other tab's flag is cleared so
				// onPageScrollStateChanged reloads it on its next visit.
				if (positionMyOrPar == 1) {// 重新加载当前列表，标记另一个列表需要重新加载
					isListTwo = false;
				} else {
					isListOne = false;
				}
				// Both counters go back to 1 because both tabs will be loaded again from their
				// first page.
				currentPage_my = 1;
				currentPage_par = 1;
				getDataFromNet(positionMyOrPar, true);// 重新加载列表，清空原有数组
				break;
			case BACK_DEFAIL:
			default:
				break;
			}
		}

	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		// Starts the analytics session for this screen; onPause ends it.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the last selected page, 0 or 1, starting at 0.
		 */
		private int position;

		public void onPageSelected(int arg0) {
			positionMyOrPar = arg0 + 1;
			switch (arg0) {
			case 0:
				cursor.startAnimation(animation1);
				position = arg0;
				break;
			case 1:
				cursor.startAnimation(animation2);
				position = arg0;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Loads a tab only once the swipe has settled, and only if its flag is false; setting
			// the flag stops repeat loads on later visits.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (position == 1 && isListTwo == false) {
					getDataFromNet(positionMyOrPar, true);
					isListTwo = true;
				} else if (position == 0 && isListOne == false) {
					getDataFromNet(positionMyOrPar, true);
					isListOne = true;
				}
			}
		}

	}

	/**
	 * animation1 slides the cursor back to the first tab and animation2 moves it oneX to the
	 * second; both keep their end position.
	 */
	private Animation animation1, animation2;
	/**
	 * isListTwo starts false so the second tab loads on its first visit.
	 */
	private boolean isListOne = true;
	/**
	 * Cleared in onActivityResult when the other tab's data changed.
	 */
	private boolean isListTwo;
	private int oneX;

}
