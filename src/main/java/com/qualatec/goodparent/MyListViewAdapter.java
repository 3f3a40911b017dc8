/*
 * Adapts a list of PageItem objects for a ListView, inflating each row from a layout chosen by the
 * item's type string.
 */
package com.qualatec.goodparent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qualatec.po.PageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListViewAdapter extends BaseAdapter{
	
	/**
	 * Maps the type keys "img", "oneNews" and "twoNews" to layouts; any other type makes get
	 * return null, and unboxing that null in getView throws a NullPointerException.
	 */
	private Map<String,Integer> map=new HashMap<String,Integer>();
	
	private Context mContext;
	private ListView listView;
	private List<PageItem> itemList;

	public MyListViewAdapter(Context context,ListView listView,List<PageItem> itemList) {
		this.mContext=context;
		this.listView=listView;
		this.itemList=itemList;
		map.put("img", R.layout.layout_img);
		map.put("oneNews", R.layout.layout_one_news);
		map.put("twoNews", R.layout.layout_two_news);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(mContext);
		PageItem pItem=itemList.get(position);
		
		// A fresh view is inflated on every call, and convertView is never reused.
		View view=inflater.inflate(map.get(pItem.getType()), null);
		
		
		
		return view;
	}

}
