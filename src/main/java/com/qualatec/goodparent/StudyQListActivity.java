/*
 * Shows a two-tab screen: a list of the user's questions fetched page by page from the network,
 * and a list of local drafts read page by page from a DraftProvider. Tab clicks or swipes switch
 * ViewPager pages, and an underline image slides between the tabs. Question pages are fetched on a
 * worker thread that parses a page and posts a result code to mHandler. mHandler then closes the
 * progress dialog, appends the page and sets the "more" footer. The isInterrupt flag is shared by
 * both threads, and the worker posts nothing once the user has closed the dialog. The editor is
 * opened for a result, and its result code decides whether drafts, questions or both are reloaded.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.adapter.StudyDraftAdapter;
import com.qualatec.adapter.StudyQuestionAdapter;
import com.qualatec.data.DraftProvider;
import com.qualatec.data.GetData;
import com.qualatec.po.DraftColumn;
import com.qualatec.po.StudyQuestionBean;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.TimeUtil;
import com.qualatec.view.FixedSpeedScroller;
import com.qualatec.view.MyListViewFooter;
import com.qualatec.view.MyProgressDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyQListActivity extends SetTitleBarActivity {
	
	/**
	 * LOAD_* values are the message codes the worker thread posts to mHandler; each handled code
	 * closes the progress dialog.
	 */
	private static final int LOAD_SUCCESS = 1;

	private static final int LOAD_FAILD = 2;
	
	private static final int LOAD_STATE_ERROR = 3;
	
	private static final int LOAD_SERVER_ERROR = 4;
	
	private static final int LOAD_SERVER_NODATA = 5;
	
	/**
	 * Id for the managed progress dialog, used by showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;
	
	/**
	 * Rows asked for per page, both from the server and from the draft store.
	 */
	private static final int LOAD_COUNT = 20;
	
	private static final int OFFSET = 20;
	
	/**
	 * mHandler only clears isInterrupt on this code.
	 */
	private static final int DATA_RELOAD = 6;
	
	
	/**
	 * 在问题视图中，计数用
	 */
	private int pageQuestion = 1;
	
	/**
	 * 草稿加载的初始页
	 */
	private int draftPage = 0;
	
	/**
	 * 草稿目前已显示的条数
	 */
	private int showDraftsCount = 0;
	
	/**
	 * 问题加载的初始页
	 */
	private int demoPage3 = 0;
	
	/**
	 * 问题总页数
	 */
	private int totalPage = 100;
	
	/**
	 * 草稿总数
	 */
	private int totalDrafts = 0;
	
	/**
	 * Built in initData; the worker thread builds one itself if it is still null.
	 */
	private GetData data;
	
	/**
	 * Reached from the dialog's close button and, through onCreateDialog, from the back key.
	 * Raising isInterrupt keeps the running worker from posting its result.
	 */
	private MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {
			@Override
			public void onCloseClick() {
				isInterrupt = true;
				loadMoreUndone();
			}
	};
	
	/**
	 * A "more" that was cancelled or failed brought no page: its page number goes back, so the same
	 * page is asked for next time, and the footer offers it again.
	 */
	private void loadMoreUndone() {
		// Only a "more" request moved pageQuestion past 1, so a failed first load keeps page 1.
		if(isLoadMoreQuestions) {
			pageQuestion -= 1;
			moreQuestions.setState(MyListViewFooter.STATE_NORMAL);
		}
	}
	
	/**
	 * Written on both the UI thread and the worker thread; cleared before each request and on each
	 * handled message.
	 */
	private boolean isInterrupt = false;
	
	private ViewPager mPager;
	
	private List<View> listViews;
	
	/**
	 * 标题
	 */
	private TextView tabQuestions, tabDrafts;
	
	private StudyQuestionAdapter questionAdapter;
	
	private StudyDraftAdapter draftAdapter;
	
	private ArrayList<StudyQuestionBean> listQuestions;
	
	/**
	 * 假问题数据源
	 */
	private ArrayList<StudyQuestionBean> demoTotalListQuestions;
	
	private ArrayList<DraftColumn> listDrafts;
	
	private ListView questionListview, draftListview;
	
	private ImageView cursor;
	
	private int bmpW; //tab图片宽度
	private int currIndex = 0;
	private int beforePagePosition = 0;
	private int offset = 0;
	private int oneX;
	
	private Animation animation1_2,animation2_1;
	
	private ImageView back;
	
	private Button putQuestion;
	
	/**
	 * 当前处于加载更多的状态
	 */
	private boolean isLoadMoreQuestions = false;
	
	/**
	 * 问题底部"更多"
	 */
	private MyListViewFooter moreQuestions;
	
	private int moreQuestionID;
	
	/**
	 * 草稿底部"更多"
	 */
	private MyListViewFooter moreDrafts;
	
	private int moreDraftID;
	
	private DraftProvider mDraftProvider;
	
	/**
	 * Request code for the question editor; onActivityResult acts on result codes 1, 2 and 3 under
	 * it.
	 */
	public static final int REQUEST_DRAFT_EDIT = 0;
	
	/**
	 * 标题栏“我要提问”按钮的点击事件
	 */
	private AddTitleBarClick mAddTitleBarClick = new AddTitleBarClick() {
		@Override
		public void rightListener() {
			//跳转到问题编辑页
			Intent intent = new Intent();
			intent.setClass(StudyQListActivity.this, StudyQEditActivity.class);  
			StudyQListActivity.this.startActivityForResult(intent, REQUEST_DRAFT_EDIT);
			StudyQListActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);  
		}
		@Override
		public void leftListener() {
			finish();
			StudyQListActivity.this.overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
		}
	};
	
	/**
	 * Created while the activity is built, so it runs on the UI thread, where the lists and views
	 * may be touched.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case LOAD_SUCCESS:
					try {
						System.out.println("do here..........");
						// dismissDialog throws if the dialog is not showing, e.g. after the user
						// closed it; the catch keeps the list update from being skipped in other
						// cases.
						dismissDialog(PROGRESS_DIALOG);
						isInterrupt = false;
						// The page the worker parsed joins the list here, on the UI thread.
						listQuestions.addAll((ArrayList<StudyQuestionBean>) msg.obj);
						//只加载第一页
						if(!isLoadMoreQuestions) {
							questionListview.refreshDrawableState();
							questionAdapter.setList(listQuestions);
							questionListview.setAdapter(questionAdapter);
						} else {
							questionAdapter.notifyDataSetChanged();
						}
						// The footer stays while pages remain. For example, with totalPage 3,
						// loading page 3 hides it.
						if(pageQuestion < totalPage) {
							moreQuestions.setState(MyListViewFooter.STATE_NORMAL);
						} else {
							moreQuestions.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_FAILD:
					try {
						dismissDialog(PROGRESS_DIALOG);
						isInterrupt = false;
						loadMoreUndone();
						Toast.makeText(StudyQListActivity.this.getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_STATE_ERROR:
					try {
						dismissDialog(PROGRESS_DIALOG);
						isInterrupt = false;
						loadMoreUndone();
						Toast.makeText(StudyQListActivity.this.getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_SERVER_ERROR:
					try {
						dismissDialog(PROGRESS_DIALOG);
						isInterrupt = false;
						loadMoreUndone();
						Toast.makeText(StudyQListActivity.this.getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// An empty page adds nothing to the list; only the dialog and the flag are reset.
				case LOAD_SERVER_NODATA:
					try {
						dismissDialog(PROGRESS_DIALOG);
						isInterrupt = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DATA_RELOAD:
					try {
						isInterrupt = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.initContent(R.layout.layout_study_q_list);
		
		super.onCreate(arg0);
		super.setImageRight(false);
		super.setBtnText("我要提问");
		super.setClick(mAddTitleBarClick);
		super.initTitleBar(false, "学习答疑", R.drawable.button_img1);
		
		//初始化数据
		initData();
		//加载标签头的动态图片
		InitImageView();
		//初始化Viewpager视图组
		InitViewPager();
		//加载导航标签
		tabQuestions = (TextView) findViewById(R.id.class_tab_questions);
		tabDrafts = (TextView) findViewById(R.id.class_tab_drafts);
		tabQuestions.setOnClickListener(mOnClickListener);
		tabDrafts.setOnClickListener(mOnClickListener);
		
		//更改滑动速度
		try {
			// Swaps ViewPager's private scroller for a FixedSpeedScroller to change the
			// page-switch speed. If the field is missing or not writable, the exceptions are
			// ignored and the default scroller stays.
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(),
			                new AccelerateDecelerateInterpolator());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		//加载数据
		showDialog(PROGRESS_DIALOG);
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case REQUEST_DRAFT_EDIT:
				// Result 1 reloads only the drafts from page 0; result 2 reloads drafts and
				// questions; result 3 reloads only questions.
				if(1 == resultCode) {
					draftPage = 0;
					totalDrafts = mDraftProvider.getTotalRows();
					listDrafts.clear();
					loadMoreDrafts();
					draftAdapter.notifyDataSetChanged();
				} else if(2 == resultCode) {
					draftPage = 0;
					totalDrafts = mDraftProvider.getTotalRows();
					listDrafts.clear();
					loadMoreDrafts();
					draftAdapter.notifyDataSetChanged();
					// A null list makes loadData start again from page 1 instead of appending.
					listQuestions = null;
					showDialog(PROGRESS_DIALOG);
					loadData();
				} else if(3 == resultCode) {
					//3代表我的提问列表需要刷新
					listQuestions = null;
					showDialog(PROGRESS_DIALOG);
					loadData();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this once per id and reuses the dialog on later showDialog calls, so the
		// listeners are set up only once.
		Dialog dialog = null;
		switch(id) {
			case PROGRESS_DIALOG:
				dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				    
					@Override  
				    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
		                // A first back press acts like the close button. Returning false lets the
		                // dialog's own key handling run as well.
		                if (keyCode == KeyEvent.KEYCODE_BACK  
		                            && event.getRepeatCount() == 0) {  
		                        dialog.dismiss();
		                        mOnCloseListener.onCloseClick();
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
	 * 导航栏点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only moves the pager; onPageSelected then slides the underline.
			switch(v.getId()) {
			case R.id.class_tab_questions:
				System.out.println("setCurrentItem......0");
				mPager.setCurrentItem(0);
				
				break;
			case R.id.class_tab_drafts:
				System.out.println("setCurrentItem......1");
				mPager.setCurrentItem(1);
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 页面切换动画监听
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("onPageScrollStateChanged......" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("onPageScrolled......" + arg0 + "   " + arg1 + "   " + arg2);
		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected......" + arg0);
			// Page 0 plays the move back from oneX, and page 1 plays the move from offset to oneX,
			// both built in InitImageView.
			switch (arg0) {
			case 0: //从草稿到问题
				cursor.startAnimation(animation2_1);
				break;
			case 1: //从问题到草稿
				cursor.startAnimation(animation1_2);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 返回键退出操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		// Back leaves with the same exit transition as the title bar's left button.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
			return true;
		}
		 
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * 加载本地草稿箱中的草稿
	 */
	private void loadMoreDrafts() {
		// Reads LOAD_COUNT drafts for page draftPage. The page only advances when rows came back,
		// so an empty read retries the same page next time.
		Cursor cur = mDraftProvider.query(draftPage, LOAD_COUNT);
		
		// Also reached from onActivityResult after listDrafts.clear(), so the list is only created
		// when absent.
		if(listDrafts == null) {
			listDrafts = new ArrayList<DraftColumn>();
		}
		
		// Each cursor row becomes one DraftColumn, read by column name.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				DraftColumn item = new DraftColumn();
				item.setId(cur.getInt(cur.getColumnIndex("id")));
				item.setGrade(cur.getString(cur.getColumnIndex("grade")));
				item.setCourse(cur.getString(cur.getColumnIndex("course")));
				item.setQuestionImg(cur.getString(cur.getColumnIndex("question_img")));
				item.setQuestion(cur.getString(cur.getColumnIndex("question")));
				item.setCollectTime(cur.getLong(cur.getColumnIndex("collect_date")));
				listDrafts.add(item);
				cur.moveToNext();
			}
			draftPage++;
		}
		if(cur != null) {
			cur.close();
		}
		// Counts every draft loaded so far, not just the last page.
		showDraftsCount = listDrafts.size();
		// totalDrafts is read in initData and again when the drafts are reloaded. The footer is
		// hidden once the shown count reaches it, e.g. 40 shown of 35 total, and shown again
		// while drafts remain.
		if(showDraftsCount >= totalDrafts) {
			// The null checks matter because initData calls this before InitViewPager has built
			// the footer. InitViewPager repeats the hide check for that first load.
			if(moreDrafts != null)
				moreDrafts.setVisibility(View.GONE);
		} else if(moreDrafts != null) {
			moreDrafts.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		data = new GetData(this);
		listDrafts = new ArrayList<DraftColumn>();
		demoTotalListQuestions = DemoData.initSQData();
		mDraftProvider = new DraftProvider(this);
		// Total row count, compared with the shown count to decide whether the drafts footer is
		// visible.
		totalDrafts = mDraftProvider.getTotalRows();
		loadMoreDrafts();
	}
	
	/**
	 * A null listQuestions means a fresh list from the first page; otherwise the next page is
	 * requested. For example, after page 1 a "more" click asks for page 2.
	 */
	private void loadData() {
		// The adapter is created once and kept across reloads.
		if(questionAdapter == null) {
			questionAdapter = new StudyQuestionAdapter(this);
		}
		if(listQuestions == null) {
			isLoadMoreQuestions = false;
			pageQuestion = 1;
			listQuestions = new ArrayList<StudyQuestionBean>();
		} else {
			isLoadMoreQuestions = true;
			pageQuestion += 1;
		}
		getDataFromNet();
	}
	
	/**
	 * 进入问题列表页后获取我的提问问题列表
	 */
	private void getDataFromNet() {
				// Cleared before the thread starts, so a close of an earlier request does not
				// silence this one.
				isInterrupt = false;
				Thread t = new Thread(){
					@Override
					public void run() {

						if (data == null){
							data = new GetData(StudyQListActivity.this);
						}
						// pageQuestion is read on this worker thread, and the questions are parsed
						// into a page of their own. Only the message sent afterwards hands the
						// page to the UI thread, which adds it to listQuestions.
						JSONObject obj = data.getStudyQuestionList(pageQuestion, LOAD_COUNT, 
								AppGlobalClass.getLoginedName(StudyQListActivity.this));
						if (obj != null){
							try {
								//判断resultcode，成功的话再进行处理
								if ("200".equals((String)obj.get("resultCode"))) {
									
									JSONArray questionArray = (JSONArray) obj.get("returnList");
									if(questionArray == null || questionArray.length() == 0) {
										if(!isInterrupt) {
											mHandler.sendEmptyMessage(LOAD_SERVER_NODATA);
										}
										return;
									}
									// Taken from each successful page and read by mHandler to
									// decide whether the questions footer stays.
									totalPage = Integer.parseInt((String)obj.get("totalPage"));
									ArrayList<StudyQuestionBean> page = new ArrayList<StudyQuestionBean>();
									for (int i = 0; i <questionArray.length(); i++) {
										// A JSONException from any item drops the whole page and
										// reports LOAD_FAILD.
										StudyQuestionBean item = parseJSONObj(questionArray.getJSONObject(i));
										System.out.println(i + " has photo: " + item.isHasPhoto());
										page.add(item);
									}
									// If the user closed the dialog, no message is sent and the
									// page is dropped.
									if(!isInterrupt) {
										mHandler.sendMessage(mHandler.obtainMessage(LOAD_SUCCESS, page));
									}
								} else {
									if(!isInterrupt) {
										mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if(!isInterrupt) {
									mHandler.sendEmptyMessage(LOAD_FAILD);
								}
							}
						} else {
							if(!isInterrupt) {
								// A null response is reported as a connection error.
								mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
							}
						}
					}
				};
				
				t.start();
	}
	
	/**
	 * 初始化
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor_img_study_q);
		// Width of the underline bitmap, used to center it under each half of the screen.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.xiahuaxian).getWidth();
		
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// On a 720 px wide screen with a 100 px bitmap, offset is (360 - 100) / 2 = 130 and oneX
		// is 130 * 2 + 100 = 360, one tab width.
		offset = (screenW / 2 - bmpW) / 2;
		oneX = offset * 2 + bmpW;
		animation1_2 = new TranslateAnimation(offset, oneX, 0, 0);
		animation2_1 = new TranslateAnimation(oneX, 0, 0, 0);
		// setFillAfter keeps the underline where the 300 ms move ends.
		animation1_2.setFillAfter(true);
		animation1_2.setDuration(300);
		animation2_1.setFillAfter(true);
		animation2_1.setDuration(300);
	}
	


	/**
	 * 初始化viewpager视图组
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.study_q_vpager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		// The same layout is inflated twice, so each page has its own list with the have_more_list
		// id.
		RelativeLayout layoutQuestions = (RelativeLayout) mInflater.inflate(R.layout.layout_hava_more_list, null);
		RelativeLayout layoutDrafts = (RelativeLayout) mInflater.inflate(R.layout.layout_hava_more_list, null);
		
		questionListview = (ListView) layoutQuestions.findViewById(R.id.have_more_list);
		moreQuestions = new MyListViewFooter(this);
		moreQuestionID = moreQuestions.getId();
		// Footers are added before any adapter is set; the question list gets its adapter later,
		// in mHandler.
		questionListview.addFooterView(moreQuestions);
		questionListview.setTag("questions");
		
		draftListview = (ListView) layoutDrafts.findViewById(R.id.have_more_list);
		draftListview.setDivider(null);
		moreDrafts = new MyListViewFooter(this);
		moreDraftID = moreDrafts.getId();
		draftListview.addFooterView(moreDrafts);
		draftAdapter= new StudyDraftAdapter(this, listDrafts);
		draftListview.setAdapter(draftAdapter);
		draftListview.setTag("drafts");
		
		listViews.add(layoutQuestions);
		listViews.add(layoutDrafts);
		
		//为页脚“更多”绑定事件
		moreQuestions.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// After a 2 s delay, loadData runs with listQuestions already set, so it asks for
				// the next page.
				moreQuestions.setState(MyListViewFooter.STATE_LOADING);
				
				new Handler().postDelayed(new Runnable(){ 
					@Override 
					public void run() {
						showDialog(PROGRESS_DIALOG);
						loadData();
					}
				}, 2000);
			}
		});
		
		moreDrafts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				moreDrafts.setState(MyListViewFooter.STATE_LOADING);
				
				new Handler().postDelayed(new Runnable(){ 
					@Override
					public void run() {
						// Appends the next draft page, resets the footer state, and refreshes the
						// list that the adapter shares.
						loadMoreDrafts();
						moreDrafts.setState(MyListViewFooter.STATE_NORMAL);
						draftAdapter.notifyDataSetChanged();
					}
				}, 2000);				
			}
		});
		
		PagerAdapter adapter = new VideolistPageAdapter();
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		
		// Hides the footer when the first draft page already holds every draft.
		if(showDraftsCount >= totalDrafts) {
			moreDrafts.setVisibility(View.GONE);
		}
	}
	
	/**
	 * vpage适配器
	 *
	 */
	class VideolistPageAdapter extends PagerAdapter{
		
		public int getCount() {
			// Always the two pages built in InitViewPager.
			return listViews.size();
		}
		
		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity matches a page to its key.
			return arg0 == arg1;
		}

		/**
		 * Views stay in listViews after removal and are added back on the next instantiateItem.
		 */
		public void destroyItem(View container, int position, Object object) {    
			((ViewPager) container).removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {    
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}
	}
	
	public void delDraft(int location) {
		// Only the in-memory list changes here. The draft store, showDraftsCount and totalDrafts
		// keep their values.
		listDrafts.remove(location);
		draftAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从json中解析出来的json对象，要转换成StudyQuestionBean对象
	 */
	private static StudyQuestionBean parseJSONObj(JSONObject obj) throws NumberFormatException, JSONException {
		// Turns one server question into a bean: qid is parsed from a string, and grade and course
		// codes are mapped through DemoData's tables. Attachment lists become arrays of filePath
		// values, which set the photo and image flags.
		StudyQuestionBean item = new StudyQuestionBean();
		
		//问题部分
		item.setId(Integer.parseInt((String)obj.get("qid")));
		item.setQuestion((String)obj.get("content"));
		item.setGrade(DemoData.gradeMap.get((String)obj.get("grade")));
		item.setCourse(DemoData.courseMap.get((String)obj.get("course")));
		item.setAskTime(TimeUtil.formatDatetime((String)obj.get("askTime")));
		JSONArray arrayAskAttach = (JSONArray)obj.get("qstAttachList");
		if(arrayAskAttach != null && arrayAskAttach.length() != 0) {
			String[] questionImg = new String[arrayAskAttach.length()];
			for(int i = 0; i < arrayAskAttach.length(); i++){
				questionImg[i] = (String)arrayAskAttach.getJSONObject(i).get("filePath");
			}
			item.setQuestionImg(questionImg);
			item.setHasPhoto(true);
		} else {
			item.setHasPhoto(false);
		}
		
		//解题部分
		item.setUpTime(TimeUtil.formatDatetime((String)obj.get("ansTime")));
		
		//问题是否有人回答
		if(0L > item.getUpTime()) {
			item.setAnswerFlag(false);
		} else {
			item.setAnswerFlag(true);
		}
		
		item.setName((String)obj.get("expName"));
		item.setContent((String)obj.get("ansContent"));
		JSONArray arrayAnsAttach = (JSONArray)obj.get("ansAttachList");
		// With no answer attachments the bean is returned early; its other answer fields are
		// already set.
		if(arrayAnsAttach == null || arrayAnsAttach.length() == 0) {
			item.setHasImage(false);
			return item;
		} else {
			String[] answerImg = new String[arrayAnsAttach.length()];
			for(int i = 0; i < arrayAnsAttach.length(); i++){
				answerImg[i] = (String)arrayAnsAttach.getJSONObject(i).get("filePath");
			}
			item.setAnswerImg(answerImg);
			item.setHasImage(true);
		}
		
		return item;
	}
}
