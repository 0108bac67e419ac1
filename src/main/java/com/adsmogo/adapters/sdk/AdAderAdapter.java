/*
 * Loads and shows an interstitial through the RRGScreen SDK and reports back through the listeners
 * inherited from AdsMogoAdapter. handle() resolves the activity and config center from weak
 * references, rejects type 2 and unknown types, starts a timeout timer, then builds and loads the
 * screen ad. The SDK's ready callback only marks the adapter ready; showInterstitialAd() later
 * displays the ad and reports success. sendResult, sendReadyed and sendCloseed each stop the timer
 * and clear their listener after use, so each outcome reaches the core at most once.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.lantetix.sdk.RRGScreen;
import com.lantetix.sdk.RRGScreenListener;

import java.lang.ref.WeakReference;

public class AdAderAdapter extends AdsMogoAdapter {
	/**
	 * aderisApplybs stays null until setADERisApplybs is called, and handle() treats null the same
	 * as ADER_FALSE.
	 */
	public enum ADERisApplybs {
		ADER_TRUE, ADER_FALSE
	}

	/**
	 * Static, so one setADERisApplybs call applies to every instance whose handle() builds an ad
	 * afterwards.
	 */
	private static ADERisApplybs aderisApplybs;

	public static void setADERisApplybs(ADERisApplybs applybs) {
		aderisApplybs = applybs;
	}

	public AdAderAdapter(AdsMogoConfigInterface configInterface, Ration r) {
		super(configInterface, r);
	}

	// ~ Instance fields
	// --------------------------------------------------------

	private RRGScreen interstitialAd;// 插屏广告实例
	private Activity activity;// Activity句柄
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;

	// ~ Methods
	// ----------------------------------------------------------------

	@Override
	public void handle() {
		// Each missing link in this chain returns early without calling sendResult, so nothing is
		// reported to the core.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}

		if (configCenter.getAdType() == 2) {
			sendResult(false, null);// 不支持banner
		} else if (configCenter.getAdType() == 128) {
			// Prefer the full-screen timer; if starting it throws, fall back to the ordinary
			// timer, and if that throws too, report failure before any SDK object exists.
			try {
				startFullTimer();
			} catch (Exception e) {
				try {
					startTimer();
				} catch (Exception e2) {
					L.e("AdsMOGO SDK", "ader interstitial err:" + e2);
					sendResult(false, null);
					return;
				}
			}
			try {
				boolean isApplybs = false;
				if (aderisApplybs == ADERisApplybs.ADER_TRUE) {
					isApplybs = true;
				} else if (aderisApplybs == ADERisApplybs.ADER_FALSE) {
					isApplybs = false;
				}
				L.i("AdsMOGO SDK", "isApplybs:" + isApplybs);
				interstitialAd = new RRGScreen(activity, getRation().key,
						Boolean.valueOf(getRation().testmodel), isApplybs);
				interstitialAd.setZoomType(0);
				interstitialAd.setAdListener(new RRGScreenListener() {

					@Override
					public void onScreenPresent() {
					}

					@Override
					public void onScreenLeaveApplication() {
					}

					@Override
					public void onScreenDismiss() {
						// Dismissal goes to the close listener, not the result listener, because
						// the result was already sent when the ad was shown.
						sendCloseed();
					}

					@Override
					public void onScreenFailed(int errcode, String message) {
						L.e("AdsMOGO SDK", "onAderInterstitialAdFailed,arg0:"
								+ errcode + ",arg1:" + message);
						sendResult(false, null);
					}

					@Override
					public void onScreenReady() {
						// Being ready is not success; success is reported only once
						// showInterstitialAd() displays the ad.
						sendReadyed();
					}
				});
				// Loading finishes through the listener above; if no callback arrives, the timer's
				// requestTimeOut() reports failure.
				interstitialAd.load();

			} catch (Exception e) {
				L.e("AdsMOGO SDK", "ader interstitial err:" + e);
				sendResult(false, null);
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		// Detaching the listener stops later SDK callbacks from reaching this adapter after it is
		// finished.
		if (interstitialAd != null) {
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener = null;
		}
	}

	/**
	 * 清除在前一个广告缓存。
	 */
	@Override
	public void clearCache() {
		if (interstitialAd != null) {
			interstitialAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", " ader time out");
		sendResult(false, null);
	}

	/**
	 * Synchronized so a timeout and an SDK callback cannot both pass the null check and report
	 * twice; the first caller clears adsMogoCoreListener and later calls return early.
	 */
	private synchronized void sendResult(boolean isSucc,
			ViewGroup baseCustomMoGoAdView) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!isSucc) {
			adsMogoCoreListener.requestAdFail(baseCustomMoGoAdView);
		} else {
			adsMogoCoreListener.requestAdSuccess(baseCustomMoGoAdView, 57);
		}

		adsMogoCoreListener = null;
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		// Success is reported straight after show() rather than on any SDK confirmation.
		if (interstitialAd == null || activity == null) {
			L.e("AdsMOGO SDK", "intAD or activity is null");
			sendResult(false, null);
		} else {
			if (activity.isFinishing()) {
				return;
			}
			interstitialAd.show(activity);
			sendResult(true, null);
		}
	}

	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			// A fixed fallback name is passed when the ration name is empty.
			adsMogoReadyCoreListener.onReadyed(TextUtils.isEmpty(getRation().name) ? "补余"
					: getRation().name);
		}
		adsMogoReadyCoreListener = null;
	}

	private void sendCloseed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialCloseed();
		}
		adsMogoInterstitialCloseedListener = null;
	}
}
