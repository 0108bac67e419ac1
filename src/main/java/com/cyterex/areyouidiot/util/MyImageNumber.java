/*
 * A centred TextView with large dark red text in the shared game typeface; inputSecond sets the
 * string it is given.
 */
package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Shows a time in seconds, such as "83.45", in the game font. */
public class MyImageNumber extends TextView {

	public MyImageNumber(Context context) {
		this(context, null);
	}

	public MyImageNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(48);
		setTextColor(Color.rgb(176, 0, 0));
		setGravity(Gravity.CENTER);
		// The typeface is read once, here, so Global.setTf must be called before these views are
		// built.
		setTypeface(Global.getTf());
	}

	public void inputSecond(String seconds) {
		setText(seconds);
	}
}
