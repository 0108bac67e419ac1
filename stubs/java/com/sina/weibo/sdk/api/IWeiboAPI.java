// Stand-in for the Weibo share SDK's API interface.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean isWeiboAppSupportAPI();

	void registerApp();

	void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	void responseListener(Intent intent, IWeiboHandler.Response handler);
}
