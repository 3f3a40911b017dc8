package com.qualatec.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 网络图片下载：图片缓存在 imagePath 目录下，文件名 imageName；已缓存的不再下载。
 * 结果在后台线程中回调。
 */
public class NetImageTask {
	/** 图片地址 */
	public String uri;
	/** 缓存文件名 */
	public String imageName;
	/** 缓存目录（以"/"结尾） */
	public String imagePath;

	/**
	 * 下载结果监听器
	 */
	public interface RequestListener {
		/** 下载完成，参数为缓存文件路径 */
		void onComplete(String response);

		/** 服务器未返回图片 */
		void onError(Exception e);

		/** 下载过程中出现异常 */
		void onException(Exception e);
	}

	public NetImageTask(Context context, String url) {
		this(context, url, "");
	}

	/**
	 * @param subDir 缓存子目录，如 "png/"
	 */
	public NetImageTask(Context context, String url, String subDir) {
		this.uri = url;
		this.imageName = StringUtil.MD5(url == null ? "" : url);
		this.imagePath = context.getCacheDir().getPath() + "/image/" + subDir;
	}

	/**
	 * 下载图片到缓存目录
	 */
	public void downImage(final String url, final String name, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(imagePath, name);
				try {
					if (file.exists() && file.length() > 0) {
						listener.onComplete(file.getPath());
					} else if (HttpUtil.downFile(url, imagePath, name)) {
						listener.onComplete(file.getPath());
					} else {
						listener.onError(new IOException("download failed: " + url));
					}
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}.start();
	}
}
