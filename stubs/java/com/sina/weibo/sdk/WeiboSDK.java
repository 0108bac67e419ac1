// Stand-in for the Weibo share SDK: talks to the Weibo client (package com.sina.weibo) through intents.
// A request carries the message as extras; a result comes back as an intent with EXTRA_ERR_CODE and
// EXTRA_ERR_MSG.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

public class WeiboSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
	public static final String EXTRA_TEXT = "_weibo_message_text";
	public static final String EXTRA_IMAGE = "_weibo_message_image";
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	public static IWeiboAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboAPI() {
			// This stub only checks that the Weibo client is installed; the Weibo SDK's
			// isWeiboAppSupportAPI also checks that the installed client supports the share API.
			public boolean isWeiboAppSupportAPI() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// This stub only logs the app key; the Weibo SDK's registerApp registers the app with
			// the Weibo client.
			public void registerApp() {
				Log.i("weibo", "registered app key " + appKey);
			}

			public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
				if (request.multiMessage.textObject != null) {
					intent.putExtra(EXTRA_TEXT, request.multiMessage.textObject.text);
				}
				if (request.multiMessage.imageObject != null) {
					intent.putExtra(EXTRA_IMAGE, request.multiMessage.imageObject.imageData);
				}
				activity.startActivity(intent);
			}

			public void responseListener(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(response);
			}
		};
	}
}
