// Stand-in for the AdsMogo SDK's config interface: what an adapter gets from its host.
package com.adsmogo.interstitial;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {
	WeakReference<Activity> getActivityReference();

	AdsMogoConfigCenter getAdsMogoConfigCenter();

	void addMogoView(View view, RelativeLayout.LayoutParams params);
}
