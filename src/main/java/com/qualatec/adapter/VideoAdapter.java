/*
 * Binds a list of VideoBean items to reusable list rows, caching each row's child views in a
 * ShowHolder kept as the row's tag. For every row shown it starts a NetImageTask download of the
 * item's picture. Each download callback packs the target ImageView, the bitmap and the URL into
 * an ImageViewEntity and posts it to mHandler, which passes it to setImage. Tapping a row opens
 * VideoDetailActivity with the item as an extra. setList must be called before the list view asks
 * for its count, because getCount reads the list without a null check.
 */
package com.qualatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.goodparent.VideoDetailActivity;
import com.qualatec.goodparent.VideoListActivity;
import com.qualatec.po.VideoBean;
import com.qualatec.util.NetImageTask;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private Context context;
	private Intent intent;
	private VideoListActivity act;
	private List<VideoBean> list;
	private LayoutInflater  mInflater;

	/**
	 * The context must be a VideoListActivity or the cast throws ClassCastException. The same
	 * context also inflates rows, decodes resources and starts the detail activity.
	 */
	public VideoAdapter(Context _context) {
		context = _context;
		intent = new Intent();
		act = ((VideoListActivity) context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list reference as given. If this is never called, getCount, getItem and
	 * getView throw NullPointerException.
	 */
	public void setList(List<VideoBean> _list) {
		list = _list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowHolder holder;
		// A row is inflated and its children looked up only when no recycled view is offered;
		// recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_video_item, null);
			holder = new ShowHolder();
			holder.layoutItem = (RelativeLayout)convertView.findViewById(R.id.videoitem_layout_main);
			holder.videoImg = (ImageView) convertView
					.findViewById(R.id.videoitem_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.videoitem_name);
			holder.grade = (TextView) convertView
					.findViewById(R.id.videoitem_grade);
			holder.school = (TextView) convertView
					.findViewById(R.id.videoitem_school);
			convertView.setTag(holder);
		} else {
			holder = (ShowHolder) convertView.getTag();
		}
		// A null item skips all binding, so a recycled row keeps the picture, texts and click
		// listener of the item it showed before.
		final VideoBean item = list.get(position);
		// 图片
		if (item != null) {
			String pic = item.getImgUrl();
			final ImageView img = holder.videoImg;
			// A new download is started on every getView call, including for recycled rows. The
			// view is tagged with the URL it now shows, so a late picture for an earlier row is
			// not set.
			img.setTag(pic);
			final NetImageTask nit = new NetImageTask(context, pic, "png/");
			// None of the callbacks touch the view. Each one posts a message, so setImage and
			// setImageBitmap run on mHandler's thread.
			nit.downImage(nit.uri, nit.imageName,new NetImageTask.RequestListener() {
				@Override
    			public void onException(Exception e) {
					// When the download fails, the bundled default drawable is shown in place of
					// the picture.
					Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.resource_default);
					Message msg = new Message();
					msg.what = 0;
					ImageViewEntity imageViewEntity = new ImageViewEntity();
					imageViewEntity.setImg(img);
					imageViewEntity.setBit(bitmap);
					imageViewEntity.setUrl(pic);
					msg.obj = imageViewEntity;
					mHandler.sendMessage(msg);
			}
			@Override
			public void onError(Exception e) {
				Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.resource_default);
				Message msg = new Message();
				msg.what = 0;
				ImageViewEntity imageViewEntity = new ImageViewEntity();
				imageViewEntity.setImg(img);
				imageViewEntity.setBit(bitmap);
				imageViewEntity.setUrl(pic);
				msg.obj = imageViewEntity;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onComplete(String response) {
				// Reads the file the task saved at imagePath plus imageName. If that file can't be
				// decoded, decodeFile returns null and setImage clears the picture.
				Bitmap bitmap = BitmapFactory.decodeFile(nit.imagePath + nit.imageName);
				Message msg = new Message();
				msg.what = 0;
				ImageViewEntity imageViewEntity = new ImageViewEntity();
				imageViewEntity.setImg(img);
				imageViewEntity.setBit(bitmap);
				imageViewEntity.setUrl(pic);
				msg.obj = imageViewEntity;
				mHandler.sendMessage(msg);
			}
		});
			

			
			holder.name.setText(item.getName());
			holder.school.setText(item.getSchoolName());
			holder.grade.setText(item.getGrade());
			holder.layoutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One Intent is shared by all rows. Each click overwrites its "video" extra
					// and class before starting the activity.
					if(intent == null){
						intent = new Intent();
					}
					intent.putExtra("video", item);
					intent.setClass(context , VideoDetailActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public class ShowHolder {
		RelativeLayout layoutItem;
		ImageView videoImg;
		TextView name;
		TextView grade;
		TextView school;
	}
	/**
	 * Created while the adapter is constructed, so it is bound to the constructing thread's
	 * looper. Only what 0 with an ImageViewEntity payload reaches setImage; anything else is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj instanceof ImageViewEntity) {
    				ImageViewEntity imageViewEntity = (ImageViewEntity) msg.obj;
    				setImage(imageViewEntity);
    			}
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Carries the view, bitmap and URL together, so setImage can compare the URL with the view's
	 * current tag.
	 */
	private class ImageViewEntity{
    	private ImageView img;
    	private Bitmap bit;
    	private String url;
    	
		public ImageView getImg() {
			return img;
		}
		public void setImg(ImageView img) {
			this.img = img;
		}
		public Bitmap getBit() {
			return bit;
		}
		public void setBit(Bitmap bit) {
			this.bit = bit;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
    	
    }
    private void setImage(ImageViewEntity entity){
    	// Only while the view still shows the row this picture was loaded for.
    	if (TextUtils.equals(entity.getUrl(), (String) entity.getImg().getTag())) {
    		entity.getImg().setImageBitmap(entity.getBit());
    	}
    }
}
