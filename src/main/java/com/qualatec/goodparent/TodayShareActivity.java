/*
 * Shows a channel's info list as horizontally swiped pages in a ViewPager, six items per page, and
 * fetches more pages in the background when the user drags past the last loaded one. The intent
 * supplies the first batch of page JSON strings. initData turns each one into a page view and
 * places the pages between two placeholder views, so page n normally sits at index n. Dragging
 * into the trailing placeholder starts loadDataTask on a thread, and mHandler turns its result
 * into pages inserted before that placeholder. The last two pages share their items so the final
 * page is not left nearly empty.
 */
package com.qualatec.goodparent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.adapter.InfoPageViewAdpater;
import com.qualatec.control.MyGestureListener;
import com.qualatec.data.GetData;
import com.qualatec.po.DataParse;
import com.qualatec.po.Info;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.view.MyLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该Activity用于今日分享专题
 */
public class TodayShareActivity extends BaseActivity {
	
	private static final String LOG_TAG = "TodayShareActivity";
	//分页显示信息条数
	private static final int ONE_PAGE_INFO = 6 ;

	private LayoutInflater mLayoutInflater ;
	//每页显示6条信息，此处记录总页数
	private int totalPage = 0 ;
	//一共有多少条
	private int totalResult = 0 ;
	//上个页面传过来的标题，单独显示
	private String channelTitle = "" ;
	//栏目id，为"4"时取地区列表
	private String channelId = "" ;
	
	//明确是哪个页面的activity跳转过来的，判断返回按键是回到CanonOneActivity还是MainActivity。
	private String startActivity = "" ;

	//倒数第二页多出的信息，补到最后一页
	private List<Info> lastPageSupply = new ArrayList<Info>() ;
	/**
	 * Items carried over from the second-last page. The last page appends these, so the
	 * second-last page must be built before it.
	 */
	private List<Info> lastPageSupplyCopy = new ArrayList<Info>() ;
	private View firstView ;
	private View lastView ;
	
	//加载分页操作
	private ViewPager mViewPager;
	/**
	 * Page views in pager order: firstView at index 0, then the content pages, then lastView as
	 * the final entry.
	 */
	private ArrayList<View> views ;
	//分页适配器
	private InfoPageViewAdpater mAdapter;
	//数据获取
    private GetData mGetData ;
    //手势控制
    private GestureDetector mGestureDetector;
    private MyGestureListener mMyGestureListener;
    //判断是否加载全，true全，false新取
    private boolean isLoadAll = false ;
    //分页加载 -- 在需要加载更多的view中，loading中，不再重复加载更多
    private boolean loadmoreStart = false ;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData must run first. It creates mAdapter and the page views, which loadData hands to
		// the pager that initView has found.
		initData();

		initView();

