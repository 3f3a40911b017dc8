/*
 * Lists favourite items with a title, a source line and a delete icon, widening the item body
 * according to the favourite's type code. dip2px converts the density-independent widths into
 * pixels with the screen density; px2dip does the reverse.
 */
package com.qualatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.goodparent.R;
import com.qualatec.po.Favorite;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {

	private Context context;

	private List<Favorite> newsFavorites;

	/**
	 * The date format is created but not read by any code in this class.
	 */
	SimpleDateFormat format;

	/**
	 * Leaves the list null, so loadMoreData and getCount fail until a list exists.
	 */
	public MyFavoriteAdapter(Context _context) {
		this.context = _context;
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	public MyFavoriteAdapter(Context _context, List<Favorite> _list) {
		this.context = _context;
		newsFavorites = _list;
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Appends to the existing list in place; the caller must call notifyDataSetChanged to show the
	 * new rows.
	 */
	public void loadMoreData(List<Favorite> _list) {
		this.newsFavorites.addAll(_list);
	}

	@Override
	public int getCount() {
		return newsFavorites.size();
	}

	@Override
	public Object getItem(int position) {
		return newsFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return newsFavorites.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// 取当前item
		final View view1 = LayoutInflater.from(context).inflate(
				R.layout.layout_favorite_item, null);
		final Favorite favorite = newsFavorites.get(position);
		ImageView deleteImage = (ImageView) view1
				.findViewById(R.id.favorite_news_delete);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 // The delete icon only shows a toast naming the favourite's id; nothing is
				 // removed from the list.
				 Toast.makeText(context, "删除文字收藏，id：" +
				 favorite.getId(),Toast.LENGTH_SHORT).show();
			}
		});
		TextView title = (TextView) view1
				.findViewById(R.id.favorite_news_title);
		TextView from = (TextView) view1.findViewById(R.id.favorite_news_from);
		RelativeLayout main = (RelativeLayout) view1
				.findViewById(R.id.favorite_item_main);
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) main
				.getLayoutParams();
		// Type "01" gets a 220dp-wide body and "02" a 230dp one; any other type keeps the width
		// from the layout.
		if ("01".equals(favorite.getType())) {
			param.width = dip2px(220);
			main.setLayoutParams(param);
		} else if ("02".equals(favorite.getType())) {
			param.width = (dip2px(230));
			main.setLayoutParams(param);
		}
		title.setText(favorite.getTitle());
		from.setText(favorite.getFrom());
		return view1;

	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 220dp gives
	 * 330.5 and so 330px.
	 */
	public int dip2px(float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
