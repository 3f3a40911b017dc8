package com.qualatec.util;

/**
 * 网络请求结果监听器
 */
public interface HttpListener {
	/** 请求成功 */
	void onComplete(String response);

	/** 请求失败 */
	void onFailed(String response);

	/** 请求异常 */
	void onError(Exception e);
}
