/*
 * Runs at launch: it seeds a default flow-control preference, starts two background network tasks,
 * and then either shows a three-page swipe guide or forwards straight to LoadActivity. The guide
 * appears when the "first_user" flag in the "user" preferences is still set, or when the intent
 * carries showIntroduce. The background threads hand their results to mHandler, so the database
 * and file work for message codes 0, 101 and 102 runs on the main thread. GuidePageChangeListener
 * keeps currentPage up to date, and the pager's touch listener reads it to tell when the last page
 * is showing.
 */
package com.qualatec.goodparent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qualatec.dao.ChannelDao;
import com.qualatec.data.GetData;
import com.qualatec.data.StartPicProvider;
import com.qualatec.po.DataParse;
import com.qualatec.po.Info;
import com.qualatec.po.StartPicColumn;
import com.qualatec.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends Activity {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup main;
	private boolean showIntroduce;
	private int currentPage;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Code 0 carries the start-image list in obj; 101 and 102 carry no payload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				writeToLocal((List<StartPicColumn>) msg.obj);
				break;
			case 101:
				addLocalChannel();
				break;
			case 102:
				delLocalChannel();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(IntroductionActivity.this);
		SharedPreferences.Editor editorDefault = pre.edit();
		// Writes back the stored value, or the default when none exists, so later readers always
		// find a value under this key.
		editorDefault.putString("flow_control", pre.getString("flow_control", "全图模式"));
		editorDefault.commit();
		// Defaults to true, so a fresh install shows the guide.
		boolean firstUse = preferences.getBoolean("first_user", true);
		showIntroduce = getIntent().getBooleanExtra("showIntroduce", false);
		
		// Both calls start their own threads and return at once, so they run whichever branch
		// follows, including the one that finishes this activity immediately.
		updateStartPicProcess();
		hasLocalChannel();
		
		if (firstUse || showIntroduce) {
			// requestWindowFeature has to run before setContentView below, which is why window
			// setup comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			LayoutInflater inflater = getLayoutInflater();
			pageViews = new ArrayList<View>();
			pageViews.add(inflater.inflate(R.layout.item01, null));
			pageViews.add(inflater.inflate(R.layout.item02, null));
			pageViews.add(inflater.inflate(R.layout.item03, null));
			main=(ViewGroup) inflater.inflate(R.layout.main, null);
			viewPager = (ViewPager) main.findViewById(R.id.guidePages);
			setContentView(main);
			viewPager.setAdapter(new GuidePageAdapter());
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Page index 2 is the third and last entry of pageViews; any touch there ends
					// the guide. Returning true consumes the event, while false on earlier pages
					// leaves swiping to the pager.
					if (currentPage == 2) {
						Intent intent = new Intent();
						// A guide reopened through showIntroduce goes back to UserGuideActivity; a
						// first run continues to LoadActivity.
						if (showIntroduce) {
							intent.setClass(IntroductionActivity.this,
									UserGuideActivity.class);
						}else {
							intent.setClass(IntroductionActivity.this,
									LoadActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// The flag is cleared only here, so leaving the guide before its last page
						// shows it again on the next launch.
						SharedPreferences.Editor edit = preferences.edit();
						edit.putBoolean("first_user", false);
						edit.commit();
						finish();
						if (showIntroduce) {
						 		IntroductionActivity.this.overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
						return true;
						}else {
						return false;
					}
				}
			});
		} else {
			// Returning users skip the guide, and the activity closes without setting a layout.
			Intent intent = new Intent();
			intent.setClass(IntroductionActivity.this,
			LoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never clears first_user. When the guide was opened through showIntroduce, back
			// returns to UserGuideActivity with the same slide animation used on completion.
			if (showIntroduce) {
				Intent intent = new Intent();
		 			intent.setClass(IntroductionActivity.this,
						UserGuideActivity.class);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			}else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 数据库是否有频道动作
	 */
	private void hasLocalChannel() {
		// Only a non-null response sends a message. 102 is the default, so a non-200 code, a parse
		// error, or two or fewer parsed items lead to removing the local channel; three or more
		// items switch it to 101 and add it.
		new Thread() {
			@Override
			public void run() {
				List<Info> list = new ArrayList<Info>();
				GetData mGetData = new GetData(IntroductionActivity.this);
				JSONObject obj = mGetData.getRegionListInfo(1, 3);
				if (obj != null) {
					Message msg = new Message() ;
					msg.what = 102 ;
					try {
						if ("200".equals(obj.getString("resultCode"))) {
							list = DataParse.parseInfopage(list, obj);
							if (list != null && 2 < list.size()) {	// 数据多于2条时添加本地频道
								msg.what = 101 ;
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * 添加本地频道
	 */
	private void addLocalChannel() {
		// The hasLocalChannel guard keeps repeated 101 messages from adding a second entry.
		// getFirstChannelNum is read before incrementAllChannelNum runs, so addLocalChannel
		// receives the value from before the shift.
		ChannelDao dao = new ChannelDao(this);
		if (!dao.hasLocalChannel()) {
			int num = dao.getFirstChannelNum();
			dao.incrementAllChannelNum();
			dao.addLocalChannel(num);
		}
	}
	
	/**
	 * 删除本地频道
	 */
	private void delLocalChannel() {
		ChannelDao dao = new ChannelDao(this);
		// Reverses addLocalChannel: it deletes the entry and then decrements every channel number.
		if (dao.hasLocalChannel()) {
			dao.delLocalChannel();
			dao.decrementAllChannelNum();
		}
	}

	/**
	 * 更新启动轮播信息 
	 */
	private void updateStartPicProcess() {
		// Posts message 0 only for a "200" result with a non-empty list; any other outcome leaves
		// the local start-image records untouched.
		new Thread() {
			public void run() {
				List<StartPicColumn> list = new ArrayList<StartPicColumn>();
				GetData mGetData = new GetData(IntroductionActivity.this);
				JSONObject obj = mGetData.getUpdateStartImg();
				if (obj != null) {
					try {
						if ("200".equals(obj.getString("resultCode"))) {
							list = DataParse.parseStartImg(list, obj);
							if (list != null && list.size() > 0) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	private void writeToLocal(List<StartPicColumn> list) {
		// Runs on the main thread. Every record is marked unreleased first, so records absent from
		// this server list stay unreleased. Each item is stored with its path cut to the last
		// segment: "a/b/c.jpg" is stored as "c.jpg" and looked up as filesDir/startimg/c.jpg.
		String fileDir = getFilesDir().getPath() + "/startimg/";

		StartPicProvider spProvider = new StartPicProvider(this);
		List<String> imgPathList = new ArrayList<String>();
		int unreleased = spProvider.setAllUnreleased();
		Log.i("IntroductionActivity", "set all unreleased result rows: " + unreleased);
		for (int i = 0; i < list.size(); i++) {
			StartPicColumn item = list.get(i);
			// Trimming happens on the clone, so item keeps the full relative path that the
			// download URL needs.
			StartPicColumn databaseItem = item.clone();
			databaseItem.setPath(databaseItem.getPath().substring(
					databaseItem.getPath().lastIndexOf("/") + 1));

			// check local file exist
			String filename = item.getPath().substring(
					item.getPath().lastIndexOf("/") + 1);
			File file = new File(fileDir, filename);
			// A download is queued whenever the file is missing, whatever the database check below
			// returns.
			if (!file.exists()) {
				imgPathList.add("http://resource.example/files/" + item.getPath());
			}
			// check database data
			int checkStatus = spProvider.checkData(item.getId(), item.getUptime());
			switch (checkStatus) {
				case -1:
					int insert = (int) spProvider.insert(databaseItem);
					Log.i("IntroductionActivity", "insert result rows: " + insert);
					break;
				case 1:
					int update = spProvider.update(databaseItem.getId(), databaseItem);
					Log.i("IntroductionActivity", "update result rows: " + update);
					break;
				case 0:
					int release = spProvider.releaseStatus(item.getId());
					Log.i("IntroductionActivity", "this start_pic is newest. set id " + item.getId() + " released, result rows: " + release);
					break;
				default:
					break;
			}
		}
		
		System.out.println("need download file size: " + imgPathList.size());
		// Five workers share the downloads. shutdown lets the queued tasks finish but accepts no
		// more, and this method returns without waiting. The Thread objects are used only as
		// Runnables.
		ExecutorService pool = Executors.newFixedThreadPool(5);
		for (final String filePath : imgPathList) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Saves under the last URL segment, the same name the existence check used.
					String path = getFilesDir().getPath() + "/startimg/";
					String name = filePath.substring(filePath
							.lastIndexOf("/") + 1);
					HttpUtil.downFile(filePath,path,name);
				}
			};
			pool.execute(thread);
		}

		pool.shutdown();
	}

	/**
	 * Serves the prebuilt pageViews by position. instantiateItem returns the view itself as the
	 * page key, and isViewFromObject matches it by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Only onPageSelected does anything: it stores the selected index for the touch listener in
	 * onCreate.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

	}

}
