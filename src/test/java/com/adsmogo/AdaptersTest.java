/*
 * Checks each adapter's callbacks, in order, against events, which listen fills with one string
 * per callback. setUp gives every test a fresh activity whose content is layout. host pairs an ad
 * type with the view that onInterstitialGetView returns, null meaning none; the tests use 128 as
 * interstitial and 2 as banner. Banners and plaques are added to layout, so tests read what an
 * adapter showed from its children.
 */
package com.adsmogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.AdAderAdapter;
import com.adsmogo.adapters.sdk.YJFAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.dranero.escore.sdk.view.bannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The two adapters driven as the AdsMogo SDK drives them; each result is recorded in events. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private static final String YJF_KEY = "{\"APP_ID\":\"1\",\"APP_KEY\":\"k\",\"DEV_ID\":\"d\"}";
	private Activity activity;
	private RelativeLayout layout;
	/**
	 * JUnit makes a new instance for each test, so the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new RelativeLayout(activity);
		activity.setContentView(layout);
	}

	/** The host: ad type, and the view interstitials are shown in (null: none). */
	private Host host(int adType, View view) {
		return new Host(new AdsMogoConfigCenter(adType), view);
	}

	private class Host implements AdsMogoConfigInterface, AdsMogoInterstitialCore {
		final AdsMogoConfigCenter center;
		final View view;

		Host(AdsMogoConfigCenter center, View view) {
			this.center = center;
			this.view = view;
		}

		public WeakReference<Activity> getActivityReference() {
			return new WeakReference<Activity>(activity);
		}

		public AdsMogoConfigCenter getAdsMogoConfigCenter() {
			return center;
		}

		public void addMogoView(View v, RelativeLayout.LayoutParams params) {
			layout.addView(v, params);
		}

		public View onInterstitialGetView() {
			return view;
		}
	}

	private static String name(ViewGroup v) {
		return v == null ? "null" : v.getClass().getSimpleName();
	}

	/**
	 * Hooks all three listeners before handle runs and returns the same adapter, so calls can
	 * chain on it.
	 */
	private <T extends AdsMogoAdapter> T listen(T adapter) {
		adapter.setAdsMogoCoreListener(new AdsMogoAdapter.AdsMogoCoreListener() {
			public void requestAdFail(ViewGroup v) {
				events.add("fail " + name(v));
			}

			public void requestAdSuccess(ViewGroup v, int type) {
				// Records the view's class name or null, and the int the adapter reports, as in
				// "success null 57" from the Ader dialog.
				events.add("success " + name(v) + " " + type);
			}
		});
		adapter.setAdsMogoReadyCoreListener(new AdsMogoAdapter.AdsMogoReadyCoreListener() {
			public void onReadyed(String adName) {
				events.add("ready " + adName);
			}
		});
		adapter.setAdsMogoInterstitialCloseedListener(new AdsMogoAdapter.AdsMogoInterstitialCloseedListener() {
			public void onInterstitialCloseed() {
				events.add("closed");
			}
		});
		return adapter;
	}

	private static Ration ration(String key, String name) {
		Ration r = new Ration();
		r.key = key;
		r.name = name;
		return r;
	}

	/**
	 * Compares the whole list, so an extra, missing or reordered event fails.
	 */
	private void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Also the job of CloseClickListener: the dialog's Close button closes it. */
	@Test
	public void aderInterstitialReadyShownThenClosedByItsCloseButton() {
		AdAderAdapter ader = listen(new AdAderAdapter(host(128, null), ration("ader-key", "Ader")));
		ader.handle();
		idle();
		assertEvents("ready Ader");
		ader.showInterstitialAd();
		// No idle here: the dialog shows and success is reported before showInterstitialAd
		// returns.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEvents("ready Ader", "success null 57");

		ArrayList<View> close = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		// The dialog is checked only after idle has run the work the click queued.
		idle();
		assertFalse(dialog.isShowing());
		assertEvents("ready Ader", "success null 57", "closed");
	}

	@Test
	public void aderRefusesBanner() {
		listen(new AdAderAdapter(host(2, null), ration("ader-key", "Ader"))).handle();
		// No idle needed: for type 2 the fail is reported inside handle.
		assertEvents("fail null");
	}

	@Test
	public void aderFailsWhenTheAdDoesNotLoad() {
		listen(new AdAderAdapter(host(128, null), ration("", "Ader"))).handle();
		// With this key the fail arrives only once idle runs the load's queued work.
		idle();
		assertEvents("fail null");
	}

	@Test
	public void aderFailsOnTimeout() {
		AdAderAdapter ader = listen(new AdAderAdapter(host(128, null), ration("ader-key", "Ader")));
		ader.handle();
		// A timeout right after handle, before any idle, records only the fail, with no ready
		// first.
		ader.requestTimeOut();
		assertEvents("fail null");
	}

	@Test
	public void yjfInterstitialReadyThenPlaqueShownInTheHostView() {
		// The ration's name is empty, and the ready event carries the adapter's own name; when a
		// name is given, as in the tests below, ready uses it.
		YJFAdapter yjf = listen(new YJFAdapter(host(128, layout), ration(YJF_KEY, "")));
		yjf.handle();
		// Ready is recorded inside handle, with no idle.
		assertEvents("ready 补余");
		yjf.showInterstitialAd();
		// The plaque is the first child added to the host view, a TextView reading Ad.
		assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEvents("ready 补余", "success null 77");
	}

	@Test
	public void yjfBannerAddedToTheHostAndShown() {
		listen(new YJFAdapter(host(2, null), ration(YJF_KEY, "YJF"))).handle();
		// For a banner the adapter adds its bannerView through addMogoView, and success names that
		// view.
		assertTrue(layout.getChildAt(0) instanceof bannerView);
		assertEvents("success bannerView 77");
	}

	@Test
	public void yjfFailsOnAKeyThatIsNotJson() {
		listen(new YJFAdapter(host(2, null), ration("1234", "YJF"))).handle();
		// When the key can't be parsed, nothing is added to layout.
		assertEquals(0, layout.getChildCount());
		assertEvents("fail null");
	}

	@Test
	public void yjfFailsWithoutAViewForThePlaque() {
		YJFAdapter yjf = listen(new YJFAdapter(host(128, null), ration(YJF_KEY, "YJF")));
		yjf.handle();
		yjf.showInterstitialAd();
		// Ready still comes from handle; only the show fails, because onInterstitialGetView gives
		// null.
		assertEvents("ready YJF", "fail null");
	}

	@Test
	public void yjfFailsOnTimeout() {
		YJFAdapter yjf = listen(new YJFAdapter(host(128, layout), ration(YJF_KEY, "YJF")));
		yjf.handle();
		yjf.requestTimeOut();
		// A timeout after ready still reports a fail.
		assertEvents("ready YJF", "fail null");
	}
}
