/*
 * Runs both ad adapters through one request for each of two ad types and prints every listener
 * call instead of asserting, so the output shows the order in which an adapter reports. Type 128
 * is driven as an interstitial: after handle, showInterstitialAd runs and, if a dialog shows, its
 * Close button is clicked. Type 2 only gets handle. Each adapter gets a fresh activity and layout
 * from host.
 */
package com.adsmogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.AdAderAdapter;
import com.adsmogo.adapters.sdk.YJFAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for the two adapters, as the AdsMogo SDK plays it. Run: mvn -q test -Dtest=AdapterExample */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
	@Test
	public void run() {
		String yjfKey = "{\"APP_ID\":\"demo-id\",\"APP_KEY\":\"demo-key\",\"DEV_ID\":\"demo-dev\"}";
		// For each type Ader runs first, then YJF, each on its own host.
		for (int type : new int[] {128, 2}) {
			drive(new AdAderAdapter(host(type), ration("ader-demo-key", "Ader")), type);
			drive(new YJFAdapter(host(type), ration(yjfKey, "YJF")), type);
		}
	}

	private static void drive(AdsMogoAdapter adapter, int type) {
		System.out.println(adapter.getClass().getSimpleName() + ", ad type " + type + ":");
		adapter.setAdsMogoCoreListener(new AdsMogoAdapter.AdsMogoCoreListener() {
			public void requestAdFail(ViewGroup v) {
				System.out.println("    requestAdFail(" + name(v) + ")");
			}

			public void requestAdSuccess(ViewGroup v, int network) {
				System.out.println("    requestAdSuccess(" + name(v) + ", " + network + ")");
			}
		});
		adapter.setAdsMogoReadyCoreListener(new AdsMogoAdapter.AdsMogoReadyCoreListener() {
			public void onReadyed(String adName) {
				System.out.println("    onReadyed(" + adName + ")");
			}
		});
		adapter.setAdsMogoInterstitialCloseedListener(new AdsMogoAdapter.AdsMogoInterstitialCloseedListener() {
			public void onInterstitialCloseed() {
				System.out.println("    onInterstitialCloseed()");
			}
		});
		System.out.println("  handle()");
		adapter.handle();
		// Idling the main looper runs the work that handle posted there, so ready or fail lines
		// print before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		if (type == 128) {
			System.out.println("  showInterstitialAd()");
			adapter.showInterstitialAd();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// When no dialog showed, the Close step is skipped instead of throwing.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  the ad's Close button");
				ArrayList<View> close = new ArrayList<View>();
				// Collects the views whose text matches Close; the first one is clicked.
				dialog.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
				close.get(0).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static String name(ViewGroup v) {
		return v == null ? "null" : v.getClass().getSimpleName();
	}

	private static Ration ration(String key, String name) {
		Ration r = new Ration();
		r.key = key;
		r.name = name;
		return r;
	}

	/** The config interface: an activity, its layout (for banners and plaques), the ad type. */
	private static AdsMogoConfigInterface host(final int type) {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		// One local class plays both roles the adapters need: the config source and the host of
		// interstitials.
		class Host implements AdsMogoConfigInterface, AdsMogoInterstitialCore {
			public WeakReference<Activity> getActivityReference() {
				return new WeakReference<Activity>(activity);
			}

			public AdsMogoConfigCenter getAdsMogoConfigCenter() {
				// A new config center on each call, built from the ad type alone.
				return new AdsMogoConfigCenter(type);
			}

			public void addMogoView(View v, RelativeLayout.LayoutParams params) {
				layout.addView(v, params);
			}

			public View onInterstitialGetView() {
				// The layout is also the view interstitials go into, so a YJF plaque has a place
				// here.
				return layout;
			}
		}
		return new Host();
	}
}
