// Stand-in for the lantetix ad SDK's ad dialog: a plain "Ad" text and a "Close" button wired to the
// project's CloseClickListener.
package com.lantetix.sdk.webView;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewDialog extends Dialog {
	public WebViewDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(context);
		ad.setText("Ad");
		layout.addView(ad);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new CloseClickListener(this));
		layout.addView(close);
		setContentView(layout);
	}

	/** Closes the dialog; named as CloseClickListener calls it. */
	static void access$700(WebViewDialog dialog) {
		dialog.dismiss();
	}
}
