package com.qualatec.util.sinaweibo;

/**
 * Stand-in for the Sina weibo SDK's error: the server's error answer for a weibo request.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
