// Stand-in for the escore ad SDK's banner view: a frame holding a plain "Ad" text.
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class bannerView extends FrameLayout {
	public bannerView(Context context) {
		super(context);
		TextView ad = new TextView(context);
		ad.setText("Ad");
		addView(ad);
	}
}
