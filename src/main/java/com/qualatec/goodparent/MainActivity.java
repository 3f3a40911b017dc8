/*
 * Shows the home screen's channels as pages of a two-column drag grid, eight per page, and loads a
 * tapped channel's articles on a worker thread before opening the reader. The channel list comes
 * from the launching intent's JSON or from the local channel table; initData splits it into lists,
 * and each page gets one DragGridView inside the ScrollLayout. Deletes and drags edit lists,
 * gridviews and the layout's children at the same indexes, then saveDataToDatabase renumbers the
 * channels and persists them. Fixed labels open feature screens, some behind login, with
 * onActivityResult finishing the route. Other labels start loadData, and its handler messages
 * carry the load number so only the latest load reaches the UI.
 */
package com.qualatec.goodparent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualatec.adapter.DragGridAdapter;
import com.qualatec.animations.MyAnimations;
import com.qualatec.dao.ChannelDao;
import com.qualatec.data.GetData;
import com.qualatec.po.Channel;
import com.qualatec.util.AgeRangeUtil;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.Configure;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.StringUtil;
import com.qualatec.util.UpdateManager;
import com.qualatec.view.DragGridView;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.OnChangeDeleteFlag;
import com.qualatec.view.PopupShow;
import com.qualatec.view.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		MyProgressDialog.OnCloseListener, DragGridAdapter.OnDeleteItemListener,
		GestureDetector.OnGestureListener, OnChangeDeleteFlag, AdapterView.OnItemClickListener,
		DragGridView.G_PageListener, DragGridView.G_ItemChangeListener, DragGridView.G_DeleteListener {
	/**
	 * Login request codes; onActivityResult uses each one to open the screen the user tapped once
	 * login returns RESULT_CODE.
	 */
	private static final int REQUEST_CODE_LOGIN_FOR_STUDY = 6;
	private static final int REQUEST_CODE_LOGIN_FOR_VIDEO = 5;

	/** 页面个数 */
	public int PAGE_COUNT = 2;
	/** 页面显示个数(1页) */
	public static final int PAGE_SIZE = 8;
	/** 当前页数 */
	public int PAGE_CURRENT = 0;
	Channel map_null = new Channel();

	/**
	 * Channels split into pages; index i here matches gridviews index i and child i of lst_views.
	 */
	ArrayList<ArrayList<Channel>> lists =  new ArrayList<ArrayList<Channel>>();
	/**
	 * Flat channel list in display order, before initData splits it into pages.
	 */
	List<Channel> lstDate = new ArrayList<Channel>();
	private ScrollLayout lst_views;
	ArrayList<DragGridView> gridviews = new ArrayList<DragGridView>();
	/**
	 * True while the grids show delete marks; back, a tap on empty space or an item tap clears it
	 * first.
	 */
	private boolean isDelete;
	TextView tv_page;
	int addPosition = 0;
	int addPage = 0;
	
	/**
	 * Values of Message.what handled by handler; loadData posts STATE_FINISH, STATE_ERROR and
	 * SERVER_ERROR.
	 */
	public static final int STATE_FINISH_QUEST = 2;
	public static final int STATE_FINISH = 1;
	public static final int STATE_INTERRUPT = 0;
	public static final int STATE_ERROR = -1;
	public static final int SERVER_ERROR = -2;
	public static final int SERVER_NODATA = 4;
	/**
	 * Dialog id for showDialog/onCreateDialog; it shares the value 1 with STATE_FINISH, but the
	 * two are used in separate places.
	 */
	public static final int PROGRESS_DIALOG = 1;
	
	private boolean isInterrupt;
	private boolean isLoadCancelled;
	/** Numbers the loads; only the latest may run on and report. */
	private volatile int loadCount;

	/**
	 * Set by onItemClick just before loadData; the worker reads channelId for each request, and
	 * STATE_FINISH passes both fields to the reader.
	 */
	private String channelId;
	private String channelTitle;
	
	private int user_id;
	
	private SharedPreferences.Editor editor_user;
	
	/**
	 * Raw JSON text of each fetched page, stored only by the handler on the UI thread.
	 */
	private ArrayList<String> dataList;
	
	private static final int REQUEST_CODE_UPDATA = 2;
	private static final int REQUEST_CODE_LOGIN_FOR_FAVORITE = 3;
	private static final int REQUEST_CODE_LOGIN_FOR_MYQUESTION =4;
	
	private static final int RESULT_CODE = 1;
	
	private int totalResult = 0 ;
	private int totalPage = 0 ; 
	
	//菜单图片
	public ImageView ivMore;
	
	LinearLayout.LayoutParams param;
	
	private PopupShow popup ;
	
	private ArrayList<String> questionList;
	
	//退出间隔时间
	private long exitTime = 0;
	
	GestureDetector detector;

	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views and fields.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message here comes from loadData; one of a load that a later tap replaced is
			// dropped.
			if (msg.arg1 != loadCount) {
				return;
			}
			switch (msg.what) {
			case STATE_INTERRUPT:
				dismissDialog(PROGRESS_DIALOG);
				break;
			case STATE_FINISH:
				// For STATE_FINISH, obj is the list of page JSON strings and arg2 is the totalPage
				// value from the first response.
				dismissDialog(PROGRESS_DIALOG);

				dataList = (ArrayList<String>) msg.obj;
				totalPage = msg.arg2;
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, TodayShareActivity.class);
				intent.putExtra("column", channelTitle);
				intent.putExtra("channelId", channelId);
				intent.putExtra("totalPage", totalPage);
				intent.putExtra("startActivity", "MainActivity");
				intent.putStringArrayListExtra("dataList", dataList);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				break;
			case STATE_FINISH_QUEST:
				break;
			case STATE_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				dismissDialog(PROGRESS_DIALOG);
				break;
			case SERVER_NODATA:
				Toast.makeText(getApplicationContext(), "服务器没有数据", Toast.LENGTH_SHORT).show();
				dismissDialog(PROGRESS_DIALOG);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must come first because initData writes to tv_page, and initLstDate must come
		// before initData because initData reads lstDate.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		System.out.println("width = " + this.getWindowManager().getDefaultDisplay().getWidth());
		System.out.println("height = " + this.getWindowManager().getDefaultDisplay().getHeight());
		popup = new PopupShow(this);
		UpdateManager mUpdateManager = new UpdateManager(this, true,1);
		// The update check runs only when a network is present; otherwise the user is only warned.
		if ( HttpUtil.isNetworkAvailable(this)) {
			mUpdateManager.checkUpdateInfo();
				}else{
					Toast.makeText(this, "当前无可用网络，请检查您的网络状态！", Toast.LENGTH_SHORT).show();
				}
		
		init();
		initLstDate();
		initData();
		// 初始化数据
		

		// 遍历每组adapter

		for (int i = 0; i < Configure.countPages; i++) {
			lst_views.addView(addGridView(i));

		}

		// Flinging back past the first page leaves the activity with the same slide as the back
		// key; any other page change updates the page indicator.
		lst_views.setPageListener(new ScrollLayout.PageListener() {

			@Override
			public void firstPageFling() {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});
		lst_views.setDeleteFlagListener(this);
		detector = new GestureDetector(this, this);

		ImageView settingButton = (ImageView) findViewById(R.id.setting_button);
		TextView settingText = (TextView) findViewById(R.id.text_setting);

		ivMore = (ImageView) findViewById(R.id.iv_more);

		settingButton.setOnClickListener(mOnClickListener);
		settingText.setOnClickListener(mOnClickListener);
		ivMore.setOnClickListener(mOnClickListener);

		// first_setting_borthday defaults to true, so the birthday picker opens on first launch;
		// both the date and the skip path write false.
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		editor_user = preferences.edit();
		boolean flag = preferences.getBoolean("first_setting_borthday", true);
		if(flag){
			Calendar calendar = Calendar.getInstance(); 
			DatePickerDialog dateDialog = new DatePickerDialog(MainActivity.this,
					  new DatePickerDialog.OnDateSetListener() {
					   @Override
					   public void onDateSet(DatePicker view, int year,
					     int monthOfYear, int dayOfMonth) {
						   MainActivity.this.editor_user.putInt("baby_borthday_year", year);
						   // DatePicker months count from 0, so one is added before storing.
						   MainActivity.this.editor_user.putInt("baby_borthday_month", monthOfYear + 1);
						   MainActivity.this.editor_user.putInt("baby_borthday_day", dayOfMonth);
						   MainActivity.this.editor_user.putBoolean("first_setting_borthday", false);
						   MainActivity.this.editor_user.commit();
						 }
					  }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					  calendar.get(Calendar.DAY_OF_MONTH)) {
					     @Override
					     public void onDateChanged(DatePicker view, int year,
					       int month, int day) {
					      }
					  };
					  dateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "跳过", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Skip stores a default birthday seven years before today, reading
							// year, month and day from characters 0–3, 5–6 and 8–9 of the
							// formatted string.
							String defaultBirth = AgeRangeUtil.formatDate(AgeRangeUtil.getSomeYear(AgeRangeUtil.getTodayString(),-7));
							MainActivity.this.editor_user.putInt("baby_borthday_year", Integer.parseInt(defaultBirth.substring(0, 4)));
							MainActivity.this.editor_user.putInt("baby_borthday_month", Integer.parseInt(defaultBirth.substring(5, 7)));
							MainActivity.this.editor_user.putInt("baby_borthday_day", Integer.parseInt(defaultBirth.substring(8, 10)));
							MainActivity.this.editor_user.putBoolean("first_setting_borthday", false);
							MainActivity.this.editor_user.commit();
						}
					});
					  dateDialog.setTitle("设置宝贝生日");
					  dateDialog.show();
		}
		
		
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Built once and reused by later showDialog calls; any dismissal sets isLoadCancelled, so
		// a running load stops at its next check and posts nothing.
		case PROGRESS_DIALOG:
			dialog = new MyProgressDialog(MainActivity.this, R.style.CustomProgressDialog);
			((MyProgressDialog)dialog).setCloseListener(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isLoadCancelled = true;
					}
				});
			break;

		default:
			break;
		}
		return dialog;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches the grids do not consume reach the detector; of its callbacks only onSingleTapUp
		// acts.
		return detector.onTouchEvent(event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Settings is opened with REQUEST_CODE_UPDATA; if it returns the quit code, this activity
		// closes as well.
		if(REQUEST_CODE_UPDATA == requestCode && AppGlobalClass.RESULTCODE_QUIT_SYSTEM == resultCode ){
			finish();
		}
		if (REQUEST_CODE_LOGIN_FOR_FAVORITE==requestCode&&resultCode==RESULT_CODE) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, MyFavoriteActivity.class);
			startActivity(intent);
		}
		if (REQUEST_CODE_LOGIN_FOR_MYQUESTION==requestCode&&resultCode==RESULT_CODE) {
			Intent intent = new Intent();
			intent.putExtra("user_id",AppGlobalClass.getLoginedUID(MainActivity.this));
			intent.setClass(MainActivity.this, MyQuestionListActivity.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
		}
		if (REQUEST_CODE_LOGIN_FOR_VIDEO==requestCode&&resultCode==RESULT_CODE) {
			Intent intent = new Intent();
			intent.putExtra("user_id",AppGlobalClass.getLoginedUID(MainActivity.this));
			intent.setClass(MainActivity.this, VideoListActivity.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
		}
		if (REQUEST_CODE_LOGIN_FOR_STUDY==requestCode&&resultCode==RESULT_CODE) {
			Intent intent = new Intent();
			intent.putExtra("user_id",AppGlobalClass.getLoginedUID(MainActivity.this));
			intent.setClass(MainActivity.this, StudyQListActivity.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade);
		}
	}

	/**
	 * 获取数据类
	 */
	private void loadData() {
		isLoadCancelled = false;
		// Runs on a worker thread and fetches up to six pages of six items each. isLoadCancelled
		// acts as the cancel signal: it is cleared here and set by dismissing the progress dialog,
		// by the dialog's close button and by the back key. After each request the thread checks
		// it and leaves without posting anything. A load still running from an earlier tap is no
		// longer the latest: it leaves the same way, and the handler drops its messages.
		final int load = ++loadCount;
		Thread thread = new Thread() {

			@Override
			public void run() {
				// The worker's dataList and totalPage are locals that hide the fields; the fields
				// are only set later by the handler on the UI thread.
				GetData data = new GetData(MainActivity.this);
				JSONObject obj;
				boolean isFirst = false;
				ArrayList<String> dataList = new ArrayList<String>();
				int totalPage = 0;
				// i is the page number requested. totalPage comes from the first response, and the
				// loop stops once i reaches it or the server reports 0. For example, totalPage 3
				// yields pages 1 to 3, while totalPage 10 stops after page 6.
				for (int i = 1; i <= 6; i++) {
					try {
						// Channel id "4" uses the region list request; every other id, including
						// the empty one set for today's picks, uses the info list filtered by the
						// stored baby birthday.
						if("4".equals(channelId)){
							obj = data.getRegionListInfo(i, 6);
						}else{
							obj = data.getInfoList(channelId, i, 6, AppGlobalClass.getUserBabyBirthday(MainActivity.this));
						}
						// Checked after the request returns, so a cancel or newer tap during a
						// slow request still discards its result.
						if (isLoadCancelled || load != loadCount) {
							return;
						}
						if (obj != null) {
							// Any resultCode other than "200" ends the load with SERVER_ERROR,
							// even if earlier pages were already collected.
							if (!"200".equals(obj.getString("resultCode"))) {
								handler.obtainMessage(SERVER_ERROR, load, 0).sendToTarget();
								return;
							} else {
								if(!isFirst){
									totalPage = obj.getInt("totalPage");
									isFirst = true;
								}
								dataList.add(obj.toString());
							}
							if(totalPage == i || totalPage == 0){
								break;
							}
						} else {
							handler.obtainMessage(STATE_ERROR, load, 0).sendToTarget();
							return;
						}
					} catch (JSONException e) {
						if (!isLoadCancelled) {
							handler.obtainMessage(STATE_ERROR, load, 0).sendToTarget();
						}
						return;
					}
				}
				if (!isLoadCancelled) {
					// The message still carries the load number, so a tap made after this check
					// still makes the handler drop it.
					handler.obtainMessage(STATE_FINISH, load, totalPage, dataList).sendToTarget();
				}
			}
		};
		thread.start();
	}

	public void init() {
		lst_views = (ScrollLayout) findViewById(R.id.views);
		lst_views.setMainActivity(MainActivity.this);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_page.setText("1");
		// The page indicator starts at "1" here; initData replaces it with "1/N" when there is at
		// least one page.
		Configure.inits(this);

		// Shared layout params for every page's grid, with 20 left and 100 right margin, applied
		// in addGridView.
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		param.rightMargin = 100;
		param.leftMargin = 20;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Adding 0f makes the division floating point so ceil rounds up; 19 channels give 3 pages
		// holding items 0–7, 8–15 and 16–18. An empty list gives 0 pages and leaves lists and
		// tv_page unchanged.
		Configure.countPages = (int) Math.ceil(lstDate.size() / (PAGE_SIZE + 0f));
		if (Configure.countPages != 0) {
			tv_page.setText("1/" + Configure.countPages);

			// 将数据分组
			lists = new ArrayList<ArrayList<Channel>>();
			for (int i = 0; i < Configure.countPages; i++) {
				lists.add(new ArrayList<Channel>());
				int beginSize = i * PAGE_SIZE;
				int endSize;
				if ((i + 1) * PAGE_SIZE > lstDate.size())
					endSize = lstDate.size();
				else
					endSize = (i + 1) * PAGE_SIZE;
				for (int j = beginSize; j < endSize; j++) {
					lists.get(i).add(lstDate.get(j));
				}
			}
		}
	}
	public void initLstDate() {
		Intent intent = getIntent();
		// A JSON channel list passed by the caller takes priority; without one, the desk channels
		// are read from the local table.
		String content = intent.getStringExtra("itemData");
		if (!StringUtil.isEmpty(content)) {
			Gson gson = new Gson();
			lstDate = gson.fromJson(content,
					new TypeToken<List<Channel>>() {
					}.getType());
		} else {
			ChannelDao dao = new ChannelDao(this);
			lstDate = dao.selectDeskChannelList();
			dao.close();
		}
	}

	public void setCurPage(final int page) {
		// Plays one scale animation on the indicator and changes the text only when it ends, then
		// plays the reverse scale; countPages is read at that moment, not when the call is made.
		Animation scaleAnimation = MyAnimations.getScaleAnimation(1f, 0f, 1f, 1f, 300);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				tv_page.setText((page + 1) + "/" + Configure.countPages);
				Animation scaleAnimation = MyAnimations.getScaleAnimation(0f,1f, 1f, 1f, 300);
				tv_page.startAnimation(scaleAnimation);
			}
		});
		tv_page.startAnimation(scaleAnimation);
	}

	/**
	 * Builds the grid for page i from lists.get(i), so initData must already have made that page;
	 * the grid is appended to gridviews, so pages must be added in order.
	 */
	public LinearLayout addGridView(int i) {
		LinearLayout linear = new LinearLayout(this);
		DragGridView gridView = new DragGridView(this);
		gridView.setId(36661+i);
		DragGridAdapter adapter = new DragGridAdapter(this, gridView, lists.get(i));
		adapter.setOnDeleteItemListener(this);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(R.drawable.selector_null);
		gridView.setPageListener(this);
		gridView.setOnItemChangeListener(this);
		gridviews.add(gridView);
		linear.addView(gridView,param);
		gridView.setDeleteListener(this);
		gridView.setDeleteFlagListener(this);
		return linear;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first cancels any running load, then either leaves delete mode or leaves the
			// screen; returning true in both cases stops the default back handling.
			isLoadCancelled = true;
			if (isDelete) {
				changeState();
			} else {
				gotoLoadActivity();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Numbers every channel in lists from 1 upward in page order and marks it as added, here on the
	 * UI thread that changes lists; the worker saves that list. A non-null channel is updated on its
	 * own first. The lock only covers starting the thread.
	 */
	public synchronized void saveDataToDatabase(final Channel channel) {
		int num = 1;
		final List<Channel> list = new ArrayList<Channel>();
		// Numbering runs across pages, so pages of 8, 8 and 3 channels get numbers 1 to 19.
		for (ArrayList<Channel> page : lists) {
			for (Channel chanel : page) {
				chanel.setNum(num);
				chanel.setIsAdd(1);
				list.add(chanel);
				num++;
			}
		}
		Thread thread = new Thread() {

			@Override
			public void run() {
				ChannelDao dao = new ChannelDao(MainActivity.this);
				// A channel deleteItem removed carries isAdd 0 and num -1 and is written before
				// the remaining list.
				if (channel != null) {
					dao.updateChannelState(channel);
				}
				dao.updateChannelListState(list);
				dao.close();
			}
		};
		thread.start();
	}

	/**
	 * Closes the screen with the same slide-out used when flinging past the first page.
	 */
	public void gotoLoadActivity() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCloseClick() {
		// The dialog's close button cancels the load in the same way as a dismissal.
		isInterrupt = true;
		isLoadCancelled = true;
	}

	@Override
	public void deleteItem(int position) {
		// position is relative to the page currently shown, held in Configure.curentPage.
		int curPage = Configure.curentPage;
		Channel chanel = lists.get(curPage).get(position);
		chanel.setIsAdd(0);
		chanel.setNum(-1);
		// If the page still has other items, the gap is filled from later pages. Otherwise the
		// whole page goes, and its grid, layout child and list are removed at the same index to
		// keep them aligned.
		if (lists.get(curPage).size() != 1) {
			lists.get(curPage).remove(position);
			addData(curPage);
		} else {
			Configure.countPages--;
			lst_views.snapToScreen(curPage - 1);
			// The indicator moves to the previous page, except on page 0, where it keeps the
			// index.
			if (curPage > 0) {
				setCurPage(curPage - 1);
			} else {
				setCurPage(curPage);
			}
			gridviews.remove(curPage);
			lst_views.removeViewAt(curPage);
			lists.remove(curPage);
		}
		// Saved after the page structure changes so the renumbering sees the final order.
		saveDataToDatabase(chanel);
		Toast.makeText(this, "频道删除成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fills a one-item gap on this page by moving the first item of the next page forward, then
	 * repeats on that page. On the last page it only redraws. For pages of 7, 8 and 1 after a
	 * delete on page 0, page 1's first item moves up, page 2's only item follows, and page 2 is
	 * removed.
	 */
	public void addData(int page) {
		if (page < lists.size() - 1) {
			lists.get(page).add(lists.get(page + 1).get(0));
			((DragGridAdapter) gridviews.get(page).getAdapter()).notifyDataSetChanged();
			if (lists.get(page + 1).size() != 1) {
				lists.get(page + 1).remove(0);
				addData(page + 1);
			} else {
				Configure.countPages--;
				// The dropped page is after the one shown, so the indicator keeps the page shown.
				setCurPage(Configure.curentPage);
				gridviews.remove(page + 1);
				lst_views.removeViewAt(page + 1);
				lists.remove(page + 1);
			}
		} else {
			((DragGridAdapter) gridviews.get(page).getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent flagged isAddChannel reloads the channels; any other new intent is
		// ignored.
		boolean isAddChannel = intent.getBooleanExtra("isAddChannel", false);
		if (isAddChannel) {
			ChannelDao dao = new ChannelDao(this);
			lstDate = dao.selectDeskChannelList();
			dao.close();
			int oldPageSize = Configure.countPages;
			// initData replaces the page list objects, so existing adapters must be handed their
			// new lists below, and pages beyond the old count get new grids.
			initData();
			if (Configure.countPages > oldPageSize) {
				for (int i = oldPageSize; i < Configure.countPages; i++) {
					lst_views.addView(addGridView(i));
				}
			}
			for (int i = 0; i < oldPageSize; i++) {
				DragGridAdapter adapter = (DragGridAdapter) gridviews.get(i).getAdapter();
				adapter.setLstDate(lists.get(i));
				adapter.notifyDataSetChanged();
			}
		} else {
			return;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("fling......");
		// Only logs; fling page changes are handled by ScrollLayout's own listener.
		if (e1.getX() - e2.getX() < -120) {
			System.out.println("current page = " + Configure.curentPage);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		boolean flag = false;
		// A tap on empty space while delete marks are shown only leaves delete mode and consumes
		// the tap.
		if (isDelete) {
			changeState();
			flag = true;
		}

		return flag;
	}

	@Override
	public void changeState() {
		// Clears the delete flag on every page's adapter, not just the visible one, so no page
		// keeps stale marks.
		for (int i = 0; i < gridviews.size(); i++) {
			DragGridAdapter adapter = (DragGridAdapter) gridviews.get(i).getAdapter();
			adapter.setDeleteFlag(false);
			adapter.notifyDataSetChanged();
		}
		isDelete = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item's visible label picks the action, not its position; any label not listed
		// below is a content channel whose id is the view's tag.
		final String text = ((TextView) view.findViewById(R.id.item_text)).getText().toString();
		if (isDelete) {
			changeState();
		}
		if ("今日推荐".equals(text)) {
			// The dialog is shown before loadData clears isLoadCancelled, so the load starts
			// uncancelled.
			showDialog(PROGRESS_DIALOG);
			channelId = "";
			channelTitle = "今日推荐";
			loadData();
		}else if ("宝典".equals(text)) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, CanonOneActivity.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
		}else if ("专家问答".equals(text)) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ExpertsAskListActivity.class);
			startActivity(intent);
			MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
		}else if ("我的提问".equals(text)) {
			// This branch treats a stored user_id of 0 as logged out, while the other login checks
			// use AppGlobalClass.isLogined.
			user_id = getSharedPreferences("user", MODE_PRIVATE).getInt("user_id", 0);
			if (user_id!=0) {
				Intent intentQue = new Intent();
				intentQue.putExtra("user_id", user_id);
				intentQue.setClass(MainActivity.this, MyQuestionListActivity.class);
				startActivity(intentQue);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			}else {
				Intent intent = new Intent();
				intent.putExtra("class","MainActivity");
				intent.setClass(MainActivity.this,LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_MYQUESTION);
			}	
		}else if ("收藏夹".equals(text)) {
			Intent intent = new Intent();
			if (AppGlobalClass.isLogined(getApplicationContext())) {
				intent.setClass(MainActivity.this,MyFavoriteActivity.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			} else {
				intent.setClass(MainActivity.this,LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_FAVORITE);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			}
		}else if ("名校课堂".equals(text)) {
			Intent intent = new Intent();
			if (AppGlobalClass.isLogined(getApplicationContext())) {
				intent.setClass(MainActivity.this, VideoListActivity.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			} else {
				intent.setClass(MainActivity.this,LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_VIDEO);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			}
		}else if ("学习答疑".equals(text)) {
			Intent intent = new Intent();
			if (AppGlobalClass.isLogined(getApplicationContext())) {
				intent.setClass(MainActivity.this, StudyQListActivity.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			} else {
				intent.setClass(MainActivity.this,LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_STUDY);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
			}
		}else {
			channelId = view.getTag().toString();
			channelTitle = text;
			showDialog(PROGRESS_DIALOG);
			loadData();
		}
	}

	@Override
	public void page(int direction, int page) {
		// Called by a grid when a drag turns the page; the shared Configure.isChangingPage flag is
		// cleared 800 ms later. The runnable goes through the handler's callback path, not
		// handleMessage, so the loadCount check does not apply to it.
		lst_views.snapToScreen(page);
		setCurPage(page);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Configure.isChangingPage = false;
			}
		}, 800);
	}

	@Override
	public void change(int from, int toX, int toY, int count) {
		// toX is shifted by count screen widths before hit-testing the current page's grid; a
		// point over no item (-1) targets the last item.
		int toPosition = gridviews.get(Configure.curentPage).pointToPosition(toX - Configure.screenWidth * count, toY);
		if (toPosition == -1) {
			toPosition = gridviews.get(Configure.curentPage).getCount() - 1;
		}
		// Swaps the dragged channel with the target: each add-then-remove at the same index
		// replaces one entry. On one page, moving B at 1 to E at 4 in [A,B,C,D,E] gives
		// [A,E,C,D,B].
		Channel dragged = lists.get(Configure.curentPage - count).get(from);
		lists.get(Configure.curentPage - count).add(from,lists.get(Configure.curentPage).get(toPosition));
		lists.get(Configure.curentPage - count).remove(from + 1);
		lists.get(Configure.curentPage).add(toPosition, dragged);
		lists.get(Configure.curentPage).remove(toPosition + 1);
		((DragGridAdapter) gridviews.get(Configure.curentPage - count).getAdapter()).notifyDataSetChanged();
		((DragGridAdapter) gridviews.get(Configure.curentPage).getAdapter()).notifyDataSetChanged();
		// Null means no single channel changed state; only the new numbering is saved.
		saveDataToDatabase(null);
	}

	@Override
	public void showDelete(boolean flag) {
		// Other pages redraw through their adapters. The visible page instead has each existing
		// child's view with id 2 made visible directly.
		isDelete = flag;
		for (int i = 0; i < gridviews.size(); i++) {
			DragGridAdapter adapter = (DragGridAdapter) gridviews.get(i).getAdapter();
			adapter.setDeleteFlag(flag);
			if (i != Configure.curentPage)
				adapter.notifyDataSetChanged();
			else {
				DragGridView gridView = gridviews.get(Configure.curentPage);
				int length = gridView.getChildCount();
				for (int j = 0; j < length; j++) {
					View delete = gridView.getChildAt(j).findViewById(2);
					if (delete != null) {
						delete.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
    // The analytics agent is called in paired resume and pause steps for this screen.
    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	  super.onPause();
    MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Closes the more popup and rotates the icon back, swapping its image only when the rotation
	 * ends.
	 */
	private void dismissMore(){
		popup.popupWindow.dismiss() ;
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.rotate_back_45_drawable);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println("start");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ivMore.setImageResource(R.drawable.img_more_style_1);
			}
		});
		ivMore.startAnimation(anim2);
	}
	
	/**
	 * 监听事件
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("click");
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_more:
				Animation anim1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_45_drawable);
				anim1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ivMore.setImageResource(R.drawable.img_more_style_2);
					}
				});
				ivMore.startAnimation(anim1);
				popup.initPopupWindowMore();
				break;
			case R.id.rl_more_item_setting :
				dismissMore();
				intent.setClass(MainActivity.this,SettingActivity.class);
				// Opened for a result so a quit answer from settings also closes this screen in
				// onActivityResult.
				MainActivity.this.startActivityForResult(intent, REQUEST_CODE_UPDATA);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade);
				break;
			case R.id.rl_more_item_study :
				dismissMore();
				if (AppGlobalClass.isLogined(getApplicationContext())) {
					intent.setClass(MainActivity.this, StudyQListActivity.class);
					startActivity(intent);
					MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				} else {
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_STUDY);
					MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				}
				break;
			case R.id.rl_more_item_qus :
				dismissMore();
				intent.setClass(MainActivity.this, ExpertsAskListActivity.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				break;
			case R.id.rl_more_item_bd :
				dismissMore();
				intent.setClass(MainActivity.this, CanonOneActivity.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				break;
			case R.id.rl_more_item_class :
				dismissMore();
				if (AppGlobalClass.isLogined(getApplicationContext())) {
					intent.setClass(MainActivity.this, VideoListActivity.class);
					startActivity(intent);
					MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				} else {
					intent.setClass(MainActivity.this,LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_VIDEO);
					MainActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				}
				break;
			default:
				break;
			}

		}

	};
	
}
