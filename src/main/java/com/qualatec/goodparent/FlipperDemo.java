/*
 * Binds a MyViewPlipper and answers its callbacks with this activity. onCreate adds no pages. For
 * children below 4, getNextView inflates a page layout, stores its five containers in viewList and
 * attaches a gesture touch listener, then returns null. dynamicSetData fetches start 1 of column
 * "1" and writes the items into the containers held in viewList. It therefore depends on
 * getNextView having run first.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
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

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipperDemo extends BaseActivity implements
		MyViewPlipper.OnViewFlipperListener {

	private MyViewPlipper viewPlipper;
	/**
	 * Holds the containers of the last page inflated by getNextView; dynamicSetData writes into
	 * them.
	 */
	private List<ViewGroup> viewList;
	private GestureDetector gestureDetector;
	private MyGestureListener gestureListener;
	private LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_flipper_demo);
		viewPlipper = (MyViewPlipper) findViewById(R.id.myFlipper);
		viewPlipper.setOnViewFlipperListener(this);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getNextView(int displayedChild) {
		// Pages are built only while displayedChild is 0 through 3.
		if (displayedChild < 4) {
			LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.filler_layout, null);
			LinearLayout row01 = (LinearLayout) view.findViewById(R.id.row_one);
			LinearLayout container01 = (LinearLayout) view.findViewById(R.id.tbale_row_one);
			LinearLayout container02 = (LinearLayout) view.findViewById(R.id.tbale_row_two);
			LinearLayout container03 = (LinearLayout) view.findViewById(R.id.tbale_row_three);
			LinearLayout container04 = (LinearLayout) view.findViewById(R.id.tbale_row_four);
			// Header row first, then the four table rows; returnList item i lands at index i.
			viewList = new LinkedList<ViewGroup>();
			viewList.add(row01);
			viewList.add(container01);
			viewList.add(container02);
			viewList.add(container03);
			viewList.add(container04);
			gestureListener = new MyGestureListener(this);
			gestureDetector = new GestureDetector(gestureListener);
			View.OnTouchListener touchListener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The touched row is passed to the gesture listener before the event is fed to
					// the detector.
					gestureListener.setView(v);
					return gestureDetector.onTouchEvent(event);
				}

			};
			row01.setOnTouchListener(touchListener);
			container01.setOnTouchListener(touchListener);
			container02.setOnTouchListener(touchListener);
			container03.setOnTouchListener(touchListener);
			container04.setOnTouchListener(touchListener);
		}
		return null;
	}

	@Override
	public View getPreviousView(int displayedChild) {
		return null;
	}

	public void dynamicSetData () {
		GetData data = new GetData(this);
		// Five items from start 1 of column "1", filtered by the stored baby birthday.
		JSONObject jsonObj = data.getInfoList("1", 1, 5, AppGlobalClass.getUserBabyBirthday(this));
		try {
			JSONArray jsonArray = (JSONArray)jsonObj.get("returnList");
			// An empty array writes nothing, so the containers keep their layout text.
			if (jsonArray != null && jsonArray.length() > 0 ) {
				for (int i = 0 ; i < jsonArray.length() ; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String title = (String) obj.get("title");
					String RSSfrom = (String) obj.get("author");
					String time = "分享   " + (String) obj.get("pubDate");
					String guid = (String) obj.get("guid");
					// Item i goes into viewList element i in the order built by getNextView.
					ViewGroup viewGroup = viewList.get(i);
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

	public List<View> loadNextView ( int start ,int count) {
		return null;
	}

	public void showPageNo(int displayedChild, int childCnt) {
	}

	@Override
	public void showPageNo(int displayedChild) {
	}
}
