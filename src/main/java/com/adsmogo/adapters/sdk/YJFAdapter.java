/*
 * Drives the YjfSDK, BannerSDK and PlaqueSDK classes for both banner and interstitial slots.
 * handle() reads three credentials from the ration key JSON and initialises YjfSDK with this
 * adapter as its UpdateScordNotifier. For type 128 it marks the slot ready at once; for type 2 it
 * adds and shows a centred banner. Outcomes arrive through updateScoreSuccess and
 * updateScoreFailed: command 4 reports with the banner view and command 5 with no view. sendResult
 * forwards each outcome once to the core listener and then clears it. showInterstitialAd() starts
 * a timer and asks PlaqueSDK to fill the view supplied by the interstitial core.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.dranero.escore.banner.BannerSDK;
import com.dranero.escore.plaque.PlaqueSDK;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.view.bannerView;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YJFAdapter extends AdsMogoAdapter implements UpdateScordNotifier {

	/**
	 * Set only on the type 2 path, so interstitial results and early failures pass null here.
	 */
	bannerView bannerView;
	private Activity activity;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;

	public YJFAdapter(AdsMogoConfigInterface configInterface, Ration r) {
		super(configInterface, r);
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface != null) {
			WeakReference<Activity> activityReference = adsMogoConfigInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity == null) {
					return;
				}
				configCenter = adsMogoConfigInterface
						.getAdsMogoConfigCenter();
				if (configCenter == null) {
					return;
				}
				// Started before any SDK work so requestTimeOut() can report failure if no score
				// callback ever arrives.
				startTimer();
				try {
					// The ration key must be a JSON object holding APP_ID, APP_KEY and DEV_ID. A
					// key that is not JSON, or lacks one of them, throws here and is reported as a
					// failure.
					JSONObject json = new JSONObject(getRation().key);
					HashMap<String, String> hash_yjf = parseYJfJson(json);
					YjfSDK.getInstance(activity, this).initInstance(hash_yjf.get("APP_ID"), hash_yjf.get("APP_KEY"),
							hash_yjf.get("DEV_ID"), "");
					// No SDK load happens here; the interstitial content is fetched only when
					// showInterstitialAd() runs.
					if (configCenter.getAdType() == 128) {
						sendReadyed();
					} else if (configCenter.getAdType() == 2) {
						bannerView = BannerSDK.getInstance(activity).getBanner();
						RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						// The view is attached to the container before showBanner, and the
						// banner's outcome arrives later through the updateScore callbacks with
						// command 4.
						adsMogoConfigInterface.addMogoView(bannerView, adViewLayoutParams);
						BannerSDK.getInstance(activity, this).showBanner(bannerView);
		            }else {
						L.e("AdsMOGO SDK", "nonsupport type");
		            	sendResult(false, null);
		            }
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "err:" + e.getStackTrace());
					// bannerView is still null if the exception was thrown before the banner was
					// created.
					sendResult(false, bannerView);
				}
			}
		}

	}

	@Override
	public void finish() {
		// Tells YjfSDK the app is closing before references are dropped.
		YjfSDK.getInstance(activity, this).recordAppClose();
		if (bannerView != null) {
			bannerView = null;
		}
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener = null;
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "yjf time out");
		sendResult(false, bannerView);
	}

	@Override
	public void updateScoreFailed(int updateCmd, int errorCode, String message) {
		// Commands other than 4 and 5 are ignored, which leaves the outcome to the timer.
		if (updateCmd == 5) {
			sendResult(false, null);
		}else if(updateCmd == 4)
			sendResult(false, bannerView);
	}

	/**
	 * @param updateCmd
	 *            ：操作命令，具体可参考SDK文档
	 * @param awardTotalScore
	 *            ：本次操作获得总的分数
	 * @param totalScore
	 *            ：服务器端记录的总的分数值
	 * @param message
	 *            ：描述信息
	 */
	@Override
	public void updateScoreSuccess(int updateCmd, int awardTotalScore,
			int totalScore, String message) {
		// For example, a successful banner display arrives as command 4 and reports success with
		// the attached bannerView.
		if (updateCmd == 4) {
			sendResult(true, bannerView);
		}else if(updateCmd == 5){
			sendResult(true, null);
		}
	}

	/**
	 * Stops the timer first so a later timeout cannot report again, then clears the listener so
	 * further callbacks become no-ops.
	 */
	private void sendResult(boolean isSucc, ViewGroup baseCustomMoGoAdView) {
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
			adsMogoCoreListener.requestAdSuccess(baseCustomMoGoAdView, 77);
		}

		adsMogoCoreListener = null;
	}

	/**
	 * A missing key throws JSONException, which handle() reports as a failure.
	 */
	public HashMap<String, String> parseYJfJson(JSONObject json) throws JSONException {
		// Extra keys in the JSON are ignored; only these three are copied under the same names.
		HashMap<String, String> hash = new HashMap<String, String>();
		try {
			hash.put("APP_ID", json.getString("APP_ID"));
			hash.put("APP_KEY", json.getString("APP_KEY"));
			hash.put("DEV_ID", json.getString("DEV_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return hash;
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		L.d("AdsMOGO SDK", "yjf FullScreenAd success");
		// If the activity is gone or finishing, control skips to the failure report at the end.
		if (activity != null && !activity.isFinishing()) {
			try {
				startFullTimer();
			} catch (Exception e) {
				startTimer();
			}
			try {
				AdsMogoInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference
						.get();
				if (adsMogoInterstitialCore != null) {
					View v = adsMogoInterstitialCore.onInterstitialGetView();
					if (v != null) {
						// Returning here skips the trailing failure report; the outcome comes
						// later through the score callbacks with command 5.
						PlaqueSDK.getInstance(activity, this).getPlaque(v, 3);
						return;
					}
				}
			} catch (Exception e) {
				// The sendResult at the end then finds the listener already cleared and does
				// nothing, because the activity was checked above.
				L.e("AdsMOGO SDK", "yjf failure :" + e);
				sendResult(false, null);
			}

		}
		// Reached when the interstitial core is gone or returns no view, as well as when the
		// activity is unusable.
		sendResult(false, null);
	}

	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			// The same fixed fallback name is used when the ration name is empty.
			adsMogoReadyCoreListener.onReadyed(TextUtils.isEmpty(getRation().name) ? "补余" : getRation().name);
		}
		adsMogoReadyCoreListener = null;
	}
}
