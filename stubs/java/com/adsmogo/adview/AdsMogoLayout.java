// Stand-in for the AdsMogo SDK's banner layout: only the static switches the app calls. This stand-in
// shows no banners, so there is nothing to enable or clear.
package com.adsmogo.adview;

public class AdsMogoLayout {
	public static void setAllADEnable(boolean enable) {
	}

	public static void clear() {
	}
}
