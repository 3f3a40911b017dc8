package com.qualatec.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 桌面拖动分页的公共状态
 */
public class Configure {
	/** 当前页 */
	public static int curentPage = 0;
	/** 总页数 */
	public static int countPages = 0;
	/** 屏幕宽度（像素） */
	public static int screenWidth = 0;
	/** 是否正在翻页 */
	public static boolean isChangingPage = false;

	/**
	 * 初始化：读取屏幕宽度，回到第一页
	 */
	public static void inits(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		curentPage = 0;
	}
}
