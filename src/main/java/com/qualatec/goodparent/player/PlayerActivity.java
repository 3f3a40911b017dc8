/*
 * Plays a video from the URI passed in the intent extra "viedoUri", full-screen and in landscape,
 * under a popup controller bar holding a play/pause button, a seek bar and played and total time
 * labels. onCreate builds the controller, wires the player listeners and gesture detector, then
 * either shows a no-network dialog or sets the URI, while a one-shot idle handler shows the popup
 * once the window is up. When the video is prepared, playback starts, the controller is hidden,
 * the handler begins a 100 ms progress loop and a connectivity receiver is registered. The
 * mNetTypeChangeReceiverIsRegistered flag guards each unregister on the completion, error and
 * destroy paths. Single taps toggle the controller, and a delayed CONTROLLER_HIDE message hides it
 * again.
 */
package com.qualatec.goodparent.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.goodparent.player.view.VideoView;
import com.qualatec.util.HttpUtil;

public class PlayerActivity extends Activity{
	/**
	 * Once sent from onPrepared, this message reposts itself every 100 ms and only stops when
	 * onDestroy removes it.
	 */
	private final static int PROGRESS_UPDATE = 1; //播放器播放进度更新时需要的消息标识
	private final static int CONTROLLER_HIDE = 2; //控制器隐藏时所需消息标识

	/**
	 * Sent by the connectivity receiver so that the alert dialog is built from handleMessage
	 * rather than inside onReceive.
	 */
	private final static int CONNECT_ERROR = 3;
	/**
	 * How long the controller stays shown before it hides, in milliseconds: 5 seconds, as after a
	 * single tap.
	 */
	private final static int CONTROLLER_SHOW_DELAY = 5 * 1000;  //触屏事件消息延迟时间
	/**
	 * Set by getScreenSize in onCreate and used, together with controlHeight in pixels, as the
	 * popup's size whenever it is shown.
	 */
	private static int screenWidth = 0;  //屏幕宽度
	private static int controlHeight = 80;  //控制器布局高度
	private GestureDetector mGestureDetector;  //手势监听

	private VideoView mVideoView;  //播放视频
	/**
	 * Only showController and hideController change this; the idle handler that first shows the
	 * popup leaves it false.
	 */
	private boolean isControllerShow; //控制器是否已显示

	private PopupWindow controller;  //控制器
	private View controllerView;  //控制器布局容器
	private TextView playedDuration;  //已播放的时间
	private TextView totalDuration; //总时间
	private Button btPlay;
	private boolean mNetTypeChangeReceiverIsRegistered = false;
	private SeekBar playbackProgress; //播放进度条
	/**
	 * Only the play button changes this; onPause and onResume pause and start the player without
	 * touching it.
	 */
	private boolean isPause; //播放器是否暂停
	private LinearLayout loadingProgress;

	/**
	 * Saved in onPause and passed to seekTo in onResume; it starts at 0, so the first onResume
	 * seeks to the beginning.
	 */
	private int playedTime = 0; //暂停时记录的播放位置

