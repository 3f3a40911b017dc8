/*
 * Stand-in for the WeChat open SDK message request, written for this project from its calls.
 * Plain data holder; see WXAPIFactory for what happens when it is sent.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
