/*
 * Text field that draws its text normally and then strokes a red, 10-pixel, flat-ended line along
 * its bottom edge. The paint is configured once in the constructor and reused on every draw.
 */
package com.cyterex.areyouidiot.yhk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextClass extends EditText {
	private Paint mPaint = new Paint();

	public EditTextClass(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setStrokeWidth(10);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);// 这句一定要，否则字显示不出来
		// 画线，靠着下方
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
	}

}
