/*
 * Browses a tree of locally stored channels, one ViewFlipper page per level, and opens content for
 * a leaf channel. Each level is a ListView that initData builds from the rows under a parent id,
 * ordered by the baby's age when a birthday is stored. Tapping a branch row adds the next level
 * and pushes the old title on titleStack; Back, the back button or a downward fling pops a level
 * or, at the root, returns to MainActivity. Typing in the search box adds a search-result page on
 * top, and clearing the box removes it and every page opened from it. Tapping a leaf row shows
 * progress dialog 1 and runs loadData on a worker thread, whose numbered messages the handler
 * turns into a toast or a TodayShareActivity launch.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.qualatec.adapter.CanonAdapter;
import com.qualatec.dao.ChannelDao;
import com.qualatec.data.GetData;
import com.qualatec.po.Channel;
import com.qualatec.util.AgeRangeUtil;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.ResourceUtil;
import com.qualatec.util.StringUtil;
import com.qualatec.view.DefaultGestureDetector;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.MyTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @describe 佳教经典
 */
public class CanonOneActivity extends BaseActivity implements
		MyProgressDialog.OnCloseListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener {
	/**
	 * Holds the title to restore for each page added beyond the root: pushed when a level or the
	 * search page opens, popped when that page is removed.
	 */
	private Stack<String> titleStack = new Stack<String>();
	private ViewFlipper viewFlipper;
	private List<ListView> listViews;
	private TextView titleView;
	private ArrayList<String> dataList;

	private ChannelDao dao;
	/**
	 * Gets the channel list of each level as initData opens it.
	 */
	private List<List<Channel>> lists;
	/**
	 * Returned to MainActivity as the "isAddChannel" extra on every exit path; changed only
	 * through setAddChannel.
	 */
	private boolean isAddChannel;
	
	private EditText seachInput;
	private ListView seachView;
	private List<Channel> seachList;
	
	/**
	 * The leaf chosen last, read by the worker thread and the handler when the load reports.
	 */
	private String channelTitle;
	private String channelId;
	/**
	 * Set by closing or dismissing dialog 1 and polled by the worker between page requests.
	 */
	private boolean isInterrupt;
	/** Numbers the loads; only the latest may run on and report. */
	private volatile int loadCount;
	
	/**
	 * Filled from AgeRangeUtil only when a birthday is stored; while ageChar is empty, levels keep
	 * plain parent order.
	 */
	private String ageChar;
	private boolean isBirth;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lists = new ArrayList<List<Channel>>();
		listViews = new ArrayList<ListView>();
		// Android requires the custom-title request before setContentView and setFeatureInt after
		// it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_canon_one);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.layout_customer_title);
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		viewFlipper = (ViewFlipper) findViewById(R.id.canon_content);
		titleView = (TextView) findViewById(R.id.customer_title);

		TextView rightTextView = (TextView) findViewById(R.id.right_text); // 宝宝年龄查询
		String birthday = AppGlobalClass.getUserBabyBirthday(CanonOneActivity.this);
		if (birthday != null && !"".equals(birthday)) {
			AgeRangeUtil aru = new AgeRangeUtil(birthday);
			aru.range();
			ageChar = aru.getAgeChar();
			isBirth =aru.isBirth();
			// The label joins the age region and the age text into one string.
			String babyAge = String.valueOf(aru.getAgeRegion()) + aru.getAge();
			rightTextView.setText(babyAge);
			rightTextView.setVisibility(View.VISIBLE);
		}
		dao = new ChannelDao(CanonOneActivity.this);
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the Back key in onKeyDown: the page that was showing is removed
				// after the flip, so the flipper keeps only the path opened so far.
				final int disPlayed = viewFlipper.getDisplayedChild();
				if (disPlayed == 0) {
					Intent intent = new Intent();
					intent.putExtra("isAddChannel", isAddChannel);
					intent.setClass(CanonOneActivity.this, MainActivity.class);
					// finish runs before the new activity starts, so the overridden finish closes
					// the dao first.
					CanonOneActivity.this.finish();
					CanonOneActivity.this.startActivity(intent);
					CanonOneActivity.this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
				} else {
					String title= titleStack.pop();
					if(!StringUtil.isEmpty(title)){
						titleView.setText(title);
					}
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_right_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_right_out)); 
					View view = viewFlipper.getCurrentView();
					viewFlipper.showPrevious();
					// Forgetting the search page lets the next typed text build a fresh one
					// instead of updating a removed view.
					if(view.equals(seachView)){
						seachView=null;
					}
					viewFlipper.removeView(view);
				}
			}
		});
		seachInput = (EditText) findViewById(R.id.canon_seach);
		Drawable seachIcon = new ResourceUtil(CanonOneActivity.this).getDrawable("seach");
		seachInput.setCompoundDrawablesWithIntrinsicBounds(null, null, seachIcon, null);
		seachInput.addTextChangedListener(watcher);
		detector = new GestureDetector(new DefaultGestureDetector(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				if (e1 != null && e2 != null) {
					// Only a downward drag counts: starting at y 300 and ending at y 450 gives
					// 150, over 100, and the vertical speed must also exceed 200 pixels per
					// second. The method returns true whether or not it leaves.
					if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
							&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
						Intent intent = new Intent();
						intent.putExtra("isAddChannel", isAddChannel);
						intent.setClass(CanonOneActivity.this, MainActivity.class);
						CanonOneActivity.this.finish();
						CanonOneActivity.this.startActivity(intent);
						CanonOneActivity.this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
					}
				}
				return true;
			}
		});

	    // The root level holds the rows whose parent id is 0.
	    initData(0);
	    
	}

	/**
	 * Builds one level and appends it after the pages already in the flipper; callers must flip to
	 * it. The activity listens to its clicks, scrolls and touches.
	 */
	public void initData(int pId) {
		List<Channel> dataList =dao.selectChannelListByParentId(pId);;
		if(StringUtil.isEmpty(ageChar)){
			dataList = dao.selectChannelListByParentId(pId);
		}else{
			dataList = dao.selectChannelListByParentIdOrderByAge(pId,ageChar,isBirth);
		}
		lists.add(dataList);
		ListView listVeiw = (ListView) LayoutInflater.from(this).inflate(
				R.layout.layout_canon_list, null);
		CanonAdapter adapter = new CanonAdapter(this,dataList);
		listVeiw.setAdapter(adapter);
		listVeiw.setOnItemClickListener(this);
		listVeiw.setOnScrollListener(this);
		listVeiw.setOnTouchListener(this);
		listViews.add(listVeiw);
		viewFlipper.addView(listVeiw);

	}
	public void fliperToNext(int pId){
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final int disPlayed = viewFlipper.getDisplayedChild();
			if (disPlayed == 0) {
				Intent intent = new Intent();
				intent.putExtra("isAddChannel", isAddChannel);
				intent.setClass(CanonOneActivity.this, MainActivity.class);
				CanonOneActivity.this.finish();
				CanonOneActivity.this.startActivity(intent);
				CanonOneActivity.this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);

			} else {
				String title= titleStack.pop();
				if(!StringUtil.isEmpty(title)){
					titleView.setText(title);
				}
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out)); 
				View view = viewFlipper.getCurrentView();
				viewFlipper.showPrevious();
				if(view.equals(seachView)){
					seachView=null;
				}
				viewFlipper.removeView(view);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	/**
	 * Distance in pixels and speed in pixels per second for the fling-back gesture.
	 */
	final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;

	GestureDetector detector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the lists go straight to the fling detector.
		return detector.onTouchEvent(event);
	}

	public void setAddChannel(boolean isAddChannel) {
		this.isAddChannel = isAddChannel;
	}
	/**
	 * Shared by every list: holds the first visible row from whichever list reported a scroll
	 * last.
	 */
	protected int firstVisibleRow;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		MyProgressDialog dialog = null;
		// Only id 1 builds a dialog; any other id returns null.
		switch (id) {
		case 1:
			dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
			dialog.setCloseListener(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Fires both when the user closes the dialog and when the handler calls
					// dismissDialog(1).
					isInterrupt = true;
				}
			});
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onCloseClick() {
		isInterrupt = true;
	}
	
	private void loadData() {
		// Reset here because an earlier dismiss left the flag true. A load still running from an
		// earlier tap is no longer the latest: it stops, and the handler drops its messages.
		isInterrupt = false;
		// The number is taken on the UI thread; volatile lets the worker see a later tap's
		// increment and stop.
		final int load = ++loadCount;
		Thread thread = new Thread() {
			@Override
			public void run() {
				GetData data = new GetData(CanonOneActivity.this);
				ArrayList<String> dataList = new ArrayList<String>();
				boolean isFirst = false;
				// Fetches up to six pages of six items. With totalPage 3 it requests pages 1 to 3
				// and breaks; with 10 it stops after page 6; with 0 it keeps only page 1.
				int page = 1, item = 6, totalPage = 0;
				while (page <= 6) {
					try {
						// Checked before each request, so a stop takes effect between pages, not
						// during one.
						if (isInterrupt || load != loadCount) {
							handler.obtainMessage(0, load, 0).sendToTarget();
							return;
						}
						JSONObject obj = null;
						// Channel "4" uses the region list call without a birthday; every other
						// channel passes the stored birthday.
						if("4".equals(channelId)){
							obj = data.getRegionListInfo(page, item);
							
						}else{
							obj = data.getInfoList(channelId, page,	item, AppGlobalClass.getUserBabyBirthday(CanonOneActivity.this));
							
						}
						if (obj == null) {
							handler.obtainMessage(-1, load, 0).sendToTarget();
							return;
						} else {
							if (!isFirst) {
								// totalPage is read from the first reply only.
								totalPage = obj.getInt("totalPage");
								isFirst = true;
							}
							// Any page not answered with "200" ends the whole load, dropping pages
							// already fetched.
							if(!"200".equals(obj.getString("resultCode"))){
								handler.obtainMessage(-2, load, 0).sendToTarget();
								return;
							}
							// Each page is kept as JSON text so the list can travel in an Intent.
							dataList.add(obj.toString());
							if (totalPage == page || totalPage == 0) {
								break;
							}
						}
					} catch (JSONException e) {
						// A reply without the expected fields is no content: the load ends with an
						// error.
						e.printStackTrace();
						handler.obtainMessage(-1, load, 0).sendToTarget();
						return;
					}
					page++;
				}
				// An interrupt raised during the last request still reports 0 instead of
				// delivering pages.
				if (isInterrupt) {
					handler.obtainMessage(0, load, 0).sendToTarget();
				} else {
					handler.obtainMessage(1, load, 0, dataList).sendToTarget();
				}

			}
		};
		thread.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs there and may touch
	 * views.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			// Once interrupted, messages are ignored and no content page opens; so are those of a
			// load that a later tap replaced.
			if (!isInterrupt && msg.arg1 == loadCount) {
				// Codes from loadData: 0 stopped, -1 no reply or unreadable reply, -2 server
				// refused, 1 pages delivered in obj.
				switch (state) {
				case 0:
					CanonOneActivity.this.dismissDialog(1);
					break;
				case -1://错误
					CanonOneActivity.this.dismissDialog(1);
					Toast.makeText(CanonOneActivity.this.getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_LONG).show();
					break;
				case -2://错误
					CanonOneActivity.this.dismissDialog(1);
					Toast.makeText(CanonOneActivity.this.getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// 开始展示内容页
					CanonOneActivity.this.dismissDialog(1);
					// Keeps the pages of the latest delivered load in the field.
					dataList = (ArrayList<String>) msg.obj;
					Intent intent = new Intent();
					intent.setClass(CanonOneActivity.this,TodayShareActivity.class);
					intent.putExtra("column", channelTitle);
					intent.putExtra("channelId",channelId);
					// Names this screen to TodayShareActivity under the "startActivity" key.
					intent.putExtra("startActivity", "CanonOneActivity");
					intent.putStringArrayListExtra("dataList", dataList);
					CanonOneActivity.this.startActivity(intent);
					CanonOneActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade);
					break;
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Untagged rows are ignored; the row id serves as the next parent id or as the channel id.
		if(view.getTag()==null){return;}
		String title = ((TextView)view.findViewById(R.id.canon_item_text)).getText().toString();
		// Tag 0 opens a deeper level of the rows under this row; any other tag treats the row as
		// content. initData runs first so the page exists when showNext moves to it.
		if((Integer) view.getTag()==0){
			initData((int)id);
			// The current title is saved before the tapped row's title replaces it.
			titleStack.push(titleView.getText().toString());
			titleView.setText(title);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out)); 
			viewFlipper.showNext();
		}else{
			channelTitle = title;
			channelId = id +"";
			// The dialog opens before the thread starts, so closing it can stop the load.
			showDialog(1);
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleRow = firstVisibleItem;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lists hand touches to the detector only when their top row is visible; returning false
		// otherwise lets the list scroll normally.
		if(firstVisibleRow==0){
			return detector.onTouchEvent(event);
		}
		return false;
	}
	private TextWatcher watcher = new MyTextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every non-empty change queries channels by key value; the first builds the search
			// page, later ones refill its adapter.
			if(!StringUtil.isEmpty(s.toString())){
				seachList = dao.selectChannelListByKeyValue(s.toString());
				if(seachView ==null){
					seachView = (ListView) LayoutInflater.from(CanonOneActivity.this).inflate(
							R.layout.layout_canon_list, null);
					CanonAdapter adapter = new CanonAdapter(CanonOneActivity.this,seachList);
					seachView.setAdapter(adapter);
					seachView.setOnItemClickListener(CanonOneActivity.this);
					seachView.setOnTouchListener(CanonOneActivity.this);
					seachView.setOnScrollListener(CanonOneActivity.this);
					listViews.add(seachView);
					viewFlipper.addView(seachView);
					
					// A title is pushed but the shown title stays, so the search page keeps the
					// previous level's title.
					titleStack.push(titleView.getText().toString());
					
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_left_out)); 
					viewFlipper.showNext();
				}else{
					((CanonAdapter)seachView.getAdapter()).setChannelList(seachList);
					((CanonAdapter)seachView.getAdapter()).notifyDataSetChanged();
				}
			}else{

				// Clearing the text leaves the directory as Back from the search list does: the
				// search list and the levels opened from it go, each with its title, and the level
				// the search started on shows again under its own title.
				if (seachView != null) {
					// With pages root, A, search and B, searchAt is 2: A shows, then two removals
					// at index 2 pop two titles, the last being the one pushed when search opened.
					final int searchAt = viewFlipper.indexOfChild(seachView);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CanonOneActivity.this, R.anim.push_left_out)); 
					viewFlipper.setDisplayedChild(searchAt - 1);
					while (viewFlipper.getChildCount() > searchAt) {
						titleView.setText(titleStack.pop());
						viewFlipper.removeViewAt(searchAt);
					}
					seachView=null;
				}
			}
		}
	};
	
	@Override
	public void finish() {
		// Closes the dao before the activity ends; every exit path of this class goes through
		// here.
		dao.close();
		super.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session, paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
