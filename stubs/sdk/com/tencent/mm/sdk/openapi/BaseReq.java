/*
 * Stand-in for the WeChat open SDK request base class, written for this project from its calls.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
