/*
 * Checks the game's Chronometer by moving the main looper's fake clock and reading its text and
 * Global.elapsedTime across start, pause and reStart.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyterex.areyouidiot.util.Chronometer;
import com.cyterex.areyouidiot.util.Global;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule the game's times rest on: the clock. */
@RunWith(RobolectricTestRunner.class)
public class UtilClassesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void chronometerCountsStartsPausesAndGoesOn() {
		Chronometer clock = new Chronometer(context, null);
		// Preset to show that start() counts from zero: 1500 ms later the count is 150 hundredths,
		// not 1149.
		Global.elapsedTime = 999;
		clock.start();
		idle(1500);
		assertEquals("00:01:50", clock.getText().toString());
		clock.pause();
		assertEquals(150, Global.elapsedTime);
		idle(2000);
		assertEquals("00:01:50", clock.getText().toString());
		// Goes on from 150 without counting the 2000 ms spent paused, so 250 ms more gives 175.
		clock.reStart();
		idle(250);
		assertEquals("00:01:75", clock.getText().toString());
	}
}
