package com.cyterex.areyouidiot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.cyterex.areyouidiot.network.Message;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.util.Chronometer;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.UtilFunc;

import java.time.Duration;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the game clock, the server message and the level loader. */
@RunWith(RobolectricTestRunner.class)
public class UtilClassesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void chronometerCountsStartsPausesAndGoesOn() {
		Chronometer clock = new Chronometer(context, null);
		Global.elapsedTime = 999;
		clock.start();
		idle(1500);
		assertEquals("00:01:50", clock.getText().toString());
		clock.pause();
		assertEquals(150, Global.elapsedTime);
		idle(2000);
		assertEquals("00:01:50", clock.getText().toString());
		clock.reStart();
		idle(250);
		assertEquals("00:01:75", clock.getText().toString());
		Global.elapsedTime = 6150 - 50;
		clock.reStart();
		idle(500);
		clock.stop();
		idle(1000);
		assertEquals("01:01:50", clock.getText().toString());
	}

	@Test
	public void messageRoundTripAndMissingValues() throws Exception {
		Message sent = new Message();
		sent.putJSONObject("seconds", "83.45");
		sent.putJSONObject("result", 1);
		sent.putCommonMsgInfo(context);
		Message other = new Message();
		other.putCommonMsgInfo(context);
		Message received = new Message(sent.getJSONString());
		assertEquals("83.45", received.getJSONObject("seconds"));
		assertEquals(1, received.getJSONObject("result"));
		assertEquals(new Message(other.getJSONString()).getJSONObject("uid"), received.getJSONObject("uid"));
		assertEquals("1.0", received.getJSONObject("version"));

		Message reply = new Message("{\"rtn\":1,\"TopScoreList\":[{\"uid\":\"a\",\"nickName\":\"Ann\","
				+ "\"seconds\":\"12.50\"},{\"uid\":\"b\",\"nickName\":\"Bob\",\"seconds\":20}]}");
		List<UserScore> list = reply.getClassObjArrayFromJson("TopScoreList", UserScore.class);
		assertEquals(2, list.size());
		assertEquals("Ann", list.get(0).getNickName());
		assertEquals("12.50", list.get(0).getSeconds());
		assertEquals("20", list.get(1).getSeconds());
		assertNull(reply.getClassObjArrayFromJson("AppList", UserScore.class));
		assertNull(new Message("").getClassObjArrayFromJson("TopScoreList", UserScore.class));
		try {
			reply.getJSONObject("isAndroidOpenAd");
			fail("a missing value must throw");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void loadingALevelFillsGlobalAsItsFileSays() {
		Global.screenWidth = 1280;
		Global.screenHeight = 720;
		UtilFunc.AsynLoadGame(2, context);
		assertEquals(2, Global.CurrentSceneNum);
		assertArrayEquals(new String[] { "yellow_button_1.png" }, Global.Answer[0]);
		assertArrayEquals(new String[] { "orange_button_1.png" }, Global.Answer[1]);
		assertTrue(Global.hasAnswer[0] && Global.hasAnswer[1]);
		// Scene 2 reuses scene 1's images: the flag is read at the index of the scene left.
		assertTrue(Global.needToReuse[0]);
		assertEquals("red_button_1.png", Global.baseclass[1].getImageDetails()[0].getTag());
		assertEquals(10, Global.allDrawableName.length);
		for (String name : Global.allDrawableName) {
			assertNotNull(name, ((BitmapDrawable) Global.mapDrawable.get(name)).getBitmap());
		}

		UtilFunc.AsynLoadGame(4, context);
		assertArrayEquals(new String[] { "num_1.png", "num_2.png", "num_3.png" }, Global.Answer[1]);
		UtilFunc.AsynLoadGame(3, context);
		assertTrue(!Global.hasAnswer[0] && Global.hasAnswer[1]);
		assertTrue(!Global.needToReuse[0] && !Global.needToReuse[1]);
	}
}
