/*
 * Reads the display size from the context's resources as a two-element pixel array, width first.
 */
package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceTools {
	/** The display's {width, height} in pixels. */
	public static int[] getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
