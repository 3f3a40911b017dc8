package com.qualatec.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备及渠道信息
 */
public class DeviceInfo {
	/** 应用发布渠道号 */
	private static final int APP_CHANNEL = 1;

	/**
	 * 应用渠道号
	 */
	public static int getAppChannel(Context context) {
		return APP_CHANNEL;
	}

	/**
	 * 设备IMEI，取不到时用ANDROID_ID代替
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 无权限或无电话功能
		}
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}
}
