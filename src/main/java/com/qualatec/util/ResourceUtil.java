package com.qualatec.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称取drawable资源
 */
public class ResourceUtil {
	private Context context;

	public ResourceUtil(Context context) {
		this.context = context;
	}

	/**
	 * 按名称取drawable资源id，找不到返回-1
	 */
	public int getDrawableIdentifier(String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? -1 : id;
	}

	/**
	 * 按名称取drawable，找不到返回null
	 */
	public Drawable getDrawable(String name) {
		int id = getDrawableIdentifier(name);
		return id == -1 ? null : context.getResources().getDrawable(id);
	}
}
