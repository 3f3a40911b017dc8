/*
 * Shows one video's details from a serializable VideoBean extra: name, grade and subject, school,
 * description and a cover image. NetImageTask downloads the cover, the completion callback decodes
 * it from its saved file, and handler sets it on the ImageView. The play button opens
 * PlayerActivity with the video's link URL, and the more-videos link opens a web address built
 * from its own text. The title bar's left button closes the screen.
 */
package com.qualatec.goodparent;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.goodparent.player.PlayerActivity;
import com.qualatec.po.VideoBean;
import com.qualatec.util.NetImageTask;

/**
 * 视频详情
 * 
 */
public class VideoDetailActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {

	private Intent intent;
	private TextView videoName;
	private TextView videoType;
	private TextView videoSchool;
	private TextView videoDesc;
	private TextView moreVideo;
	private Button play;
	private ImageView img;
	private String videoUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class gets the layout before its own onCreate runs. Afterwards this activity is
		// registered for the title-bar callbacks and the bar is given its title.
		super.initContent(R.layout.layout_video_detail);
		super.onCreate(savedInstanceState);
		super.setClick(this);
		super.initTitleBar(true, "视频详情", 0);
		VideoBean video = (VideoBean) getIntent().getExtras().getSerializable("video");
		if (video == null) {
			finish();
		}
		initView();
		initData(video);

	};
	
	/**
	 * 点击左侧按钮监听
	 */
	public void leftListener() {
		
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 点击右侧按钮监听
	 */
	public void rightListener() {

	}
	
	/**
	 * init view
	 */
	private void initView() {
		videoName = (TextView) findViewById(R.id.video_name);
		videoType = (TextView) findViewById(R.id.video_type_desc);
		videoSchool = (TextView) findViewById(R.id.video_from_school);
		videoDesc = (TextView) findViewById(R.id.video_desc);
		moreVideo = (TextView) findViewById(R.id.website_more_video);
		play = (Button) findViewById(R.id.bt_video_play);
		img = (ImageView) findViewById(R.id.video_img_detail);
		moreVideo.setOnClickListener(mOnClickListener);
		play.setOnClickListener(mOnClickListener);
	}

	/**
	 * init data
	 * 
	 * @param video
	 */
	private void initData(VideoBean video) {
		// This intent is reused by play clicks, and onClick recreates it if it is null.
		intent = new Intent();
		if (null != video) {
			
			videoName.setText(video.getName());
			videoType.setText(video.getGrade() + "\t" + video.getSubject());
			videoSchool.setText(video.getSchoolName());
			videoDesc.setText("\t\t" + video.getDesc());
			// Stored for the play button, which passes it to PlayerActivity.
			videoUrl = video.getLinkUrl();
			final NetImageTask nit = new NetImageTask(VideoDetailActivity.this,
					video.getImgUrl());
			nit.downImage(nit.uri, nit.imageName,
					new NetImageTask.RequestListener() {

						@Override
						public void onComplete(String response) {
							Message msg = new Message();
							msg.what = 0;
							// Decodes the file that downloadImage saved at imagePath plus
							// imageName, and the bitmap travels to handler in msg.obj.
							Bitmap bm = BitmapFactory.decodeFile(nit.imagePath + nit.imageName);
							msg.obj = bm;							
							handler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							
						}

						@Override
						public void onException(Exception e) {
							
						}

					});
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// The image box is the full screen width in a 4:3 shape. For example, a width of 1080
			// gives a height of 810.
			int height = (int) (width * 0.75);
			img.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 0:

					Bitmap bm = (Bitmap) msg.obj;
					img.setImageBitmap(bm);
					break;

			}

		}

	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (null == intent) {
				intent = new Intent();
			}
			switch (v.getId()) {
				case R.id.website_more_video:
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
							+ moreVideo.getText().toString().trim()));
					intent.setComponent(new ComponentName("com.android.browser",
							"com.android.browser.BrowserActivity"));
					intent.setClassName("com.Android.browser",
							"com.android.browser.BrowserActivity");
					startActivity(browserIntent);
					break;
				case R.id.bt_video_play:
					intent.setClass(VideoDetailActivity.this, PlayerActivity.class);
					// The key "viedoUri" must match the one PlayerActivity reads.
					intent.putExtra("viedoUri", videoUrl);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};
}
