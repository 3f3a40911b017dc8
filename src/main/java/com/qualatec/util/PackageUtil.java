package com.qualatec.util;

import android.content.Context;

import com.google.gson.Gson;
import com.qualatec.data.GetData;
import com.qualatec.po.Version;

/**
 * 版本信息工具类
 */
public class PackageUtil {

	/**
	 * 取服务器上的最新版本信息，失败返回null
	 */
	public static Version getServerVersion(int type, Context context) {
		String result = HttpUtil.request(GetData.VERSION_UPDATE + "version.json", null, "get");
		if (StringUtil.isEmpty(result)) {
			return null;
		}
		try {
			return new Gson().fromJson(result, Version.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
