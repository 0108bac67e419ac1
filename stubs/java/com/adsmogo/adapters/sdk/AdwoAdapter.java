// Stand-in for the AdsMogo SDK's Adwo adapter: only the static display settings the fail screen sets.
// No Adwo ad is served here, so the settings have nothing to act on.
package com.adsmogo.adapters.sdk;

public class AdwoAdapter {
	public enum ADWODesireAdForm {
		ADWO_FS_INTERCEPT
	}

	public enum ADWODesireAdTYPE {
		ADWO_FS_TYPE_APP_FUN
	}

	public static void setAdwoDisplayerForm(ADWODesireAdForm adForm) {
	}

	public static void setAdwoDisplayerType(ADWODesireAdTYPE adType) {
	}
}
