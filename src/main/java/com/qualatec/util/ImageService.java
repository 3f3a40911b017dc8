package com.qualatec.util;

import java.net.HttpURLConnection;

/**
 * 网络图片读取
 */
public class ImageService {

	/**
	 * 读取网络图片数据，服务器未返回图片时为null
	 */
	public static byte[] getImage(String path) throws Exception {
		HttpURLConnection conn = HttpUtil.open(path);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
