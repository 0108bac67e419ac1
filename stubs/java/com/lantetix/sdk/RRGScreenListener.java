// Stand-in for the lantetix ad SDK's interstitial listener.
package com.lantetix.sdk;

public interface RRGScreenListener {
	void onScreenPresent();

	void onScreenLeaveApplication();

	void onScreenDismiss();

	void onScreenFailed(int errcode, String message);

	void onScreenReady();
}
