/*
 * Builds the splash and then the main menu against a local GameServer, and checks what each menu
 * control does. The controls are the last two icons of the content root's first child, the views
 * with ids 1048576 to 1048578, and the BACK key. Server-side effects are read from the
 * GameServer's report lines, counted by prefix. Weibo and WeChat are made present or absent
 * through Robolectric's package manager shadow. Config.SERVER_URL is static, so tearDown puts back
 * the value captured when the instance was created.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.PasswordActivity;
import com.cyterex.areyouidiot.activity.ScoreActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.StartPageActivity;
import com.cyterex.areyouidiot.util.Config;
import com.sina.weibo.sdk.WeiboSDK;

import idiotserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The main menu's buttons: Weibo, WeChat, password, high score, and Back. */
@RunWith(RobolectricTestRunner.class)
public class MenuShareTest {
	/**
	 * Captured at construction, before setUp rewrites the URL, so tearDown can restore it for the
	 * tests that follow.
	 */
	private final String defaultUrl = Config.SERVER_URL;
	private GameServer server;
	private ActivityController<StartActivity> menu;
	private ViewGroup base;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start(0, false);
		Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
		Robolectric.buildActivity(StartPageActivity.class).setup();
		menu = Robolectric.buildActivity(StartActivity.class).setup();
		// The menu layout's root, found as the first child of the window's content frame.
		base = (ViewGroup) ((ViewGroup) menu.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void tearDown() {
		server.stop();
		Config.SERVER_URL = defaultUrl;
	}

	/** The menu's icons, counted from its last: 1 Weibo, 2 WeChat. */
	private void tapIcon(int fromLast) {
		// fromLast 1 picks the last child: with 10 children that is index 9.
		base.getChildAt(base.getChildCount() - fromLast).performClick();
	}

	private int reports(String name) {
		int n = 0;
		for (String line : server.getReports()) {
			// A match needs the name followed by a space, so a longer path that merely shares the
			// prefix is not counted.
			n += line.startsWith(name + " ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void weiboWithoutClientSaysSo() {
		// No Weibo package is installed here, so the tap only shows a toast and starts nothing.
		tapIcon(1);
		assertEquals("当前微博版本不支持分享", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
	}

	@Test
	public void weiboWithClientGetsTextAndImage() {
		PackageInfo weibo = new PackageInfo();
		// Registering a package under WEIBO_PACKAGE is enough for the tap to send its share intent
		// to that package.
		weibo.packageName = WeiboSDK.WEIBO_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
		tapIcon(1);
		Intent sent = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(WeiboSDK.WEIBO_PACKAGE, sent.getPackage());
		assertTrue(sent.getStringExtra(WeiboSDK.EXTRA_TEXT).contains("#你二不二#"));
		assertTrue(sent.getByteArrayExtra(WeiboSDK.EXTRA_IMAGE).length > 0);
		// The Weibo share also sends exactly one clickFollowSNS report.
		assertEquals(1, reports("user/clickFollowSNS"));
	}

	@Test
	public void weiboResultsShownAsToasts() {
		// newIntent hands the result extras to the running menu. The toast joins the error message
		// with a fixed suffix.
		menu.newIntent(new Intent().putExtra(WeiboSDK.EXTRA_ERR_CODE, 2).putExtra(WeiboSDK.EXTRA_ERR_MSG, "busy"));
		assertEquals("busy:失败！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatFollowReportsThenOpensWechat() throws Exception {
		// The WeChat icon reports at once and opens a dialog. WeChat's launcher activity is
		// registered only afterwards, before OK is pressed, and OK must close the dialog and start
		// exactly that component.
		tapIcon(2);
		assertEquals(1, reports("user/clickFollowSNS"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(wechat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(wechat, launcher);
		dialog.findViewById(R.id.activity_followwx_ok_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(wechat, shadowOf(menu.get()).getNextStartedActivity().getComponent());
	}

	@Test
	public void startButtonTakesATapBelowABar() {
		View start = menu.get().findViewById(1048576);
		View root = start.getRootView();
		// A 48 px top padding on the content frame shifts the menu down, so screen coordinates and
		// the parent's coordinates differ by 48.
		root.findViewById(android.R.id.content).setPadding(0, 48, 0, 0);
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		int[] at = new int[2];
		start.getLocationOnScreen(at);
		// Near the button's lower edge, where the screen and its parent's coordinates part.
		float x = at[0] + start.getWidth() / 2f, y = at[1] + start.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// Sent from the root, so the framework's own hit testing routes the touch rather than the
		// test choosing the view.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(MainActivity.class.getName(),
				shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordAndScoreButtonsOpenTheirScreensAndBackAsksToExit() {
		// ScreenJobsTest.tap calls the view's onTouchEvent directly, without dispatch through its
		// parents.
		ScreenJobsTest.tap(menu.get().findViewById(1048577));
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
		ScreenJobsTest.tap(menu.get().findViewById(1048578));
		assertEquals(ScoreActivity.class.getName(),
				shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());

		// Each button closes the menu behind it: Back on a new one.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Both DOWN and UP are sent. The menu must show an exit dialog and stay open, and it
		// finishes only after the positive button is pressed and the looper runs.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertFalse(again.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}
}
