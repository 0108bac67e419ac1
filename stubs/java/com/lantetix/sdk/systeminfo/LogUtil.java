// Stand-in for the lantetix ad SDK's log helper: writes to android.util.Log.
package com.lantetix.sdk.systeminfo;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.i("lantetix", msg);
	}
}
