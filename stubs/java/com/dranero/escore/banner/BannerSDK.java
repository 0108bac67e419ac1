// Stand-in for the escore ad SDK's banner: getBanner() makes a bannerView, showBanner() shows it and
// reports command 4 to the notifier.
package com.dranero.escore.banner;

import android.app.Activity;
import android.view.View;

import com.dranero.escore.sdk.view.bannerView;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

public class BannerSDK {
	private final Activity activity;
	private final UpdateScordNotifier notifier;

	private BannerSDK(Activity activity, UpdateScordNotifier notifier) {
		this.activity = activity;
		this.notifier = notifier;
	}

	public static BannerSDK getInstance(Activity activity) {
		return new BannerSDK(activity, null);
	}

	public static BannerSDK getInstance(Activity activity, UpdateScordNotifier notifier) {
		return new BannerSDK(activity, notifier);
	}

	public bannerView getBanner() {
		return new bannerView(activity);
	}

	public void showBanner(bannerView view) {
		if (view == null) {
			if (notifier != null) {
				notifier.updateScoreFailed(4, -1, "no banner view");
			}
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (notifier != null) {
			notifier.updateScoreSuccess(4, 0, 0, "banner shown");
		}
	}
}
