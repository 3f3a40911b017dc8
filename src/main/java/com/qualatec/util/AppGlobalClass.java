/*
 * Keeps app-wide state: the logged-in user in a static field, read by the login queries, plus
 * saved settings. Font size, image mode and push switch use the default shared preferences; the
 * baby birthday uses a private "user" preference file. The login getters return -1 or "" when no
 * user is set, but the permission getter expects a user to be present. Changing the push setting
 * saves it and then resumes or stops the push service.
 */
package com.qualatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.qualatec.po.UserEntity;

import cn.jpush.android.api.JPushInterface;

/**
 * 程序全局变量定义
 */
public class AppGlobalClass {
	public static final int RESULTCODE_QUIT_SYSTEM = 99;// 退出系统
	/**
	 * 加密解密密钥常量
	 */
	public static final int ENCRYPT_KEY = 2013;
	/**
	 * 已登录用户信息
	 */
	public static UserEntity loginedUser = null;
	/** 栏目页是否滑动在最上端 */
	public static boolean ARTICLE_IS_SCROLL_TOP = true;
	/** 全图模式 */
	private static String ALL_LOAD = "全图模式";
	/** 文本模式 */
	private static String ONLY_TEXT_LOAD = "文本模式";
	/** 智能模式 ：WIFI全图、非WIFI文本模式 */
	private static String WIFI_ALL_LOAD = "智能模式";

	/**
	 * 用户是否已经登录
	 */
	public static boolean isLogined(Context context) {
		// Logged in means only that loginedUser is non-null; the context is not used.
		return loginedUser == null ? false : true;
	}

	/**
	 * 取得当前登录用户的id
	 */
	public static int getLoginedUID(Context context) {
		// The user id is stored as a string and parsed here, so a non-numeric id throws
		// NumberFormatException.
		return loginedUser == null ? -1 : Integer.parseInt(loginedUser.getUserID());
	}

	/**
	 * 取得当前登录用户的登录名
	 */
	public static String getLoginedName(Context context) {
		return loginedUser == null ? "" : loginedUser.getLoginName();
	}

	/**
	 * 取得系统登录用户的权限
	 */
	public static int getUserPermission() {
		// Has no null check, so a user must be logged in first.
		return loginedUser.getStatus();
	}

	/**
	 * 取得当前登录用户的宝宝生日
	 */
	public static String getUserBabyBirthday(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String year = String.valueOf(sp.getInt("baby_borthday_year", 0));
		String month = String.valueOf(sp.getInt("baby_borthday_month", 0));
		String day = String.valueOf(sp.getInt("baby_borthday_day", 0));
		// A missing key reads as 0, so any unset part gives null; for example year 2015 with month
		// 0 returns null.
		if ("0".equals(year) || "0".equals(month) || "0".equals(day)) {
			return null;
		} else {
			return year + "-" + StringUtil.makeUpPosition(month) + "-" + StringUtil.makeUpPosition(day);
		}
	}

	/**
	 * 读取软件内容文字大小设置
	 */
	public static int getFontSize(Context context) {
		// Returns 24 until a size has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("text_size", 24);
	}

	/**
	 * 保存软件内容文字大小设置
	 */
	public static void setFontSize(Context context, int size) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("text_size", size);
		// commit writes synchronously, so a later read sees the new size.
		editor.commit();
	}

	/**
	 * 是否需要加载图片
	 */
	public static boolean isAllLoad(Context context) {
		// With no saved choice, smart mode applies.
		String flowConfig = PreferenceManager.getDefaultSharedPreferences(context).getString("flow_control", WIFI_ALL_LOAD);
		// A stored value matching none of the three modes leaves this true, so images load.
		boolean loadImages = true;
		if (ALL_LOAD.equals(flowConfig)) {// 总是加载
			loadImages = true;
		} else if (ONLY_TEXT_LOAD.equals(flowConfig)) {
			loadImages = false;
		} else if (WIFI_ALL_LOAD.equals(flowConfig)) {
			// In smart mode, images load only while connected over Wi-Fi.
			loadImages = HttpUtil.isWIFIConnect(context);
		}
		return loadImages;
	}

	/**
	 * 取得当前程序的版本号
	 */
	public static String getCurrentVersionName(Context context) {
		// Returned unchanged if the package lookup throws.
		String versionName = "1.0.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 读取推送状态 true开启 false关闭
	 */
	public static boolean isPush(Context context) {
		// Push counts as on until it is turned off.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_switch", true);
	}

	/**
	 * 设置推送状态 true开启 false关闭
	 */
	public static void setPush(Context context, boolean isPush) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("push_switch", isPush);
		editor.commit();
		// The saved flag is committed before the push service is changed, so isPush already
		// reports the new state.
		if (isPush) {
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.stopPush(context);
		}
	}
}
