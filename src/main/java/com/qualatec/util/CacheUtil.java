/*
 * Parses a news list string as JSON and discards the result; a parse failure only prints its stack
 * trace.
 */
package com.qualatec.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存处理工具类
 */
public class CacheUtil {

	/**
	 * 新闻列表缓存（目前仅解析 JSON）
	 */
	public static void cacheNewsList(String newsListInfo) {
		try {
			new JSONObject(newsListInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
