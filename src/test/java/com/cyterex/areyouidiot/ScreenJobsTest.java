/*
 * Opens the password, result and score screens directly with Robolectric. Before each test, setUp
 * starts a local GameServer, marks external storage mounted, resets Global's flags and runs the
 * splash once to reach the user_info preferences. Each screen's network work is checked by
 * reported, which polls the reports the server has received. Each share button is checked by
 * shared, which unpacks the chooser intent and checks the image file it names. Times flow from
 * Global.elapsedTime through the Chronometer into the shown seconds and the stored passScore,
 * which the last-level tests compare across runs.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.PasswordActivity;
import com.cyterex.areyouidiot.activity.RightResultActivity;
import com.cyterex.areyouidiot.activity.ScoreActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.StartPageActivity;
import com.cyterex.areyouidiot.activity.WrongResultActivity;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.util.Chronometer;
import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.Global;

import idiotserver.GameServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password, result and score screens' jobs, with the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenJobsTest {
	private GameServer server;
	private SharedPreferences userInfo;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start(0, false);
		Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
		// Share images are written under external storage, which must report as mounted for the
		// files to be created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Global.setInflate(null);
		Global.IsNormalPass = true;
		// The menu clears these one-tap guards when it is left; the tests open the screens directly.
		Global.continue_click = Global.back_click = false;
		Activity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// The same preferences the screens use for the stored best time and the player name; tests
		// seed and read them directly.
		userInfo = splash.getSharedPreferences("user_info", 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits until the stand-in has received a report that holds each of the parts. */
	private void reported(String... parts) throws Exception {
		// Up to 250 rounds of 20 ms, about 5 s. Each round first idles the main looper so queued
		// callbacks can send their reports. A single report must contain every part.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String report : server.getReports()) {
				boolean all = true;
				for (String part : parts) {
					all &= report.contains(part);
				}
				if (all) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no report with " + String.join(" ", parts) + " in " + server.getReports());
	}

	/** A press and release at the centre of a view that handles its own touches. */
	static void tap(View v) {
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Calls onTouchEvent on the view itself, skipping parent dispatch and any touch listener;
		// View's default handling still performs a click on UP for a clickable view.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The share chooser that the activity opened, and the file it shares. */
	private static File shared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, whose EXTRA_STREAM URI path is
		// read as a local file.
		Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(uri.getPath());
		assertTrue(file + " exists", file.length() > 0);
		return file;
	}

	@Test
	public void passwordOpensItsLevel() throws Exception {
		// The seventh listed password, the ninth (refused: only the first eight open a level), none.
		String[] passwords = { "OH MY GOD", "9NoPassWordxixi", "" };
		for (int i = 0; i < passwords.length; i++) {
			PasswordActivity screen = open(PasswordActivity.class);
			// Seeded with a nonzero time so the test can see a successful password reset it to 0.
			Global.elapsedTime = 700;
			((EditText) screen.findViewById(R.id.activity_start_password_tv)).setText(passwords[i]);
			screen.findViewById(R.id.activity_start_go_btn).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			View wrong = screen.findViewById(R.id.activity_passwd_wrong_iv);
			// Case 0 opens level 8 through the pass screen and clears IsNormalPass. Case 1 shows
			// the error image, which a click hides again. Case 2, empty input, only shows a toast,
			// after which the back button returns to the menu.
			if (i == 0) {
				assertEquals(RightResultActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(8, Global.CurrentLevel);
				assertEquals(0, Global.elapsedTime);
				assertFalse(Global.IsNormalPass);
			} else if (i == 1) {
				assertNull(next);
				assertEquals(View.VISIBLE, wrong.getVisibility());
				wrong.performClick();
				assertEquals(View.GONE, wrong.getVisibility());
			} else {
				assertNull(next);
				assertEquals("请输入密码..", ShadowToast.getTextOfLatestToast());
				screen.findViewById(R.id.activity_start_back_btn).performClick();
				assertEquals(StartActivity.class.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// Spaces reach the server form-encoded as +. Both tried passwords are reported, including
		// the refused one.
		reported("user/usePassword", "OH+MY+GOD");
		reported("user/usePassword", "9NoPassWordxixi");
	}

	@Test
	public void levelPassedSharesAndContinues() throws Exception {
		// CurrentLevel 4 is what follows a pass. The report and the share file both use 3, one
		// less.
		Global.CurrentLevel = 4;
		RightResultActivity screen = open(RightResultActivity.class);
		assertTrue(screen.findViewById(R.id.activity_right_passlevel_bg).getBackground() instanceof BitmapDrawable);
		reported("game/passCheckPoint", "\"cpid\":\"3\"", "\"result\":1");
		screen.findViewById(R.id.activity_right_share_btn).performClick();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "share/win_3.jpg"), shared(screen));
		reported("game/shareResult", "\"cpid\":3");
		tap(screen.findViewById(R.id.activity_right_continue_btn));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Continue must start MainActivity with Passed true, the same extra that LevelPlayTest's
		// reopen sends.
		assertTrue(next.getBooleanExtra("Passed", false));
	}

	/** The last level passed with the clock at 01:23:45 and the given stored best time. */
	private RightResultActivity passLastLevel(String storedBest) {
		// commit writes synchronously, so the value is stored before the screen reads it.
		userInfo.edit().putString("passScore", storedBest).commit();
		Global.mChronometer = new Chronometer(RuntimeEnvironment.getApplication(), null);
		// elapsedTime is set before reStart and stop. The tests expect the screen to show 83.45
		// for it and to store 01:23:45.
		Global.elapsedTime = 8345;
		Global.mChronometer.reStart();
		Global.mChronometer.stop();
		// CurrentLevel 10 is the value after level 9 passes, which brings up the final-pass
		// handling.
		Global.CurrentLevel = 10;
		return open(RightResultActivity.class);
	}

	@Test
	public void lastLevelKeepsTheBestTimeAndUploadsIt() throws Exception {
		// With an empty stored best and no name yet, the time is uploaded and the dialog asks for
		// a name.
		RightResultActivity screen = passLastLevel("");
		assertEquals("83.45", ((TextView) screen.findViewById(R.id.activity_right_used_time_iv)).getText().toString());
		reported("user/addUserScore", "\"seconds\":\"83.45\"");
		// No name yet: the dialog asks for one; OK keeps it with the time and uploads it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.activity_all_pass_dialog_edit)).setText("Ann");
		dialog.findViewById(R.id.activity_all_pass_dialog_ok_btn).performClick();
		// The name is stored under the key given by the default_name string resource, and 01:23:45
		// replaces the empty best.
		assertEquals("Ann", userInfo.getString(screen.getString(R.string.default_name), null));
		assertEquals("01:23:45", userInfo.getString("passScore", null));
		reported("user/updateUserName", "Ann");

		ShadowDialog.reset();
		// A stored 01:30:00 is slower, so it is replaced and the toast appears, with no dialog
		// because a name is now stored. A stored 01:20:00 is faster and is kept.
		passLastLevel("01:30:00");
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("01:23:45", userInfo.getString("passScore", null));
		assertEquals("破记录", ShadowToast.getTextOfLatestToast());
		passLastLevel("01:20:00");
		assertEquals("01:20:00", userInfo.getString("passScore", null));

		// Clearing all preferences removes the name as well. OK on an empty field then stores the
		// fallback name "user".
		userInfo.edit().clear().commit();
		screen = passLastLevel("");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.activity_all_pass_dialog_ok_btn).performClick();
		assertEquals("user", userInfo.getString(screen.getString(R.string.default_name), null));
		screen.findViewById(R.id.activity_right_share_btn).performClick();
		// The last level shares win_9, one less than CurrentLevel 10, and continue returns to the
		// menu instead of the game.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "share/win_9.jpg"), shared(screen));
		tap(screen.findViewById(R.id.activity_right_continue_btn));
		assertEquals(StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Still no name, and a slower time: OK in the dialog keeps the best.
		passLastLevel("01:20:00");
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_all_pass_dialog_ok_btn).performClick();
		assertEquals("01:20:00", userInfo.getString("passScore", null));
	}

	@Test
	public void lastLevelAfterAPasswordShowsNoScore() throws Exception {
		// After a password pass the screen shows 9999.99 instead of the time, and the dialog's OK
		// sets IsNormalPass back to true.
		Global.IsNormalPass = false;
		RightResultActivity screen = passLastLevel("");
		assertEquals("9999.99", ((TextView) screen.findViewById(R.id.activity_right_used_time_iv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_no_pass_dialog_ok_btn).performClick();
		assertTrue(Global.IsNormalPass);
		for (String report : server.getReports()) {
			assertFalse(report, report.startsWith("user/addUserScore"));
		}
	}

	@Test
	public void levelFailedSharesAndReturnsToTheMenuOnce() throws Exception {
		// A failed level 5 reports cpid 5 with result -1 and shares lose_5. Unlike a pass, it uses
		// the current level itself.
		Global.CurrentLevel = 5;
		WrongResultActivity screen = open(WrongResultActivity.class);
		assertTrue(screen.findViewById(R.id.activity_wrong_mid_rlt).getBackground() instanceof BitmapDrawable);
		reported("game/passCheckPoint", "\"cpid\":\"5\"", "\"result\":-1");
		screen.findViewById(R.id.activity_wrong_share_btn).performClick();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "share/lose_5.jpg"), shared(screen));
		reported("game/shareResult", "\"cpid\":5", "\"result\":-1");
		View menu = screen.findViewById(R.id.activity_wrong_mainmenu_btn);
		// Two taps on the menu button start StartActivity only once, so the second read of started
		// activities is null.
		tap(menu);
		tap(menu);
		assertEquals(StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void scoresShowTheBestTimeShareAndRank() throws Exception {
		ScoreActivity screen = open(ScoreActivity.class);
		ViewGroup main = (ViewGroup) screen.findViewById(R.id.activity_score_main);
		// Child 3 shows the best time: 9999.99 when none is stored. 01:05:42 shows as 65.42, that
		// is 1 × 60 + 5 seconds and 42 hundredths, the same pairing as 01:23:45 and 83.45.
		assertEquals("9999.99", ((TextView) main.getChildAt(3)).getText().toString());
		userInfo.edit().putString("passScore", "01:05:42").commit();
		// A new screen is opened after seeding, because the stored time is read when the screen is
		// built.
		screen = open(ScoreActivity.class);
		main = (ViewGroup) screen.findViewById(R.id.activity_score_main);
		assertEquals("65.42", ((TextView) main.getChildAt(3)).getText().toString());

		tap(main.getChildAt(4));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "share/myscore.jpg"), shared(screen));
		// Sharing one's own score reports cpid 0 with result 0.
		reported("game/shareResult", "\"cpid\":0", "\"result\":0");

		// A seeded Global.highestScores gives the ranking its rows. Child 1 switches to the
		// ranking, whose list is the last child of main.
		Global.highestScores = new ArrayList<UserScore>();
		for (String name : new String[] { "Ann", "Bob" }) {
			UserScore score = new UserScore();
			score.setNickName(name);
			score.setSeconds(name.length() + ".00");
			Global.highestScores.add(score);
		}
		main.getChildAt(1).performClick();
		ListView list = (ListView) main.getChildAt(main.getChildCount() - 1);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.activity_highest_gridview_item_name)).getText());
		// Each ranking row's number view has a background drawable.
		assertNotNull(row.findViewById(R.id.activity_highest_gridview_number).getBackground());
		// Child 0 switches back, and the own best time shows again.
		main.getChildAt(0).performClick();
		assertEquals("65.42", ((TextView) main.getChildAt(3)).getText().toString());

		// The back control is looked up in the whole decor view, not in main.
		View back = screen.getWindow().getDecorView().findViewById(1048580);
		tap(back);
		assertTrue(screen.isFinishing());
	}
}
