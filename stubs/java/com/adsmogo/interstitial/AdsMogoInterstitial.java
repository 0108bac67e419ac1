// Stand-in for the AdsMogo SDK's interstitial: no ad network is reachable here, so it never has an ad
// ready and calls none of its listener's callbacks.
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitial {
	private AdsMogoInterstitialListener listener;

	public AdsMogoInterstitial(Activity activity, String appKey, boolean manualRefresh) {
	}

	public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
		this.listener = listener;
	}

	public boolean getInterstitialAdStart() {
		return false;
	}

	public void showInterstitialAD() {
	}

	public void clearThread() {
		listener = null;
	}
}
