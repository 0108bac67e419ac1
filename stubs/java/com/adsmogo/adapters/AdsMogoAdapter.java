// Stand-in for the AdsMogo mediation SDK's adapter base class: keeps the host's config interface and
// listeners, and runs the request timeout on the main thread.
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	public interface AdsMogoCoreListener {
		void requestAdFail(ViewGroup adView);

		void requestAdSuccess(ViewGroup adView, int adNetworkType);
	}

	public interface AdsMogoReadyCoreListener {
		void onReadyed(String adName);
	}

	public interface AdsMogoInterstitialCloseedListener {
		void onInterstitialCloseed();
	}

	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected WeakReference<AdsMogoInterstitialCore> adsMogoInterstitialCoreReference;
	protected AdsMogoCoreListener adsMogoCoreListener;
	protected AdsMogoReadyCoreListener adsMogoReadyCoreListener;
	protected AdsMogoInterstitialCloseedListener adsMogoInterstitialCloseedListener;

	private final Ration ration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};
	private boolean readyed;

	public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
		this.ration = ration;
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
		adsMogoInterstitialCoreReference = new WeakReference<AdsMogoInterstitialCore>(
				configInterface instanceof AdsMogoInterstitialCore ? (AdsMogoInterstitialCore) configInterface : null);
	}

	public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public void setAdsMogoReadyCoreListener(AdsMogoReadyCoreListener listener) {
		adsMogoReadyCoreListener = listener;
	}

	public void setAdsMogoInterstitialCloseedListener(AdsMogoInterstitialCloseedListener listener) {
		adsMogoInterstitialCloseedListener = listener;
	}

	public Ration getRation() {
		return ration;
	}

	/** Banner requests: requestTimeOut() after 10 s unless shoutdownTimer() comes first. */
	protected void startTimer() {
		shoutdownTimer();
		handler.postDelayed(timeout, 10000);
	}

	/** Interstitial requests: requestTimeOut() after 30 s. */
	protected void startFullTimer() {
		shoutdownTimer();
		handler.postDelayed(timeout, 30000);
	}

	protected void shoutdownTimer() {
		handler.removeCallbacks(timeout);
	}

	protected void setReadyed(boolean readyed) {
		this.readyed = readyed;
	}

	/** The ready ad is used up by showing it. */
	public void showInterstitialAd() {
		readyed = false;
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();

	public void clearCache() {
	}

	public abstract void requestTimeOut();
}
