/*
 * Builds the rows of a channel catalogue list, where each Channel is shown either as a plain group
 * header or as a channel row with an icon, a "new" marker and a right-hand action icon. Icons come
 * from a named drawable for default channels, or from a file under the app's data directory
 * otherwise. Tapping the add icon on an unadded channel stores it through ChannelDao at the next
 * desk slot and tells the hosting CanonOneActivity.
 */
package com.qualatec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.dao.ChannelDao;
import com.qualatec.goodparent.CanonOneActivity;
import com.qualatec.goodparent.R;
import com.qualatec.po.Channel;
import com.qualatec.util.ResourceUtil;
import com.qualatec.util.StringUtil;
import com.qualatec.view.ToastFactory;

import java.io.File;
import java.util.List;

public class CanonAdapter extends BaseAdapter{
	private Context context;
	private List<Channel> channelList;
	private ResourceUtil resourceUtil;
	/**
	 * Base directory for non-default channel icon files, built from the package name as the app's
	 * private data path.
	 */
	private String filePath;
	
	/**
	 * Leaves channelList null, so setChannelList must be called before the list asks for a count
	 * or a row.
	 */
	public CanonAdapter(Context _context){
		this.context = _context;
		resourceUtil = new ResourceUtil(this.context);
		filePath = "/data/data/"+context.getPackageName();
	}
	
	public CanonAdapter(Context _context,List<Channel> _channelList){
		this.context = _context;
		channelList = _channelList;
		resourceUtil = new ResourceUtil(this.context);
		filePath = "/data/data/"+context.getPackageName();
	}
	
	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int location) {
		return channelList.get(location);
	}

	@Override
	public long getItemId(int location) {
		// Uses the channel's own id, not its position, so ids stay with a channel when the list is
		// reordered.
		return channelList.get(location).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Channel chanel = channelList.get(position);
		View view;
		if (!chanel.isGroup()) {
			view = LayoutInflater.from(context).inflate(  R.layout.layout_canon_list_item, null);
			// The tag holds the channel type, so click handling elsewhere can tell parent entries
			// (type 0) from leaf channels.
			view.setTag(chanel.getChanelType());
			TextView title = (TextView) view.findViewById(R.id.canon_item_text);
			title.setText(chanel.getTitle());
			ImageView icon = (ImageView) view.findViewById(R.id.canon_item_icon);
			if(!StringUtil.isEmpty(chanel.getIcon())){
				// Default channels name a drawable resource; getDrawableIdentifier returns -1 when
				// no such resource exists, and the icon is then left blank.
				if(chanel.getIsDefault().intValue() == 1 ){
                    int iconImage = resourceUtil.getDrawableIdentifier(chanel.getIcon());
                    if(iconImage != -1) {
                        icon.setBackgroundResource(iconImage);
                    }
				}else{
					// Custom icons are files named relative to filePath; a missing file leaves the
					// icon unset rather than failing.
					File file = new File(filePath+"/"+chanel.getIcon());
					if(file.exists()){
						Bitmap bm = BitmapFactory.decodeFile(filePath+"/"+chanel.getIcon());  
						icon.setImageBitmap(bm);
					}
				}
			}else{
				icon.setImageBitmap(null);
			}
			ImageView newFlag = (ImageView)view.findViewById(R.id.canon_new);
			if("1".equals(chanel.getIsNew())){
				newFlag.setVisibility(View.VISIBLE);
			}else{
				newFlag.setVisibility(View.GONE);
			}
			ImageView rightIcon = (ImageView) view.findViewById(R.id.canon_right_icon);
			// Type 0 channels show a "has children" arrow and get no add action.
			if(chanel.getChanelType() == 0){
				rightIcon.setImageResource(R.drawable.canon_hav_child);
			}else{//此处控制频道的显示否
				if(chanel.getIsAdd() == 1){
					rightIcon.setImageResource(R.drawable.had_add);
				}else{
					rightIcon.setImageResource(R.drawable.add_channel);
					rightIcon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//添加一个频道
							ChannelDao dao = new ChannelDao(context);
							// The added channel is placed after the current highest desk number,
							// so with a maximum of 5 it gets number 6.
							int num = dao.selectMaxDeskNum();
							chanel.setIsAdd(1);
							chanel.setNum(num+1);
							dao.updateChannelState(chanel);
							// The DAO is closed right after the update because a new one is opened
							// on each click.
							dao.close();
							((CanonOneActivity)context).setAddChannel(true);
							((ImageView)v).setImageResource(R.drawable.had_add);
							ToastFactory.getToast(context, "*^_^* 频道添加成功！").show();
							((ImageView)v).setOnClickListener(null);
						}
					});
				}
			}
		}else {
			// Group rows carry only a title and no tag.
			view= LayoutInflater.from(context).inflate(R.layout.layout_cannon_list_group, null);
			TextView text = (TextView)view.findViewById(R.id.canon_group_text);
			text.setText(chanel.getTitle());
		}
		return view;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}
}
