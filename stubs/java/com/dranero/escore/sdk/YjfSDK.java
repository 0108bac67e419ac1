// Stand-in for the escore (YJF) ad SDK's entry point: keeps the ids it is initialised with and logs the
// app's close.
package com.dranero.escore.sdk;

import android.content.Context;
import android.util.Log;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

public class YjfSDK {
	private static final YjfSDK INSTANCE = new YjfSDK();
	private String appId;

	public static YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		return INSTANCE;
	}

	public void initInstance(String appId, String appKey, String devId, String channel) {
		this.appId = appId;
		Log.i("escore", "init app " + appId + ", channel " + channel);
	}

	public void recordAppClose() {
		Log.i("escore", "app close recorded for " + appId);
	}
}
