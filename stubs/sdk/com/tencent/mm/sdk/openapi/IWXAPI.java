/*
 * Stand-in for the WeChat open SDK interface IWXAPI, written for this project from its calls.
 * See WXAPIFactory: the returned object only keeps the last request; nothing reaches WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean sendReq(BaseReq req);
}
