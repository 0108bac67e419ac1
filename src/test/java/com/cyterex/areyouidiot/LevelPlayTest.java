/*
 * Drives the game through Global's shared static state. play opens the menu, waits for its loading
 * to set Global.isGameMainViewReady, taps the view with id 1048576 and builds MainActivity from
 * the intent that tap started. reopen builds a fresh MainActivity with a Passed extra. Taps lay
 * the window out at 1280x720 and send DOWN then UP at a view's centre, while idle advances the
 * main looper's clock so scene timers fire. Global survives between tests, so freshStart resets it
 * before each one, and every assertion reads scene, level and answer data straight from Global.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.RightResultActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.WrongResultActivity;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.yhk.MyImageView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the levels of res/xml from the menu's start button, tapping what each level's data names. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	/**
	 * Controller of the current game screen; open replaces it and close drives it to destroyed.
	 */
	private ActivityController<MainActivity> game;

	@Before
	public void freshStart() {
		// Global outlives a test; the menu sets the process up again while the inflater is unset.
		Global.setInflate(null);
		// Cleared so that await in play waits for this test's load instead of passing at once on a
		// flag left set by an earlier test.
		Global.isGameMainViewReady = false;
		Global.finishState = 0;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs what the loading thread posts back until cond holds. */
	private static void await(BooleanSupplier cond) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about 10 s, with real sleeps so background threads can
		// run between idles. The final assert fails the test if the condition still does not hold.
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	/** DOWN then UP at the view's centre, after laying the screen out at 1280x720. */
	private static void tap(View v) {
		View root = v.getRootView();
		root.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		// Centre from the view's parent-relative bounds: left 100 and width 200 give x = 100 + 100
		// = 200.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Kept for comparison after DOWN: a MyImageView whose tag contains "button" must show a
		// different drawable while pressed.
		Drawable shown = v.getBackground();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		assertNotNull("image of " + v.getTag(), v.getBackground());
		if (v instanceof MyImageView && ((String) v.getTag()).contains("button")) {
			assertNotSame("pressed image of " + v.getTag(), shown, v.getBackground());
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// idle runs only what is already due, so delayed scene changes still need idle(ms) to
		// advance the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(String tag) {
		View v = Global.GameMainLayout.findViewWithTag(tag);
		assertNotNull("on screen: " + tag, v);
		tap(v);
	}

	/**
	 * The menu, then its start button, as a player opens the game. A level above 1 is chosen first,
	 * as the password screen does.
	 */
	private void play(int level) throws Exception {
		ActivityController<StartActivity> menu = Robolectric.buildActivity(StartActivity.class).setup();
		await(() -> Global.isGameMainViewReady);
		// Level 1 needs no change. For any other level, CurrentLevel is set and the ready flag
		// cleared before the tap, so MainActivity starts with that level not yet loaded.
		if (level != 1) {
			Global.CurrentLevel = level;
			Global.isGameMainViewReady = false;
		}
		tap(menu.get().findViewById(1048576));
		open(started(menu.get(), MainActivity.class));
	}

	private void open(Intent intent) throws Exception {
		game = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// A level counts as shown once the game layout has any child view.
		await(() -> Global.GameMainLayout.getChildCount() > 0);
	}

	/** A new game screen that loads its level again, as after a result screen, with only that level's images. */
	private void reopen(boolean passed) throws Exception {
		Global.isGameMainViewReady = false;
		// Emptying the drawable cache makes the new screen load its images again, so playLevel's
		// background checks see only this level's images.
		Global.mapDrawable.clear();
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Passed", passed));
	}

	/** Ends the game screen as the system does after finish(), and lets its timers run out. */
	private void close() {
		// Runs the pause, stop and destroy order and then 3.5 s of clock, so any timers still
		// pending, such as an answerless scene's 3 s wait, fire now rather than during the next
		// step.
		game.pause().stop().destroy();
		idle(3500);
	}

	private static Intent started(Activity from, Class<?> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("started " + to.getSimpleName(), next);
		assertEquals(to.getName(), next.getComponent().getClassName());
		// Every checked transition also requires that the source activity called finish.
		assertTrue(from.isFinishing());
		return next;
	}

	/** Taps each scene's answers in order; a scene without one is waited out. */
	private void playLevel() {
		// Scenes are numbered from 1 but hasAnswer and Answer are 0-based, hence s - 1.
		// CurrentScene must already equal s when each pass starts, so a scene that failed to
		// advance fails here.
		for (int s = 1; s <= Global.CurrentSceneNum; s++) {
			assertEquals(s, Global.CurrentScene);
			for (int i = 0; i < Global.GameMainLayout.getChildCount(); i++) {
				View v = Global.GameMainLayout.getChildAt(i);
				assertNotNull("image of " + v.getTag(), v.getBackground());
			}
			if (Global.hasAnswer[s - 1]) {
				for (String tag : Global.Answer[s - 1]) {
					tap(tag);
				}
			} else {
				// 3 s is how long an answerless scene waits before moving on, as
				// sceneWithoutAnswerMovesOnAfterThreeSeconds checks.
				idle(3000);
			}
			idle(200); // a new scene takes taps after 180 ms
		}
	}

	@Test
	public void everyLevelPassesByItsAnswersAndFailsOnAWrongTap() throws Exception {
		play(1);
		// Nine levels; once level 9 passes, CurrentLevel is 10.
		for (int level = 1; level <= 9; level++) {
			if (level > 1) {
				reopen(true); // the result screen's continue button
			}
			assertEquals(level, Global.CurrentLevel);
			// Any image other than the first answer (any at all on a scene without one).
			String right = Global.hasAnswer[0] ? Global.Answer[0][0] : null;
			// right is null when scene 1 has no answer, and equals(null) is false for every tag,
			// so any MyImageView then qualifies as wrong. The loop keeps the last match it finds.
			View wrong = null;
			for (int i = 0; i < Global.GameMainLayout.getChildCount(); i++) {
				View v = Global.GameMainLayout.getChildAt(i);
				if (v instanceof MyImageView && !v.getTag().equals(right)) {
					wrong = v;
				}
			}
			tap(wrong);
			started(game.get(), WrongResultActivity.class);
			// A wrong tap must set gameState to 3 and leave CurrentLevel unchanged.
			assertEquals(3, Global.gameState);
			assertEquals(level, Global.CurrentLevel);
			close();

			// Passed false retries the level that was just failed, this time playing it through.
			reopen(false);
			playLevel();
			started(game.get(), RightResultActivity.class);
			assertEquals(level + 1, Global.CurrentLevel);
			if (level == 9) {
				assertTrue("level 9 ends on a scored scene", Global.hasAnswer[Global.CurrentSceneNum - 1]);
			}
			// The chronometer's text is read twice, 500 ms apart; it must be the same both times,
			// because passing stops the clock.
			CharSequence time = Global.mChronometer.getText();
			idle(500);
			assertEquals("clock paused", time, Global.mChronometer.getText());
			close();
		}
	}

	@Test
	public void sceneWithoutAnswerMovesOnAfterThreeSeconds() throws Exception {
		play(3);
		assertFalse(Global.hasAnswer[0]);
		// At 2.9 s scene 1 still shows; 200 ms later the game has moved to scene 2 without
		// starting any result screen.
		idle(2900);
		assertEquals(1, Global.CurrentScene);
		idle(200);
		assertEquals(2, Global.CurrentScene);
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		// The first scene's instruction image is gone, and the second scene's first answer is on
		// screen.
		assertNull(Global.GameMainLayout.findViewWithTag(Global.baseclass[0].getInstruction()[0].getSrc()));
		assertNotNull(Global.GameMainLayout.findViewWithTag(Global.Answer[1][0]));
	}

	@Test
	public void backTwiceOnASceneWithoutAnswerEndsItsWait() throws Exception {
		play(3);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The second BACK starts the menu. The 3.5 s idle that follows must fire neither a scene
		// change nor a result screen, so the scene stays 1.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		started(game.get(), StartActivity.class);
		idle(3500);
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		assertEquals(1, Global.CurrentScene);
	}

	@Test
	public void countDownFailsAfterOnePointTwoSeconds() throws Exception {
		play(5);
		// Level 5 opens on an image tagged count_down_; the test expects the failure to land
		// between 1.1 s and 1.3 s.
		assertTrue(Global.baseclass[0].getImageDetails()[0].getTag().startsWith("count_down_"));
		idle(1100);
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		idle(200);
		started(game.get(), WrongResultActivity.class);
		assertEquals(3, Global.gameState);
	}

	@Test
	public void reusedSceneKeepsTheImagesNotAnswered() throws Exception {
		play(2);
		// Scene 2 of level 2 is marked reuse, so views carry over from scene 1.
		assertTrue(Global.baseclass[1].isReuse());
		Map<String, View> kept = new HashMap<String, View>();
		for (int i = 0; i < Global.GameMainLayout.getChildCount(); i++) {
			View v = Global.GameMainLayout.getChildAt(i);
			if (v instanceof MyImageView) {
				// Every image is collected and the answered ones removed. Each image left must be
				// the very same View object in scene 2, checked with assertSame rather than by tag
				// alone.
				kept.put((String) v.getTag(), v);
			}
		}
		for (String tag : Global.Answer[0]) {
			tap(tag);
			kept.remove(tag);
		}
		idle(200);
		assertEquals(2, Global.CurrentScene);
		assertFalse(kept.isEmpty());
		for (Map.Entry<String, View> e : kept.entrySet()) {
			assertSame(e.getValue(), Global.GameMainLayout.findViewWithTag(e.getKey()));
		}
		assertNull(Global.GameMainLayout.findViewWithTag(Global.Answer[0][0]));
		assertNull(Global.GameMainLayout.findViewWithTag(Global.baseclass[0].getInstruction()[0].getSrc()));
		assertNotNull(Global.GameMainLayout.findViewWithTag(Global.baseclass[1].getImageDetails()[0].getTag()));
		// The answer of the reused scene is a kept image.
		assertTrue(kept.containsKey(Global.Answer[1][0]));
		tap(Global.Answer[1][0]);
		started(game.get(), RightResultActivity.class);
	}

	@Test
	public void leavingKeepsTheClockAndBackTwiceReturnsToTheMenu() throws Exception {
		play(1);
		idle(1500);
		// Pause and stop without destroy, as when the player leaves. Five seconds away must not
		// change the clock's text, and after resume the clock must move again within 500 ms.
		game.pause().stop();
		CharSequence time = Global.mChronometer.getText();
		idle(5000);
		game.restart().resume();
		assertEquals(time, Global.mChronometer.getText());
		idle(500);
		assertNotEquals(time, Global.mChronometer.getText());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A single BACK must not finish the game screen.
		assertFalse(game.get().isFinishing());
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		started(game.get(), StartActivity.class);
	}
}
