package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The game clock: shows "mm:ss:hh" (minutes, seconds, hundredths). Global.elapsedTime holds the
 * time in hundredths of a second while the clock is paused.
 */
public class Chronometer extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** SystemClock.elapsedRealtime() at which the count was zero. */
	private long base;
	private boolean running;
	private final Runnable tick = new Runnable() {
		public void run() {
			if (running) {
				show(hundredths());
				handler.postDelayed(this, 10);
			}
		}
	};

	public Chronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		show(0);
	}

	private long hundredths() {
		return (SystemClock.elapsedRealtime() - base) / 10;
	}

	private void show(long time) {
		setText(String.format("%02d:%02d:%02d", time / 6000, time / 100 % 60, time % 100));
	}

	public void start() {
		Global.elapsedTime = 0;
		reStart();
	}

	/** Goes on from Global.elapsedTime. */
	public void reStart() {
		base = SystemClock.elapsedRealtime() - Global.elapsedTime * 10;
		running = true;
		handler.removeCallbacks(tick);
		tick.run();
	}

	public void pause() {
		if (running) {
			Global.elapsedTime = hundredths();
			stop();
		}
	}

	/** Like Android's own Chronometer, a clock ticks only while it is in a window. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 10);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}

	public void stop() {
		if (running) {
			show(hundredths());
		}
		running = false;
		handler.removeCallbacks(tick);
	}
}
