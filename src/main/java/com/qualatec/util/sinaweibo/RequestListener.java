package com.qualatec.util.sinaweibo;

import java.io.IOException;

/**
 * Stand-in for the Sina weibo SDK's callback of an asynchronous request; called on the worker
 * thread.
 */
public interface RequestListener {

	public void onComplete(String response);

	public void onIOException(IOException e);

	public void onError(WeiboException e);
}
