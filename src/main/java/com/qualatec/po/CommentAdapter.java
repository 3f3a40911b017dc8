/*
 * Fills a list of comment rows from CommentItem objects, styling each row by item type: 0 for the
 * user's own, 1 for an expert and 2 for others. Expert rows download the expert's picture through
 * NetImageTask; each callback decodes a bitmap (the downloaded file, or the bundled expert icon on
 * failure) and posts it to mHandler. The handler sets the bitmap only if the image view's tag
 * still equals the address that was requested, and getView clears that tag on every bind, so a
 * recycled row drops late downloads. setList must be called before the list asks for a count.
 */
package com.qualatec.po;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.util.NetImageTask;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<CommentItem> list;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Download callbacks post their bitmap here, so it is applied on the thread that created the
	 * adapter (normally the UI thread).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled; any other message is ignored.
			switch (msg.what) {
			case 0:
				if (msg.obj instanceof ImageViewEntity) {
					setImage((ImageViewEntity) msg.obj);
				}
				break;
			}
		}
	};

	private void setImage(ImageViewEntity ive) {
		// Example: a row bound to expert A is recycled for expert B, so its tag becomes B's
		// address; when A's download arrives its url no longer matches and the bitmap is dropped.
		if (ive.url.equals(ive.getImg().getTag())) {
			ive.getImg().setImageBitmap(ive.getBit());
		}
	}

	/**
	 * Carries the target view, the decoded bitmap and the requested address from a download
	 * callback to the handler in one message object.
	 */
	private class ImageViewEntity {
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

		private ImageView img;
		private Bitmap bit;
		/** The address the bitmap is for; it is set only while the view is tagged with it. */
		private String url;
	}

	public CommentAdapter(Context _context) {
		context = _context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference; the adapter does not notify observers itself, so the
	 * caller must after changing it.
	 */
	public void setList(List<CommentItem> _list) {
		list = _list;
	}

	@Override
	public int getCount() {
		// Requires setList to have been called first.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowHolder holder;
		// A row is inflated only when no recycled view is offered; its holder is stored as the
		// row's tag so later binds skip the view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_experts_ask_detail_content, null);
			holder = new ShowHolder();
			holder.professerIcon = (ImageView) convertView.findViewById(R.id.is_professer_icon_detail);
			holder.pic = (ImageView) convertView.findViewById(R.id.answer_professer_img_detail);
			holder.mobile = (TextView) convertView.findViewById(R.id.answer_professer_name_detail);
			holder.answerTime = (TextView) convertView.findViewById(R.id.answer_professer_time_detail);
			holder.answer = (TextView) convertView.findViewById(R.id.answer_content_detail);

			convertView.setTag(holder);
		} else {
			holder = (ShowHolder) convertView.getTag();
		}

		CommentItem item = list.get(position);
		// A null item returns the row as is, so a recycled view keeps whatever it last showed.
		if (item == null)
			return convertView;

		// A non-empty number is shown through StringUtil.mobileHide; otherwise the fixed
		// anonymous-user label is shown.
		if (!StringUtil.isEmpty(item.getMobile()))
			holder.mobile.setText(StringUtil.mobileHide(item.getMobile()));
		else
			holder.mobile.setText("匿名用户");
		holder.answerTime.setText(TimeUtil.timeRange(item.getAnswerTime()));
		holder.answer.setText(item.getAnswer());
		// Only an expert row tags its picture with the address it is loading, so a late download
		// for an earlier use of this row does not replace the picture.
		holder.pic.setTag(null);
		// A type other than 0, 1 or 2 leaves the row styled as in its previous use.
		switch (item.getItemType()) {
		case 0: // 自身
			holder.pic.setImageResource(R.drawable.icon_user_me);
			holder.professerIcon.setVisibility(View.GONE);
			holder.mobile.setTextColor(android.graphics.Color.RED);
			// Bold is set on the text paint, which persists across recycling, so each case sets it
			// explicitly.
			holder.answer.getPaint().setFakeBoldText(true); // 加粗
			holder.answer.setTextColor(android.graphics.Color.rgb(88, 30, 30));
			break;
		case 1: // 专家
			// The expert picture is not reset here. The row keeps its previous image until one of
			// the download callbacks for this row's address posts a bitmap.
			final ImageView img = holder.pic;
			final NetImageTask nit = new NetImageTask(context, "http://resource.example/files/" + item.getPic(), "png/");
			// Tagged before the download starts so that even an immediate callback finds a
			// matching address.
			img.setTag(nit.uri);
			nit.downImage(nit.uri, nit.imageName, new NetImageTask.RequestListener() {

				@Override
				public void onException(Exception e) {
					// Failure falls back to the bundled expert icon; onError does the same.
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_expert);
					Message msg = new Message();
					msg.what = 0;
					ImageViewEntity ive = new ImageViewEntity();
					ive.setImg(img);
					ive.setBit(bitmap);
					ive.url = nit.uri;
					msg.obj = ive;
					// Posting hands the result to the handler's thread, which is where the view is
					// changed.
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_expert);
					Message msg = new Message();
					msg.what = 0;
					ImageViewEntity ive = new ImageViewEntity();
					ive.setImg(img);
					ive.setBit(bitmap);
					ive.url = nit.uri;
					msg.obj = ive;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(String response) {
					// decodeFile returns null when the saved file cannot be decoded, and the
					// handler then sets a null bitmap.
					Bitmap bitmap = BitmapFactory.decodeFile(nit.imagePath + nit.imageName);
					Message msg = new Message();
					msg.what = 0;
					ImageViewEntity ive = new ImageViewEntity();
					ive.setImg(img);
					ive.setBit(bitmap);
					ive.url = nit.uri;
					msg.obj = ive;
					mHandler.sendMessage(msg);
				}
			});

			holder.professerIcon.setVisibility(View.VISIBLE);
			holder.mobile.setTextColor(android.graphics.Color.RED);
			holder.answer.getPaint().setFakeBoldText(false); // 不加粗
			holder.answer.setTextColor(android.graphics.Color.rgb(34, 34, 34));
			break;
		case 2: // 其他
			holder.pic.setImageResource(R.drawable.icon_user_other);
			holder.professerIcon.setVisibility(View.GONE);
			holder.mobile.setTextColor(android.graphics.Color.GRAY);
			holder.answer.getPaint().setFakeBoldText(false); // 不加粗
			holder.answer.setTextColor(android.graphics.Color.rgb(34, 34, 34));
			break;
		}
		return convertView;
	}

	/**
	 * Caches a row's views after inflation.
	 */
	public class ShowHolder {
		ImageView pic;
		TextView mobile;
		TextView answerTime;
		TextView answer;
		ImageView professerIcon;
	}
}
