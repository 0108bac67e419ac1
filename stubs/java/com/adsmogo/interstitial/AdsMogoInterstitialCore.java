// Stand-in for the AdsMogo SDK's interstitial core: gives adapters the view to show an interstitial in.
package com.adsmogo.interstitial;

import android.view.View;

public interface AdsMogoInterstitialCore {
	View onInterstitialGetView();
}
