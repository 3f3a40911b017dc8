/*
 * Builds the list rows for a set of experts, each showing a picture, name, intro and speciality,
 * and lets a tap pick that expert in the PutQuestionActivity that hosts the list. getView reuses
 * inflated rows through a ShowHolder kept in the row's tag and starts a NetImageTask download for
 * each bound row. When the download completes, the callback wraps the view, bitmap and address in
 * an ImageViewEntity and posts it to mHandler, which applies it through setImage. setList must be
 * called before the list is shown, since getCount reads the list directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.goodparent.PutQuestionActivity;
import com.qualatec.goodparent.R;
import com.qualatec.util.NetImageTask;

import java.util.List;

public class ProfesserAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<ProfesserItem> list;
	
	/**
	 * The context is kept for inflating rows, for image downloads, and for the cast to
	 * PutQuestionActivity when a row is tapped.
	 */
	public ProfesserAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setList(List<ProfesserItem> _list){
		list = _list;
	}
	
	@Override
	public int getCount()
	{
		// With no list set this throws a NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so an entry's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ShowHolder holder = null;
		// Only a new row is inflated and searched with findViewById; a recycled row gets its views
		// back from the holder in its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_professer_list_content,null);
			holder = new ShowHolder();
			
			holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.professer_list_id);
			
			holder.pic = (ImageView)convertView.findViewById(R.id.professer_img);
			holder.name = (TextView)convertView.findViewById(R.id.professer_name);
			holder.intro = (TextView)convertView.findViewById(R.id.professer_intro);
			holder.speciality = (TextView)convertView.findViewById(R.id.professer_speciality);
			
			
			convertView.setTag(holder);
		}else{
			holder = (ShowHolder) convertView.getTag();
		}
		
		// A null item leaves the row's views untouched, so a recycled row keeps what it showed
		// before.
		final ProfesserItem item = list.get(position);
		if(item != null){
			final ImageView img = holder.pic;
			// The picture address is a fixed base address followed by the item's pic value, and
			// every bind starts a new download.
			final NetImageTask nit =new NetImageTask(context,"http://resource.image-host.example/res/" + item.getPic(),"png/");
			// A recycled row takes only the picture of the expert it now shows.
			img.setTag(nit.uri);
			// The bitmap goes through mHandler instead of being set here, so the ImageView is
			// changed only on the handler's thread.
			nit.downImage(nit.uri,nit.imageName,new  NetImageTask.RequestListener(){

				@Override
				public void onComplete(String response) {
					// BitmapFactory.decodeFile returns null for a file it cannot decode, and
					// setImage then sets a null bitmap.
					Bitmap bitmap=BitmapFactory.decodeFile(nit.imagePath+nit.imageName);
					Message msg = new Message();
					// 0 is the only code that handleMessage acts on.
					msg.what=0;
					ImageViewEntity entity = new ImageViewEntity();
					entity.setImg(img);
					entity.setBit(bitmap);
					// setImage compares this address with the view's tag at the time the message
					// is handled.
					entity.url = nit.uri;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}

				// A failed download changes nothing, and the row keeps its current picture.
				@Override
				public void onException(Exception e) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
			
			holder.name.setText(item.getUsername());
			holder.intro.setText(item.getIntro());
			holder.speciality.setText(item.getSpeciality());
			
			// The listener is replaced on each bind, so a recycled row selects the expert it now
			// shows.
			holder.rowLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A context that is not a PutQuestionActivity makes this cast throw
					// ClassCastException.
					PutQuestionActivity act = (PutQuestionActivity)context;
					System.out.println("选择了专家：" + item.getUsername() + "   id = " + item.getAcOperId());
					// All five static fields are set before professerSelected and dismissPopup
					// run.
					PutQuestionActivity.askProfesserImg = item.getPic();
					PutQuestionActivity.askProfesserId = item.getAcOperId();
					PutQuestionActivity.askProfesserName = item.getUsername();
					PutQuestionActivity.askProfesserIntro =item.getIntro();
					PutQuestionActivity.askProfesserSpeciality = item.getSpeciality();
					act.professerSelected();
					act.dismissPopup();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Carries a target view, its bitmap and the source address from the download callback to
	 * mHandler.
	 */
	private class ImageViewEntity{
		private ImageView img;
		private Bitmap bit;
		/** The address the bitmap came from; it is set only while the view is tagged with it. */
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
	}
	 
	
	/**
	 * One holder is stored as each inflated row's tag.
	 */
	public class ShowHolder{
		LinearLayout rowLayout;
		ImageView pic;
		TextView name;
		TextView intro;
		TextView speciality;
	}
	
	
	/**
	 * Example: a row starts loading expert A, is scrolled and rebound to B, and its tag becomes
	 * B's address; when A's bitmap arrives, A's address does not equal that tag, so A's bitmap is
	 * dropped.
	 */
	private void setImage(ImageViewEntity ive) {
		if (ive.url.equals(ive.getImg().getTag())) {
			ive.getImg().setImageBitmap(ive.getBit());
		}
	}
	
	/**
	 * A no-argument Handler uses the looper of the thread that creates the adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The type check leaves any other object in a code-0 message unused.
				if(msg.obj instanceof ImageViewEntity){
					setImage((ImageViewEntity) msg.obj);
				}
				break;
			default:
					break;
			}
		}
	};
	
}
