// Stand-in for the AdsMogo SDK's config center: only the ad type (2 banner, 128 interstitial).
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
	private final int adType;

	public AdsMogoConfigCenter(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}
}
