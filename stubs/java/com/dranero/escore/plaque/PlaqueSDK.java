// Stand-in for the escore ad SDK's plaque (interstitial): getPlaque() adds a plain "Ad" text to the view
// it is given and reports command 5 to the notifier.
package com.dranero.escore.plaque;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

public class PlaqueSDK {
	private final Activity activity;
	private final UpdateScordNotifier notifier;

	private PlaqueSDK(Activity activity, UpdateScordNotifier notifier) {
		this.activity = activity;
		this.notifier = notifier;
	}

	public static PlaqueSDK getInstance(Activity activity, UpdateScordNotifier notifier) {
		return new PlaqueSDK(activity, notifier);
	}

	public void getPlaque(View view, int style) {
		if (!(view instanceof ViewGroup)) {
			notifier.updateScoreFailed(5, -1, "no view to show the plaque in");
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		((ViewGroup) view).addView(ad);
		view.setVisibility(View.VISIBLE);
		notifier.updateScoreSuccess(5, 0, 0, "plaque shown");
	}
}
