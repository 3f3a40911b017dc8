/*
 * Shows a loading screen. Unless the intent says the main screen is already loaded, after one
 * second it passes the desktop channel list as JSON to AdvertActivity, closes itself and starts a
 * background channel update. When the main screen is already loaded, the screen is just a cover
 * that a touch dismisses. Separately, when no user is logged in but auto-login is stored, it logs
 * in on a background thread and stores the user in AppGlobalClass.loginedUser. The runnables sync
 * channel and age data into ChannelDao, reopening and closing the DAO around each access.
 */
package com.qualatec.goodparent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualatec.dao.ChannelDao;
import com.qualatec.data.GetData;
import com.qualatec.po.Channel;
import com.qualatec.po.UserEntity;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.ChannelTask;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {
	/**
	 * Static, so it is shared by every instance; onCreate resets it, and only the mainLoaded
	 * branch sets it.
	 */
	private static boolean canTouch = false;
	/**
	 * Static; once raised to 10 for Wi-Fi, it stays at 10 for later pools in the process.
	 */
	private static int DEFAULT_THREAD_SIZE = 5;
	/**
	 * Time of the last back press that showed the exit toast; 0 means no press yet.
	 */
	private long exitTime = 0;
	private String filePath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		canTouch = false ;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		Intent intent = getIntent();
		RelativeLayout rly = (RelativeLayout) findViewById(R.id.loading);
		
		rly.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (canTouch) {
					LoadActivity.this.finish();
					LoadActivity.this.overridePendingTransition(R.anim.zaker_fade_in,
							R.anim.zaker_push_up_out);
				}
				return false;
			}
		});
		// With mainLoaded set, the activity stays as a touch-dismissable cover and never navigates
		// on its own.
		if (!intent.getBooleanExtra("mainLoaded", false)) {
			intentToMain();
		}else {
			canTouch = true ;
		}
		
		SharedPreferences sharePre = getSharedPreferences("user", Context.MODE_PRIVATE);
		// user_type defaults to 2, and the stored password is decrypted with ENCRYPT_KEY before
		// the call.
		if (!AppGlobalClass.isLogined(this) && sharePre.getBoolean("is_auto_login", false)) {
			final GetData mGetData = new GetData(this);
			final int userType = sharePre.getInt("user_type", 2);
			final String loginName = sharePre.getString("user_name", "");
			final String pwd = StringUtil.StringDecrypt(AppGlobalClass.ENCRYPT_KEY,
					sharePre.getString("user_password", ""));
			
			new Thread() {
				@Override
				public void run() {
					System.out.println("auto login!");
					JSONObject obj = mGetData.login(loginName, pwd, userType);
					try {
						// Only a non-null response whose resultCode is "200" sets loginedUser; any
						// failure leaves it unset and tells the user nothing. The username list is
						// attached only when the array is non-empty.
						if (obj != null) {
							if ("200".equals(obj.getString("resultCode"))) {
								UserEntity user = new UserEntity();
								user.setLoginName(loginName);
								user.setUserID(obj
										.getString("uid"));
								user.setUserName(obj
										.getString("userName"));
								user.setStatus(obj
										.getInt("status"));
								JSONArray usernameArray = (JSONArray) obj
										.get("userNameList");
								if (usernameArray != null
										&& usernameArray.length() > 0) {
									List<String> userNameList = new ArrayList<String>();
									for (int i = 0; i < usernameArray.length(); i++) {
										userNameList.add((String) usernameArray.get(i));
									}
									user.setUserNameArray(userNameList);
								}
								
								AppGlobalClass.loginedUser = user;
								System.out.println("login succeed!");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
	}


	public void intentToMain() {
		// This Handler is created on the main thread, so after 1000 ms the DAO read and navigation
		// run there. The TypeToken keeps the generic List<Channel> type when AdvertActivity
		// receives "itemData".
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				ChannelDao dao = new ChannelDao(LoadActivity.this);
				List<Channel> list = dao.selectDeskChannelList();
				dao.close();
				Gson gson = new Gson();
				String content = gson.toJson(list,
						new TypeToken<List<Channel>>() {
						}.getType());
				intent.putExtra("itemData", content);
				intent.setClass(LoadActivity.this , AdvertActivity.class);
				startActivity(intent);
				LoadActivity.this.finish();
				LoadActivity.this.overridePendingTransition(R.anim.zaker_fade_in,
						R.anim.zaker_push_up_out);
				//拉取网络频道并处理
				Thread upThread = new Thread(new ProcessUpdateChannelRunnable()) ;
				upThread.start();
			}
		}, 1000);
	}

	/** 按键监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses 2000 ms or more apart only show the toast and restart the timer. A second
			// press within 2000 ms broadcasts "ExitApp" and finishes 100 ms later. Example:
			// presses at 0 and 1500 ms exit; presses at 0 and 2500 ms just toast twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再点击一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onEvent(this, "sure_exit");
				Intent intent = new Intent();
				intent.setAction("ExitApp");
				this.sendBroadcast(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadActivity.this.finish();
					}
				}, 100);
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
	 * Canonical paths resolve ".." and links. The target must start with the base plus a
	 * separator, so the base itself and siblings sharing a prefix are rejected. Example: base
	 * "/d/x" with "img/a.png" gives true, while "../y/a.png" gives false. A null path or an
	 * IOException gives false.
	 */
	private static boolean isWithinDir(String baseDir, String relativePath) {
		if (relativePath == null) {
			return false;
		}
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(baseDir, relativePath).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 处理网络频道WebService数据，并下载相应图片
	 *
	 */
	class ProcessChanelRunnable implements Runnable {
		@Override
		public void run() {
			// Image names from the database are resolved relative to this directory.
			filePath = "/data/data/"+getPackageName() ;
			if (HttpUtil.isNetworkAvailable(LoadActivity.this)) {
				GetData getData = new GetData(LoadActivity.this);
				//年龄段与频道关联
				JSONArray ageChannelArray = getData.getAgeChannelJSONArry();
				// Runs in order: age-channel links, then channels with their images, then ages.
				// Each step is skipped when its array is null or empty.
				if (ageChannelArray != null && ageChannelArray.length() > 0) {
					ChannelDao dao = new ChannelDao(LoadActivity.this);
					try{
						dao.processAgeChannelJSONArray(ageChannelArray);
					}finally{
						System.out.println("处理年龄段频道关联数据完成"+ageChannelArray.length());
						dao.close();
					}
				}
				//处理频道
				JSONArray array = getData.getChannelJSONArry();
				if (array != null && array.length() > 0) {
					ChannelDao dao = new ChannelDao(LoadActivity.this);
					List<Channel> list;
					try {
						dao.processChannelJSONArray(array);
						list = dao.selectImgInfoList();
					} finally {
						dao.close();
					}

					List<String> notImgFileList=new ArrayList<String>();
					// A channel can queue up to two names, because icon and desk icon are checked
					// separately.
					for (Channel channel : list) {
						File iconFile = new File (filePath+"/"+channel.getIcon()) ; 
						File deskFile = new File (filePath+"/"+channel.getDeskIcon()) ;
						if (!iconFile.exists()) {
							notImgFileList.add(channel.getIcon()) ;
						}
						if (!deskFile.exists()) {
							notImgFileList.add(channel.getDeskIcon()) ;
						}
					}
					
					if(HttpUtil.isWIFIConnect(LoadActivity.this)){
						DEFAULT_THREAD_SIZE=10;
					}

					ExecutorService pool = Executors.newFixedThreadPool(DEFAULT_THREAD_SIZE); // 创建线程池
					for (final String fileName : notImgFileList) {
						// Names that resolve outside filePath are skipped before any download is
						// queued.
						if (!isWithinDir(filePath, fileName)) {
							continue;
						}
						Thread thread = new Thread() {
							@Override
							public void run() {
								// Splits the relative name: "icons/a.png" becomes directory
								// "icons/" and file "a.png", saved under filePath/icons/.
								String path = fileName.substring(0,
										fileName.lastIndexOf("/") + 1);
								String name = fileName.substring(fileName
										.lastIndexOf("/") + 1);
								HttpUtil.downFile(
										"http://resource.example/files/"+ fileName, filePath + "/" + path, name);
							}
						};
						pool.execute(thread);
					}
					// Returns without waiting, so ages are processed while downloads may still be
					// running.
					pool.shutdown();
				}
				//处理年龄段
				JSONArray ageArray = getData.getAgeJSONArry();
				if (ageArray != null && ageArray.length() > 0) {
					ChannelDao dao = new ChannelDao(LoadActivity.this);
					try{
						dao.processAgeJSONArray(ageArray);
						System.out.println("处理年龄段数据完成"+ageArray.length());
					}finally{
						dao.close();
					}
				}
			}
		}
	}
	
	/**
	 * 后台拉取网络频道信息并处理
	 *
	 */
	class ProcessUpdateChannelRunnable implements Runnable {
		@Override
		public void run() {
			if (HttpUtil.isNetworkAvailable(LoadActivity.this)) {
				ChannelDao dao = new ChannelDao(LoadActivity.this);
				int localVersion ;
				try {
					dao.reOpen();
					localVersion = dao.selectMaxChannelVersion();
				} finally {
					dao.close();
				}
				GetData getData = new GetData(LoadActivity.this);
				// The server is asked for the tasks that follow the highest version recorded
				// locally.
				JSONObject taskData = getData.getUpdateChannel(localVersion);
				int currentMaxVersion;
				if (taskData != null) {
					try {
						if ("200".equals(taskData.getString("resultCode"))) {
							// An empty returnList string ends the run with nothing applied.
							if (taskData.getString("returnList")==null||"".equals(taskData.getString("returnList"))) {
								return;
							}
							ChannelTask mChannelTask = ChannelTask.getInstance(LoadActivity.this);
							// 获取任务列表
							JSONArray array = new JSONArray(taskData
									.getString("returnList"));
							int taskType, operID;
							String operTable, operData;
							System.out.println("任务列表数："+array.length());
							// 动作任务列表
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								//判断频道是否需要更新
								try {
									dao.reOpen();
									currentMaxVersion = dao.selectMaxChannelVersion() ;
								} finally {
									dao.close();
								}
								System.out.println("max version = "+currentMaxVersion);
								if (currentMaxVersion < Integer.parseInt(object.getString("version"))) {
									JSONArray taskArray =new JSONArray(object.getString("data"));
									System.out.println("任务版本（"+object.getString("version")+"）的操作任务数："+taskArray.length());
									// 动作内容（展开为单个动作任务列表）
									for (int j = 0; j < taskArray.length(); j++) {
										System.out.println("任务  （"+j+"）   "+"开始!");
										JSONObject object2 = taskArray.getJSONObject(j);
										// type 1 inserts, 2 updates and 3 deletes, for tableName
										// ResChannel or ResAge. Age operations also refresh or
										// delete the age-channel link for the same id. Other types
										// or tables are ignored.
										taskType = Integer.parseInt(object2.getString("type"));
										operTable = object2.getString("tableName");
										operID = Integer.parseInt(object2
												.getString("id"));
										operData = object2.getString("data");
										switch (taskType) {
										case 1:// insert
											if ("ResChannel".equals(operTable)) {
												mChannelTask.insertChannel(operID,operData);
											}else if("ResAge".equals(operTable)){
												mChannelTask.insertAge(operID,operData);
												mChannelTask.updateAgeChannel(operID);
											}
											break;
										case 2:// update
											if ("ResChannel".equals(operTable)) {
												mChannelTask.updateChannel(operID,operData);
											}else if("ResAge".equals(operTable)){
												mChannelTask.updateAge(operID,operData);
												mChannelTask.updateAgeChannel(operID);
											}
											break;
										case 3:// delete
											if ("ResChannel".equals(operTable)) {
												mChannelTask.deleteChannel(operID);
											}else if("ResAge".equals(operTable)){
												mChannelTask.deleteAge(operID);
												mChannelTask.deleteAgeChannel(operID);
											}
											break;
										default:
											break;
										}
										System.out.println("任务  "+j+"   结束!");
									}
									//版本为0时,拉取全量年龄段数据处理
									if("0".equals(object.getString("version")))
									{
										JSONArray ageArray = getData.getAgeJSONArry();
										if (ageArray != null && ageArray.length() > 0) {
											try{
												dao.reOpen();
												dao.processAgeJSONArray(ageArray);
												System.out.println("处理年龄段数据完成"+ageArray.length());
											}finally{
												dao.close(); 
											}
										}
										JSONArray ageChannelArray = getData.getAgeChannelJSONArry();
										if (ageChannelArray != null && ageChannelArray.length() > 0) {
											try{
												dao.reOpen();
												dao.processAgeChannelJSONArray(ageChannelArray);
											}finally{
												System.out.println("处理年龄段频道关联数据完成"+ageChannelArray.length());
												dao.close(); 
											}
										}
									}
									//成功后插入版本号
									if (mChannelTask.isTaskResult()) {
										try{
											dao.reOpen();
											dao.insertChannelVersion(Integer.parseInt(object.getString("version")));
										}finally{
											dao.close();
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
