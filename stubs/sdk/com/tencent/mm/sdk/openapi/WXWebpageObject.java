/*
 * Stand-in for the WeChat open SDK web page object, written for this project from its calls.
 * Plain data holder.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
