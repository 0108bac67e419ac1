// Stand-in for the escore SDK's recommended-apps wall: there is no list to show here, so it says so.
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.widget.Toast;

public class RecommendSDK {
	private final Context context;

	private RecommendSDK(Context context) {
		this.context = context;
	}

	public static RecommendSDK getInstance(Context context) {
		return new RecommendSDK(context);
	}

	public void showAdlist() {
		Toast.makeText(context, "No recommended apps", Toast.LENGTH_SHORT).show();
	}
}
