/*
 * Shows favourited articles with a title and source line, opening ArticleDetailActivity on a row
 * tap and asking for confirmation before un-favouriting on a delete tap. Rows are recycled through
 * a ShowHolder stored in each view's tag, and listeners are reattached on every bind so they
 * always refer to the row's current article. A confirmed delete removes the favourite through
 * ArticleProvider and, only if rows were affected, asks the hosting MyFavoriteActivity to drop
 * that position.
 */
package com.qualatec.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.data.ArticleProvider;
import com.qualatec.goodparent.ArticleDetailActivity;
import com.qualatec.goodparent.MyFavoriteActivity;
import com.qualatec.goodparent.R;
import com.qualatec.po.ArticleColumn;

import java.util.List;

public class MyFavoriteArticleAdapter extends BaseAdapter {

	private Context context;
	private Dialog deleteDialog;
	/**
	 * One Intent is shared by all rows; each tap overwrites its target class and extras before
	 * starting the activity.
	 */
	private Intent intent;
	private LayoutInflater mInflater;
	private MyFavoriteActivity act;
	private ArticleProvider articleProvider;
	
	private List<ArticleColumn> list;
	
	/**
	 * The article chosen by the last delete tap, read later when the dialog is confirmed.
	 */
	private ArticleColumn operItem;

	/**
	 * The context must be a MyFavoriteActivity, since it is cast at construction and used to start
	 * activities and remove rows.
	 */
	public MyFavoriteArticleAdapter(Context _context) {
		this.context = _context;
		intent = new Intent();
		act = (MyFavoriteActivity) context;
		articleProvider = new ArticleProvider(context);
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Must be called before the list is shown, because getCount reads this list without a null
	 * check.
	 */
	public void setList(List<ArticleColumn> _list){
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ShowHolder holder;
        if(convertView == null) {
        	convertView = mInflater.inflate(R.layout.layout_favorite_item, null);
			holder = new ShowHolder();
			holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.favorite_item_main);
			holder.title = (TextView) convertView.findViewById(R.id.favorite_news_title);
			holder.sourceDesc = (TextView) convertView.findViewById(R.id.favorite_news_from);
			holder.btDel = (ImageView)convertView.findViewById(R.id.favorite_news_delete);
			convertView.setTag(holder);
		}else {
			holder = (ShowHolder)convertView.getTag();
		}
        
		final ArticleColumn item = list.get(position);
		final int location = position;
        if(item != null) {
        	holder.title.setText(item.getNewsTitle());
        	holder.sourceDesc.setText(item.getNewsSourceFrom());
        	holder.layoutItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					intent.setClass(context, ArticleDetailActivity.class);
					intent.putExtra("articleObj",item);
					intent.putExtra("articleObjLocation",location);
					// Started for a result with REQUEST_CODE_REVIEW_ARTICLE, so the activity can
					// react when the detail screen returns; the article and its position travel as
					// extras.
					act.startActivityForResult(intent,MyFavoriteActivity.REQUEST_CODE_REVIEW_ARTICLE);
					act.overridePendingTransition(R.anim.push_up_in,R.anim.zaker_no_fade);
				}
        	});
        	
        	holder.btDel.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				// Stored in a field rather than passed on, so the dialog acts on whichever
    				// item was tapped most recently.
    				operItem = item;
    				showDeleteDialog(location);
    			}
        	});
        }
        return  convertView;
        
	}
	
	/**
	 * 展示删除确认框
	 * @param location
	 */
	private void showDeleteDialog(final int location) {
		String msgStr = "取消收藏吗？";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏");
		builder.setMessage(msgStr);
		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog; returning false still lets the dialog apply its default
				// key handling.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		builder.setPositiveButton("立刻！", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int retcode = articleProvider.delFavorited(operItem.getNewsID(), operItem.getUserID());
				// A positive return is taken as a successful delete; otherwise the row stays in
				// the list.
				if(retcode > 0) {
					act.delNewsItem(location);
				}
			}

		});
		
		builder.setNegativeButton("我再想想！", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		this.deleteDialog = builder.create();
		this.deleteDialog.show();
	}
	
	/*********************************自定义类信息开始***********************************/
	
	public class ShowHolder {
		RelativeLayout layoutItem;
        TextView  sourceDesc , title ;
		ImageView btDel;
	}
	
	/*********************************自定义类信息结束***********************************/

}
