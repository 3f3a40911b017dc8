package com.qualatec.util.sinaweibo;

/**
 * Stand-in for the Sina weibo SDK's error: a weibo request the server did not answer with 200.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