	/**
	 * handler用来处理进度更新、控制器隐藏和网络不可用提示等消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_UPDATE: //播放器播放进度更新时候的处理
				// The seek bar's maximum is the duration in milliseconds, so the position in
				// milliseconds can be used as the progress directly.
				int currentTime = mVideoView.getCurrentPosition(); //得到当前播放时间
				playbackProgress.setProgress(currentTime); //更新进度
				//更新时间信息
				currentTime /= 1000;
				// For example, 3725000 ms becomes 3725 s, giving hour 1, minute 62 % 60 = 2 and
				// second 5, shown as "01:02:05".
				int hour = currentTime / 3600; //得到当前播放小时
				int minute = currentTime / 60 % 60; //得到当前播放分钟数
				minute %= 60;
				int second = currentTime % 60; //得到当前秒数
				playedDuration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				sendEmptyMessageDelayed(PROGRESS_UPDATE, 100); //每隔100毫秒更新播放进度
				break;
			case CONTROLLER_HIDE: //控制器关闭消息响应
				hideController();  //隐藏控制器
				break;

				case CONNECT_ERROR :
					// Pressing the button only closes the dialog; the receiver has already stopped
					// playback and the activity stays open.
					new AlertDialog.Builder(PlayerActivity.this)
					.setTitle("通知！")
					.setMessage("当前网络不可用，请检查网络！")
					.setPositiveButton("知道了", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setCancelable(false)
					.show();
					break;

			default:
				break;
			}
		}
	};

	private BroadcastReceiver mNetTypeChangeReceiver = new BroadcastReceiver() {
		/*Android需要对一些关键系统事件，如邮件消息，来电，电量不足，系统启动，网络状态改变等进行监听，这个监听的工具即为 Broadcast Receiver。
		但注册 BroadcastReceiver ，需要在Manifest.xml 文件中配置，也可以在代码中注册。这样在 App 运行时，如果有事件发生，
		系统会自动通知你的 App 。Android提供了API来用作注册监听器共您使用。
		*/
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set when the receiver is registered in onPrepared. It is true here too,
			// since a broadcast arrives only while registered.
			mNetTypeChangeReceiverIsRegistered = true;
			String action=intent.getAction();
			System.out.println("mNetTypeChangeReceiver。。。。。。。。。。  "+mNetTypeChangeReceiverIsRegistered);
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// A missing extra defaults to false, so such a broadcast is treated as still
				// online.
				boolean isBreak=intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if(isBreak) {
					System.out.println("BroadcastReceiver: net was broken");
					if (mVideoView.isPlaying())  //正在播放则停止
						mVideoView.stopPlayback();
					mHandler.sendEmptyMessage(CONNECT_ERROR);
				} else {
					System.out.println("BroadcastReceiver: still online");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏显示
		getWindow().addFlags ( WindowManager.LayoutParams.
				FLAG_KEEP_SCREEN_ON ) ; //设置屏幕常亮
		setContentView(R.layout.activity_player);

		// The listener fields are initialized when the activity is constructed, before onCreate,
		// so they are ready to attach here and in the lines below.
		constructionController();  //构造播放控制器
		getScreenSize();  //得到屏幕大小
		loadingProgress = (LinearLayout) findViewById(R.id.loaddata_progress);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnPreparedListener(mOnPreparedListener); //视频准备完成后调用的mOnPreparedListener函数
		mVideoView.setOnCompletionListener(mOnCompletionListener);  //视频播放完成后调用的onCompletionListener函数
		mGestureDetector = new GestureDetector(mSimpleOnGestureListener); 

		// showAtLocation needs the anchor view attached to a window, so showing the popup waits
		// until the queue first goes idle after onCreate.
		Looper.myQueue().addIdleHandler(new IdleHandler() {

			@Override
			public boolean queueIdle() {
				if (controller != null && mVideoView.isShown()) {
					controller.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
					// The PopupWindow was created without a size, so it has to be resized here to
					// the full width and controlHeight.
					controller.update(0, 0, screenWidth, controlHeight);
				}
				return false; //只是显示一遍控制器
			}
		});
		// Without a network no URI is set, so onPrepared never runs and the receiver is never
		// registered; the dialog's button ends the activity.
		if(HttpUtil.isNetworkAvailable(this)==false){
			new AlertDialog.Builder(this)
			.setTitle("通知！")
			.setMessage("当前网络不可用，请检查网络！")
			.setPositiveButton("知道了", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mVideoView.stopPlayback();
					finish();
				}
			})
			.setCancelable(false)
			.show();
		}
		else {
			// The extra key must match the caller's spelling exactly; a missing or empty value
			// closes the activity at once.
			String path = getIntent().getStringExtra("viedoUri");
			if (path == null || "".equals(path)) {
				finish();
			} else {
				System.out.println(path);
				mVideoView.setVideoURI(Uri.parse(path)); //设置播放视频
			}
		}
	}

	@Override
	protected void onPause() {
		//记录当前播放位置并暂停视频
		playedTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		btPlay.setBackgroundResource(android.R.drawable.ic_media_play); //修改播放按钮为播放键
		super.onPause();
	}
	/**
	 * This also runs right after onCreate, so seekTo and start are called before the video is
	 * prepared; the icon and hide timer change only if isPlaying reports true.
	 */
	@Override
	protected void onResume() {
		//从后台恢复时，让视频从事先记录的时间继续播放
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //保持播放器横屏
		}

		mVideoView.seekTo(playedTime);
		mVideoView.start();
		if (mVideoView.isPlaying()) {
			btPlay.setBackgroundResource(android.R.drawable.ic_media_pause); //修改播放按钮为暂停键
			mHandler.sendEmptyMessageDelayed(CONTROLLER_HIDE, CONTROLLER_SHOW_DELAY);
		}
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //保持播放器横屏
		}
		super.onResume();
	}
	/**
	 * The popup is dismissed and both looping messages are removed first, so no handler callback
	 * touches views or the player after teardown.
	 */
	@Override
	protected void onDestroy() {
		if (controller.isShowing())
			controller.dismiss();
		mHandler.removeMessages(PROGRESS_UPDATE);
		mHandler.removeMessages(CONTROLLER_HIDE); //移除控制器隐藏消息
		if (mVideoView.isPlaying())  //正在播放则停止
			mVideoView.stopPlayback();
		if(mNetTypeChangeReceiverIsRegistered){
			unregisterReceiver(mNetTypeChangeReceiver); // 此方法可用来解绑网络状态监听器
			mNetTypeChangeReceiverIsRegistered=false;
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the gesture detector, which reports a single tap
		// only once a double tap has been ruled out.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 播放Error信息的监听者
	 */
	private OnErrorListener mOnErrorListener = new OnErrorListener() {

		// The dialog cannot be cancelled, so its button is the only way out; it unregisters the
		// receiver if it is registered and then closes the activity.
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mVideoView.stopPlayback();
			new AlertDialog.Builder(PlayerActivity.this)
			.setTitle("对不起")
			.setMessage("您所播的视频格式不正确，已停止播放！")
			.setPositiveButton("知道了", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mVideoView.stopPlayback();
					if(mNetTypeChangeReceiverIsRegistered){
						unregisterReceiver(mNetTypeChangeReceiver); // 此方法可用来解绑网络状态监听器
						mNetTypeChangeReceiverIsRegistered=false;
					}
					finish();
				}
			})
			.setCancelable(false)
			.show();

			return false;
		}
	};

	/**
	 * "跳到"Complete信息的监听者
	 */
	private OnSeekCompleteListener mOnSeekCompleteListener= new OnSeekCompleteListener(){
		public void onSeekComplete(MediaPlayer mp) {
			System.out.println("onSeekComplete......");
			// Hides the loading view that the seek bar made visible when the user dragged it.
			loadingProgress.setVisibility(View.GONE);
		}
	};

	/**
	 * Video文件播放准备完成后
	 */
	private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			loadingProgress.setVisibility(View.GONE);
			int totalTime = mVideoView.getDuration(); //视频总时间
			Log.d("onCompletion", totalTime + "");
			// Using the duration in milliseconds as the maximum makes every progress value a
			// position in milliseconds, which onProgressChanged passes straight to seekTo.
			playbackProgress.setMax(totalTime); //设置播放进度最大值
			totalTime /= 1000;
			int hour = totalTime / 3600; //最大值按秒计算，得到小时
			int minute = totalTime / 60 % 60; //当时间不足1小时，分钟显示
			minute %= 60;
			int second = totalTime % 60; //得到总时间中的秒数
			totalDuration.setText(String.format("%02d:%02d:%02d", hour, minute, second)); //设置界面显示播放总时间
			mVideoView.start();  //开始播放视频
			btPlay.setBackgroundResource(android.R.drawable.ic_media_pause); //修改播放按钮为暂停键
			// Sent with no delay, so the controller hides as soon as playback starts.
			mHandler.sendEmptyMessage(CONTROLLER_HIDE); //，发送消息，让控制器隐藏
			mHandler.sendEmptyMessage(PROGRESS_UPDATE); //发送消息告诉进度条更新

			// The receiver is registered only after preparation, so connectivity changes before
			// this point are not watched.
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetTypeChangeReceiver, intentFilter); // 此方法可用来绑定网络状态监听器
			mNetTypeChangeReceiverIsRegistered = true;
		}
	};

	/**
	 * 播放完成后调用的函数，此处解绑网络状态监听器并关闭页面
	 */
	private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			System.out.println("onCompletion......");
			// The flag keeps the unregister to a single call; after finish, onDestroy sees false
			// and skips its own unregister.
			if(mNetTypeChangeReceiverIsRegistered){
				unregisterReceiver(mNetTypeChangeReceiver); // 此方法可用来解绑网络状态监听器
				mNetTypeChangeReceiverIsRegistered=false;
			}
			finish();
		}
	};

	/**
	 * 播放进度拖动监听者
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The handler calls setProgress every 100 ms, and only a drag by the user should seek.
			if (fromUser) { //判断是否是自己拖拽的events
				loadingProgress.setVisibility(View.VISIBLE);
				mVideoView.seekTo(progress); //跳到进度条对应度
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Removing the pending hide keeps the controller visible during the whole drag.
			mHandler.removeMessages(CONTROLLER_HIDE); //拖动进度条时取消控制器隐藏
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The hide timer restarts from the moment the drag ends.
			mHandler.sendEmptyMessageDelayed(CONTROLLER_HIDE, CONTROLLER_SHOW_DELAY); //拖动完成后延迟发送隐藏控制器事件
		}
	};

	/**
	 * screen事件
	 */
	private SimpleOnGestureListener mSimpleOnGestureListener = new SimpleOnGestureListener() {
		public boolean onDoubleTap(MotionEvent e) { //双击时候的处理
			System.out.println("onDoubleTap");
			// Consumes the double tap without doing anything.
			return true;
		}
		public boolean onSingleTapConfirmed(MotionEvent e) { //单击时候的处理
			System.out.println("onSingleTapConfirmed");
			if (!isControllerShow) //控制器隐藏时显示
			{
				showController();
				mHandler.sendEmptyMessageDelayed(CONTROLLER_HIDE, CONTROLLER_SHOW_DELAY);
			} else {
				hideController(); //控制器显示时隐藏
				mHandler.removeMessages(CONTROLLER_HIDE);
			}
			return true;
		}
		public void onLongPress(MotionEvent e) { //长按时候的处理
			System.out.println("onLongPress");
		}
	};

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		/**
		 * 视频播放控制器上我们对button设置点击事件，调用这个函数
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playback_bt: //点击了播放键
				// isPause starts false, so the first press pauses the video.
				if (isPause) { //当前播放是暂停的状态
					mVideoView.start(); //开始播放
					btPlay.setBackgroundResource(android.R.drawable.ic_media_pause); //修改播放按钮为暂停键
					isPause = false;
				} else {
					mVideoView.pause(); //暂停播放
					btPlay.setBackgroundResource(android.R.drawable.ic_media_play); //修改播放按钮为播放键
					isPause = true;
				}
				break;
			}
		}
	};

	/**
	 * 隐藏控制器
	 */
	private void hideController() {
		if (controller.isShowing()) { //控制器已显示
			// Shrinking the popup to zero size keeps it attached, so showController can resize it
			// back without calling showAtLocation again.
			controller.update(0, 0, 0, 0); //修改显示的位置和宽高
			isControllerShow = false;
		}
	}

	/**
	 * 显示控制器
	 */
	private void showController() {
		// No isShowing check here; this relies on the idle handler having already shown the popup.
		controller.update(0, 0, screenWidth, controlHeight); //修改显示的位置和宽高
		isControllerShow = true;
	}

	/**
	 * 通过从布局文件加载控制器布局来获取内容视图
	 */
	private void constructionController() {
		//获取控制器布局
		controllerView = getLayoutInflater().inflate(R.layout.popupwindow_controller, null);
		//获得控制器的各个部件对象
		btPlay = (Button) controllerView.findViewById(R.id.playback_bt);
		playedDuration = (TextView) controllerView.findViewById(R.id.played_duration);
		totalDuration = (TextView) controllerView.findViewById(R.id.total_duration);
		playbackProgress = (SeekBar) controllerView.findViewById(R.id.playback_progress);
		//设置监听器
		btPlay.setOnClickListener(mOnClickListener);
		playbackProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		//构造控制器
		controller = new PopupWindow(controllerView);
		ColorDrawable dw = new ColorDrawable(Color.RED);
		controller.setBackgroundDrawable(dw);
		controller.setAnimationStyle(R.style.AnimationFade);
	}

	/**
	 * 得到屏幕的尺寸.
	 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		// The width is in pixels, matching the pixel sizes given to PopupWindow.update.
		screenWidth = display.getWidth();  //得到屏幕的尺寸 width
	}

}
