/*
 * Shows news items in a MyViewPlipper, one page view per JSON page of up to five items. onCreate
 * reads the channel id and a list of page JSON strings from the intent, and init turns each string
 * into a page. It takes totalPage from the first string. The flipper calls back through
 * OnViewFlipperListener. getNextView fetches the following page through GetData.getInfoList,
 * getPreviousView only refreshes the page label, and createView with dynamicSetData builds a page
 * whose rows carry each item's guid as their tag.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.control.MyGestureListener;
import com.qualatec.data.GetData;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.view.MyViewPlipper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipperActivity extends BaseActivity implements
		MyViewPlipper.OnViewFlipperListener {
	private static final String TAG = "FlipperActivity";
	private MyViewPlipper viewPlipper;
	private GestureDetector gestureDetector;
	private MyGestureListener gestureListener;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays 1 until init reads totalPage from the first page; getNextView stops loading once the
	 * next index reaches it.
	 */
	private int totalPage = 1 ;
	private String columnTitle;
	private String columnID;
	private GetData data;
	/**
	 * 获取最大页数 ，当到达最大页数时不可再加载，也不可前进
	 * @return 总页数
	 */
	public int getTotalPage() {
		return totalPage;
	}

	
	
	/**
	 * 最大页页数
	 * @param totalPage 总页数
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_flipper_demo);
		data = new GetData(this);
		columnTitle = getIntent().getStringExtra("column");
		columnID = getIntent().getStringExtra("channelId");
		viewPlipper = (MyViewPlipper) findViewById(R.id.myFlipper);
		viewPlipper.setOnViewFlipperListener(this);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// init reads element 0 of this list, so the intent must carry at least one page.
		List<String> dataList = getIntent().getStringArrayListExtra("dataList");
		init(dataList);
	}


	/**
	 * 创建第一页数据，初始化
	 * @param list
	 */
	public void init ( List<String> list ) {
		int dataLength = list.size();
		try {
			JSONObject obj = new JSONObject (list.get(0));
			totalPage = obj.getInt("totalPage");
			viewPlipper.setMaxSize(totalPage);
			// Records how many pages are built now; showPageNo uses this as the label's
			// denominator.
			viewPlipper.setCurrentMaxSize(list.size());
			for (int i = 0 ; i < dataLength ; i++) {
				View view = createView(5, new JSONObject (list.get(i)));
				TextView textview = (TextView) view.findViewById(R.id.textViewPage);
				//设置页面数
				textview.setText((i+1)+" / "+dataLength);
				viewPlipper.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"初始化数据出错");
		}
	}

	@Override
	public View getNextView(int displayedChild) {
		// Child indexes start at 0 and the request uses displayedChild+1. With totalPage 3,
		// showing child 0 requests start 1. Showing child 2 gives pageStart 3, which is not below
		// 3, so null comes back and nothing more loads.
		int pageStart = displayedChild + 1 ;
		View view = null ;
		if (pageStart < totalPage) {
			JSONObject obj = data.getInfoList(columnID, pageStart, 5, AppGlobalClass.getUserBabyBirthday(this));
			view = createView(5, obj);
		}
		return view;
	}


	@Override
	public View getPreviousView(int displayedChild) {
		// Earlier pages are already children of the flipper, so nothing is built; only the label
		// is refreshed.
		showPageNo (displayedChild);
		return null;
	}

	@Override
	public void showPageNo(int displayedChild) {
		try {
			View view = viewPlipper.getChildAt(displayedChild);
			if (view != null ) {
				TextView textview = (TextView) view.findViewById(R.id.textViewPage);
				// Child 1 of a flipper whose current max is 4 shows "2 / 4".
				textview.setText((displayedChild+1)+" / "+viewPlipper.getCurrentMaxSize());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 创建一个视图，其中包括数据
	 * @param count 条目个数 
	 * @param jsonObj 数据源
	 * @return
	 */
	public View createView (int count ,JSONObject jsonObj) {
		LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.filler_layout, null);
		// 初始化布局，相当于给每一个容器绑定数据
		LinearLayout row01 = (LinearLayout) view.findViewById(R.id.row_one);
		LinearLayout container01 = (LinearLayout) view.findViewById(R.id.tbale_row_one);
		LinearLayout container02 = (LinearLayout) view.findViewById(R.id.tbale_row_two);
		LinearLayout container03 = (LinearLayout) view.findViewById(R.id.tbale_row_three);
		LinearLayout container04 = (LinearLayout) view.findViewById(R.id.tbale_row_four);
		// Every call replaces these fields. The touch listener reads the fields rather than its
		// own copies, so every page's rows use the most recently created detector.
		gestureListener = new MyGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);
		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touched row is handed over before the event, so the gesture listener knows
				// which item it is on.
				gestureListener.setView(v);
				return gestureDetector.onTouchEvent(event);
			}

		};
		row01.setOnTouchListener(touchListener);
		container01.setOnTouchListener(touchListener);
		container02.setOnTouchListener(touchListener);
		container03.setOnTouchListener(touchListener);
		container04.setOnTouchListener(touchListener);
		// Order matters: returnList item i goes to element i, header row first.
		ArrayList<ViewGroup> viewList = new ArrayList<ViewGroup>();
		viewList.add(row01);
		viewList.add(container01);
		viewList.add(container02);
		viewList.add(container03);
		viewList.add(container04);
		dynamicSetData(viewList,jsonObj);
		return view;
	}
	/**
	 * 填充数据的视图封装层，把每条资讯的文字填入对应的容器。
	 * @param viewList 容器集合，每一个容器包含一条资讯的数据。容器必须按照顺序 ，否则不一致
	 * @param jsonObj json数据格式 
	 */
	public void dynamicSetData (ArrayList<ViewGroup> viewList ,JSONObject jsonObj) {
		try {
			if (jsonObj != null && viewList != null ) {
				// A missing returnList key throws JSONException, leaving the page with its layout
				// text.
				JSONArray jsonArray = (JSONArray)jsonObj.get("returnList");
				// Item i fills container i, so the five containers hold at most five items.
				for (int i = 0 ; i < jsonArray.length() ; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String title = (String) obj.get("title");
					String RSSfrom = (String) obj.get("author");
					String time = "分享   " + (String) obj.get("pubDate");
					String guid = (String) obj.get("guid");
					ViewGroup viewGroup = viewList.get(i);
					// The guid tag lets a touch handler tell which item a row shows.
					viewGroup.setTag(guid);
					// 设置文本
					TextView titleView = (TextView) viewGroup.findViewById(R.id.row_title);
					titleView.setText(title);
					TextView RSSView = (TextView) viewGroup.findViewById(R.id.row_from);
					RSSView.setText(RSSfrom);
					TextView timeView = (TextView) viewGroup.findViewById(R.id.row_time);
					timeView.setText(time);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
