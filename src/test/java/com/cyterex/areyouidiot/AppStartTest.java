/*
 * Starts a GameServer on a free local port and points Config.SERVER_URL at it, builds the splash
 * activity, and advances the main looper until the splash has started its next screen. It then
 * builds that screen from the captured intent. Each screen's decor view is drawn into a PNG by
 * screenshot. Only after both captures does the test check that the intent named StartActivity.
 * The finally block stops the server whether or not anything fails.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.StartPageActivity;
import com.cyterex.areyouidiot.util.Config;

import idiotserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it: the game-server stand-in on 127.0.0.1, the launcher
 * activity, the splash running out into the main menu, a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void splashRunsOutIntoTheMainMenu() throws Exception {
		// Port 0 lets the system pick a free port, read back through getPort, so no fixed port has
		// to be free.
		GameServer server = GameServer.start(0, false);
		Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
		try {
			Activity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
			System.out.println("Showing: " + splash.getClass().getSimpleName());
			screenshot(splash.getWindow().getDecorView(), "splash");
			// Robolectric's paused main looper runs delayed messages only when its clock is
			// advanced; 1.7 s lets the splash's timed work fire and record the activity it starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity menu = Robolectric.buildActivity(StartActivity.class, next).setup().get();
			System.out.println("Showing: " + menu.getClass().getSimpleName());
			// The real sleep gives background threads time to post their results, which the
			// following idle then runs on the main looper before the screenshot.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			screenshot(menu.getWindow().getDecorView(), "menu");
			assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	/** Draws a window's root view at 1280x720 into target/screenshots/NAME.png. */
	public static File screenshot(View root, String name) throws Exception {
		// An exact 1280x720 measure and layout fixes the size that the bitmap captures, whatever
		// display size the test environment reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		// mkdirs creates target/screenshots on first use and leaves an existing directory as it
		// is.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		return file;
	}
}
