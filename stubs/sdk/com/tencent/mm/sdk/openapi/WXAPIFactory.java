/*
 * Stand-in for the WeChat open SDK factory, written for this project from its calls.
 * The API object it creates hands a web page request to the WeChat client as an intent to the
 * package com.tencent.mm; it reports false when no such client is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context, appId);
	}

	static class LocalWXAPI implements IWXAPI {
		final Context context;
		final String appId;

		LocalWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.tencent.mm");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appId", appId);
			intent.putExtra("transaction", send.transaction);
			intent.putExtra("scene", send.scene);
			intent.putExtra("title", send.message.title);
			intent.putExtra("description", send.message.description);
			intent.putExtra("webpageUrl", send.message.mediaObject.webpageUrl);
			intent.putExtra("thumbData", send.message.thumbData);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}
