/*
 * Stand-in for the WeChat open SDK factory, written for this project from its calls.
 * The API object it creates keeps the last request it was sent and reports it as sent;
 * there is no WeChat client, so nothing is shared.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}

	static class LocalWXAPI implements IWXAPI {
		final String appId;
		BaseReq lastReq;

		LocalWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}
	}
}