		loadData();

	}
    
    /**
     * 返回键监听事件的回调方法重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		goBack();
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    public void goBack(){
		Intent intent = new Intent() ;
		// The startActivity extra decides where back leads. The caller is relaunched and this
		// screen then finishes.
		if("CanonOneActivity".equals(startActivity)){
			intent.setClass(TodayShareActivity.this, CanonOneActivity.class);
		}else if("MainActivity".equals(startActivity)){
			intent.setClass(TodayShareActivity.this, MainActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
	/**
	 * 加载数据
	 */
	private void loadData() {
		mAdapter.setViews(views);
		mViewPager.setAdapter(mAdapter);
		// Index 0 is the leading placeholder, so the first real page is at index 1.
		mViewPager.setCurrentItem(1);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setContentView(R.layout.layout_todayshare);
		mViewPager = (ViewPager) findViewById(R.id.my_viewpager);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//首尾的加载更多占位页
		firstView = mLayoutInflater.inflate(R.layout.layout_todayshare_loadmore, null);
		lastView = mLayoutInflater.inflate(R.layout.layout_todayshare_loadmore, null);
		views = new ArrayList<View>();
		mAdapter = new InfoPageViewAdpater(this);
	    mGetData = new GetData(this) ;
	    //滑动控制
	    mMyGestureListener = new MyGestureListener(this);
	    mGestureDetector = new GestureDetector(mMyGestureListener);
	    
	    channelTitle = getIntent().getStringExtra("column");
	    channelId = getIntent().getStringExtra("channelId");
	    startActivity = getIntent().getStringExtra("startActivity");
	    List<String> dataList = getIntent().getStringArrayListExtra("dataList");
	    
	    int pageCount = dataList.size();
	    views.add(firstView);
	      try {
		    //总页数与总条数
		    totalPage = new JSONObject(dataList.get(0)).getInt("totalPage");
		    totalResult = new JSONObject(dataList.get(0)).getInt("totalResult");
		    for(int i=0;i<pageCount;i++){
		    	View view = createView(dataList.get(i),(i+1));
		    	if(view!=null){
		    		//创建完页面，给定页数
		    		TextView textview = (TextView) view.findViewById(R.id.feature_page_num);
		    		// Pages are labelled against the number of pages received, not totalPage.
		    		// updateView relabels them when more pages arrive.
		    		textview.setText((i+1)+" / "+pageCount);
		    		views.add(view);
		    	}
		    }
	      }catch (JSONException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "初始化数据出错");
	      }
	      // Added after the loop so the trailing placeholder stays the last view.
	      views.add(lastView);
	}
	
    //翻页监听
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){
	    public void onPageScrollStateChanged(int arg0) {
	    	//do nothing
	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	      //最后一页被滑动到一定距离自动加载下一页的内容。	
	      if(!isLoadAll && position == mAdapter.getCount()-2 && 150 < positionOffsetPixels){
	    	  //当前页停在原地
	    	  mViewPager.setCurrentItem(mAdapter.getCount()-2, true);
	    	  if(!loadmoreStart){
	    		  loadmoreStart = true ;
	    		  // The next page number is position+1 because real pages sit at their page
	    		  // number's index. loadmoreStart blocks a second thread until mHandler clears it.
	    		  loadDataTask(position+1) ;
	    	  }
	      }
	      //第一页滑动到头部，相当于自动跳回第二页
	      if(position==0){
	    	  // Reaching the leading placeholder bounces back to the first real page.
	    	  mViewPager.setCurrentItem(1, true);
    	  }
        }

        public void onPageSelected(int position) {
	      //滑到末尾占位页时退回上一页
	      if(position==mAdapter.getCount()-1){
		    	  // Selecting lastView bounces back to the last real page. This also holds once
		    	  // isLoadAll has stopped further loads.
		    	  mViewPager.setCurrentItem(mAdapter.getCount()-2, true);
	      }
	      if(position==0){//第一个
	    	  mViewPager.setCurrentItem(1, true);
	      }
	    }
    };
    
    private MyLinearLayout.viewListener mViewListener = new MyLinearLayout.viewListener(){
		@SuppressLint("ClickableViewAccessibility")
		public void addListener(View v) {
			View.OnTouchListener l =new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// One detector serves every page, so the shared listener is told which view
					// was touched before the event is passed on.
					mMyGestureListener.setView(v);
					return mGestureDetector.onTouchEvent(event);
				}
			};
			v.setOnTouchListener(l);
		}
	};
    
    private View createView(String aPageJson,int currentPage){
    	RelativeLayout relativeLayout = (RelativeLayout) this.mLayoutInflater.inflate(R.layout.layout_list, null);
    	TextView textView = (TextView) relativeLayout.findViewById(R.id.share_title_text);
		textView.setText(channelTitle);
    	List<Info> list = new ArrayList<Info>();
    	System.out.println("page:"+currentPage+"  json："+aPageJson.substring(0, 20));
		try {
			JSONObject obj = new JSONObject(aPageJson);
			list = DataParse.parseInfopage(list, obj);
			MyLinearLayout myLinearLayout = (MyLinearLayout) relativeLayout.findViewById(R.id.feature_content);
			// MyLinearLayout calls back into mViewListener, which puts the gesture touch listener
			// on the views it is given.
			myLinearLayout.delegate= mViewListener ;
			if(totalPage>1){
				//倒数第二页：多出的信息留给最后一页
				if(totalPage-currentPage==1){
					// subList is a view backed by list, so its items are copied out one by one
					// into lastPageSupplyCopy.
					lastPageSupply = list.subList(secondLastPageCount(),list.size());
					for(int i=0;i<lastPageSupply.size();i++){
						lastPageSupplyCopy.add(lastPageSupply.get(i));
					}
					// If this page holds fewer items than secondLastPageCount(), subList throws, and the
					// catch below turns the whole page into null.
					list = list.subList(0,secondLastPageCount()) ;
				}else if(totalPage-currentPage==0){//最后一页：补上倒数第二页多出的信息
					// Runs only for the last page, appending whatever the second-last page handed
					// over.
					list.addAll(lastPageSupplyCopy);
				}
			}
		    myLinearLayout.setList(list);
		    myLinearLayout.rendering();
		}catch (JSONException e) {
			Log.e(LOG_TAG, "JSONException: " + e.getMessage());
			// A page that fails to parse yields null, and both callers skip null pages.
			relativeLayout = null ;
		}catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e.getMessage());
			relativeLayout = null ;
		}
    	
    	return relativeLayout ;
    	
    }
    
    /**
     * 更新已有页面的页码
     */
    private void updateView(int pageCount){
    	// Relabels indices 1 to pageCount-1 against the new total. The page at pageCount already
    	// got its label in mHandler.
    	for (int i = 1; i < pageCount; i++) {
            //重新给定页数
    		TextView textview = (TextView) views.get(i).findViewById(R.id.feature_page_num);
    		textview.setText((i)+" / "+pageCount);
		}
    }
    
    //后台分页加载，结果交给mHandler
    public void loadDataTask(final int loadPage){
		// Network requests run off the main thread, and the result reaches the UI only through
		// mHandler.
		new Thread() {
  			public void run() {
  				Message msg = new Message();
  				List<String> dataList = new ArrayList<String>();
  					try {
  						//ONE_PAGE_INFO是加载的页数
  						for(int i=0;i<ONE_PAGE_INFO;i++){
  							 if(totalPage<loadPage+i){
  								 continue ;
  							 }
  					    	JSONObject obj = null ;
  					    	// Channel "4" uses the region list. Other channels pass the stored
  					    	// baby birthday along with the channel id.
  					    	if("4".equals(channelId)){
  		  					    obj = mGetData.getRegionListInfo(loadPage+i, ONE_PAGE_INFO) ;
  		  					}else{
  				    		    obj = mGetData.getInfoList(channelId,loadPage+i,ONE_PAGE_INFO,AppGlobalClass.getUserBabyBirthday(TodayShareActivity.this)) ;
  		  					}
  					    	// Only responses whose resultCode is "200" are kept.
  					    	if(obj != null && "200".equals(obj.getString("resultCode"))){
  					    		dataList.add(obj.toString());
  					    	}
  						}
  						// A message is sent only when at least one page was fetched.
  						if(dataList!=null&&dataList.size()>0){
  							msg.what=0;
  							msg.arg1 = loadPage;
  							msg.obj = dataList;
  							mHandler.sendMessage(msg);
  						}
  					}catch (JSONException e) {
  						e.printStackTrace();
  					}
  			}
	    }.start();
    }
    
    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may
     * change views.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		    switch (msg.what) {
			case 0:
				List<String> dataList = (List<String>) msg.obj;
				int num = msg.arg1;
				// Example: loadPage=4 with 3 pages returned. Then num runs 4..6, and lastPage, the
				// highest page number now loaded, is 6.
				int length = dataList.size()+num;
				int lastPage = length-1 ;
				for(int i=0;num<length;i++,num++){
					View view = createView(dataList.get(i),num);
					if(view!=null){
						//创建完页面，给定页数
						TextView textview = (TextView) view.findViewById(R.id.feature_page_num);
						textview.setText((num)+" / "+lastPage);
						if(i==0){//移除末尾拉动布局
                            // The trailing placeholder is removed just before the first new page
                            // is appended, and it is re-added after the loop so it stays last.
                            views.remove(views.size()-1);
						}
						views.add(view);
					}
				}
				// Once the highest loaded page equals totalPage, onPageScrolled stops starting
				// loads.
				if(totalPage==lastPage){
					isLoadAll  = true ;
				}
				views.add(lastView);
    	    	//用于更新文本
				updateView(lastPage);
				
				mAdapter.setViews(views);
				// notifyDataSetChanged follows setViews so the pager picks up the new view count.
				// Clearing loadmoreStart then allows the next load.
				mAdapter.notifyDataSetChanged(); // viewpage直接update下
				loadmoreStart = false ;
				System.out.println("finish! adapter size = "+mAdapter.getCount());
				break;
		    }
		    
		}
    };
    
    //倒数第二页显示的条数：按最后两页的总条数分配
    private int secondLastPageCount(){
    	// sum is the number of items on the last two pages when every earlier page is full.
    	// Example: totalResult=20 and totalPage=4 give 20-18+6=8, so the second-last page keeps 4
    	// and passes 2 to the last page, which then shows 4. A sum of 9 or 10 keeps 5, and any
    	// other sum keeps 6, which carries nothing over.
    	int sum = totalResult-(totalPage-1)*ONE_PAGE_INFO+ONE_PAGE_INFO ;
    	int perPage = ONE_PAGE_INFO;
		if(sum==7||sum==8){
			perPage = 4 ;
		}else if(sum==9||sum==10){
			perPage = 5 ;
		}
    	return perPage ;
    }
    
    /**
     * Uses the same split rule as secondLastPageCount, applied to sum minus basic.
     */
    private int cutData(int sum,int basic){
    	int perPage = ONE_PAGE_INFO;
		if(sum-basic==7||sum-basic==8){
			perPage = 4 ;
		}else if(sum-basic==9||sum-basic==10){
			perPage = 5 ;
		}
    	return perPage ;
    }
}
