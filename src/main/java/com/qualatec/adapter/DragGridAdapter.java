/*
 * Supplies the cells of a draggable desk grid of channels, each with a title, an icon and a
 * background colour, plus a delete button on deletable channels. A drag swaps two entries through
 * exchange, which then persists the new order through the hosting MainActivity. The delete buttons
 * are shown or hidden as a group by deleteFlag, and a tap is passed to the registered
 * OnDeleteItemListener with the cell's position. The txt, img, relate and delete fields are
 * overwritten on each getView call, so they only ever refer to the most recently built cell.
 */
package com.qualatec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.goodparent.MainActivity;
import com.qualatec.goodparent.R;
import com.qualatec.po.Channel;
import com.qualatec.util.ImgAsync_List;
import com.qualatec.util.ResourceUtil;
import com.qualatec.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe DeskGrid适配器
 */
public class DragGridAdapter extends BaseAdapter{
	private Context context;
	private List<Channel> lstDate;
	private GridView gridView;
	private TextView txt;
	private ImageView img;
	private ImageView delete;
	private RelativeLayout relate;
	private OnDeleteItemListener onDeleteItemListener;
	/**
	 * When true, the delete buttons of deletable cells are visible; the grid must be redrawn for a
	 * change to show.
	 */
	private boolean deleteFlag;
	ImgAsync_List imageLoader;
	private ResourceUtil resourceUtil;
	private String filePath;

	public int gonePosition;

	public boolean isDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	/**
	 * The context must be a MainActivity, because saveData casts it to one.
	 */
	public DragGridAdapter(Context mContext,GridView gridView,ArrayList<Channel> list) {
		this.context = mContext;
		this.lstDate = list;
		this.gridView=gridView;
		imageLoader = new ImgAsync_List();
		resourceUtil = new ResourceUtil(mContext);
		filePath = "/data/data/"+context.getPackageName();
	}


	@Override
	public int getCount() {
		return lstDate.size();
	}
	@Override
	public Object getItem(int position) {
		return lstDate.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when cells are exchanged.
		return position;
	}
	/**
	 * Swaps the two entries by inserting and then removing the displaced one; for [A,B,C] with
	 * exchange(0,2): add(0,C) gives [C,A,B,C], remove(1) gives [C,B,C], add(2,A) gives [C,B,A,C],
	 * remove(3) gives [C,B,A].
	 */
	public void exchange(int startPosition, int endPosition) {
		Object endObject = getItem(endPosition);
		Object startObject = getItem(startPosition);
		lstDate.add(startPosition, (Channel)endObject);
		lstDate.remove(startPosition + 1);
		lstDate.add(endPosition, (Channel)startObject);
		lstDate.remove(endPosition + 1);

		//保存交换后的顺序
		saveData();

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.griditem_milaucher, null);
		txt = (TextView) layout.findViewById(R.id.item_text);
		img=(ImageView) layout.findViewById(R.id.item_img);
		relate=(RelativeLayout) layout.findViewById(R.id.item_relate);

		Channel channel = lstDate.get(position);
		// The tag carries the channel id so drag code can identify the cell independently of its
		// position.
		layout.setTag(channel.getId());

		if(channel.getIsDelete().intValue() == 1){	//可删除的频道显示删除按钮
			delete = new ImageView(context);
			delete.setImageResource(R.drawable.x);
			if(deleteFlag){
				delete.setVisibility(View.VISIBLE);
			}else{
				delete.setVisibility(View.GONE);
			}

			// A fixed id of 2 for the delete button lets layout rules or lookups in the cell refer
			// to it.
			delete.setId(2);
			delete.setPadding(25, 25, 25, 25);
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(delete, params);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onDeleteItemListener!=null) {
						// The position is captured when the cell is built, so the listener reports
						// that cell's position at the time it was created.
						onDeleteItemListener.deleteItem(position);
					}
				}
			});
		}
		// A channel with no title is drawn as an empty "add" slot with the red add background.
		if (channel != null && channel.getTitle() == null) {
			txt.setText("");
			img.setImageBitmap(null);
			relate.setBackgroundResource(R.drawable.red_add);
		} else if (channel != null && channel.getTitle().equals("none")) {
			txt.setText("");
			img.setImageBitmap(null);
			relate.setBackgroundDrawable(null);
		} else {
			txt.setText(channel.getTitle());
			String icon = channel.getDeskIcon();
			if(StringUtil.isEmpty(icon)){
				img.setImageBitmap(null);
			}else{
				// Desk icons follow the same rule as catalogue icons: default channels use a named
				// drawable, others a file under the app data directory.
				if(channel.getIsDefault().intValue() == 1 ){
					System.out.println("find image name = "+icon);
                    int iconId = resourceUtil.getDrawableIdentifier(icon);
                    if(iconId != -1) {
                        img.setBackgroundResource(iconId);
                    }
				}else{
					File file = new File(filePath+"/"+icon);
					if(file.exists()){
						Bitmap bm = BitmapFactory.decodeFile(filePath+"/"+icon);  
						img.setImageBitmap(bm);
					}
				}
			}
			// Channels that cannot be deleted get a red background; deletable ones get a black
			// one.
			if(channel.getIsDelete().intValue() != 1){
				relate.setBackgroundResource(R.drawable.bg_red);
			}else{
				relate.setBackgroundResource(R.drawable.bg_black);
			}
		}
		return layout;
	}
	public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
		this.onDeleteItemListener = onDeleteItemListener;
	}
	public interface OnDeleteItemListener{
		public void deleteItem(int position);
	}
	/**
	 * Writes the whole current order through MainActivity.saveDataToDatabase, with null as its
	 * argument.
	 */
	public void saveData(){
		((MainActivity)context).saveDataToDatabase(null);
	}
	public void setLstDate(List<Channel> lstDate) {
		this.lstDate = lstDate;
	}
}
