package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.PasswordActivity;
import com.cyterex.areyouidiot.activity.RightResultActivity;
import com.cyterex.areyouidiot.activity.ScoreActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.StartPageActivity;
import com.cyterex.areyouidiot.activity.WrongResultActivity;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.util.Global;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Opens every screen and dialog with the app's resources: each looks up its views by id, so a
 * missing view or a wrongly pinned id fails here. Screenshots go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	private static <T extends Activity> T open(Class<T> screen, String name) throws Exception {
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AppStartTest.screenshot(activity.getWindow().getDecorView(), name);
		return activity;
	}

	/** The latest dialog shows and holds the view; a screenshot of it. */
	private static void dialogShows(int viewId, String name) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(viewId));
		AppStartTest.screenshot(dialog.getWindow().getDecorView(), name);
	}

	@Test
	public void everyScreenAndDialogOpens() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Global.setInflate(null);
		open(StartPageActivity.class, "screen_splash").findViewById(R.id.start_page_bg);
		StartActivity menu = open(StartActivity.class, "screen_menu");
		assertNotNull(menu.findViewById(1048576));
		menu.findViewById(R.id.start_page_changeable_layout);

		Global.isGameMainViewReady = false;
		Global.CurrentLevel = 1;
		MainActivity game = open(MainActivity.class, "screen_game");
		assertNotNull(Global.mChronometer);
		assertEquals(R.id.relativeLayout, Global.GameMainLayout.getId());

		open(PasswordActivity.class, "screen_password").findViewById(R.id.activity_passwd_wrong_iv)
				.setVisibility(View.VISIBLE);

		Global.CurrentLevel = 3;
		open(RightResultActivity.class, "screen_level_passed");
		Global.CurrentLevel = 3;
		open(WrongResultActivity.class, "screen_level_failed");

		Global.highestScores = new ArrayList<UserScore>();
		UserScore score = new UserScore();
		score.setNickName("Ann");
		score.setSeconds("61.20");
		Global.highestScores.add(score);
		ScoreActivity scores = open(ScoreActivity.class, "screen_score");
		RelativeLayout main = (RelativeLayout) scores.findViewById(R.id.activity_score_main);
		main.getChildAt(1).performClick();
		ListView list = (ListView) main.getChildAt(main.getChildCount() - 1);
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(row.findViewById(R.id.activity_highest_gridview_number));
		assertNotNull(row.findViewById(R.id.line));
		AppStartTest.screenshot(scores.getWindow().getDecorView(), "screen_ranking");

		// The dialogs: the WeChat tip from the menu, and both end-of-game dialogs.
		View weixin = ((RelativeLayout) menu.getWindow().getDecorView().findViewById(1048576).getParent())
				.getChildAt(6);
		weixin.performClick();
		dialogShows(R.id.activity_followwx_ok_btn, "dialog_follow_wechat");
		Global.CurrentLevel = 10;
		Global.IsNormalPass = true;
		game.getSharedPreferences("user_info", 0).edit().clear().commit();
		open(RightResultActivity.class, "screen_all_passed");
		dialogShows(R.id.activity_all_pass_dialog_edit, "dialog_all_passed");
		Global.IsNormalPass = false;
		open(RightResultActivity.class, "screen_all_passed_by_password");
		dialogShows(R.id.activity_no_pass_dialog_ok_btn, "dialog_no_score");
	}
}
