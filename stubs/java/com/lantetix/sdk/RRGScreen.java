// Stand-in for the lantetix ad SDK's interstitial screen: load() answers on the main thread from the key
// it was given (ready with a key, failed without one); show() opens the ad's WebViewDialog.
package com.lantetix.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantetix.sdk.webView.WebViewDialog;

public class RRGScreen {
	private final String key;
	private RRGScreenListener listener;

	public RRGScreen(Activity activity, String key, boolean testMode, boolean applybs) {
		this.key = key;
	}

	public void setZoomType(int zoomType) {
	}

	public void setAdListener(RRGScreenListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(key)) {
					listener.onScreenFailed(-1, "no ad key");
				} else {
					listener.onScreenReady();
				}
			}
		});
	}

	public void show(Activity activity) {
		WebViewDialog dialog = new WebViewDialog(activity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onScreenDismiss();
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onScreenPresent();
		}
	}
}
