/*
 * Runs the app's network jobs against a target chosen by each test: a local GameServer on a free
 * port, the port of a server that was started and stopped again, or a plain HttpServer with a
 * fixed reply. The jobs report back through Global fields and SharedPreferences. waitFor therefore
 * idles the main looper in a real-time loop until a condition holds, and count tallies the
 * server's report lines by path. setUp clears the Global fields the tests wait on and tearDown
 * restores Config.SERVER_URL, since both are static and outlive a test.
 */
package com.cyterex.areyouidiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyterex.areyouidiot.activity.ScoreActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.activity.StartPageActivity;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.GameRecordManager;
import com.cyterex.areyouidiot.util.Global;

import com.sun.net.httpserver.HttpServer;

import idiotserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** The jobs that talk to the game server, run against the idiotserver.GameServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Read when the instance is created, before any test rewrites the URL.
	 */
	private final String defaultUrl = Config.SERVER_URL;
	private Application app;
	private GameServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.highestScores = null;
		Global.hasAd = false;
		Global.imageName_1 = null;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		Config.SERVER_URL = defaultUrl;
	}

	private void serverUp(boolean openAd) throws Exception {
		server = GameServer.start(0, openAd);
		Config.SERVER_URL = "http://127.0.0.1:" + server.getPort();
	}

	/**
	 * The URL then points at the port that the stopped server held, so the jobs run with their
	 * server calls failing.
	 */
	private void serverDown() throws Exception {
		GameServer dead = GameServer.start(0, false);
		dead.stop();
		Config.SERVER_URL = "http://127.0.0.1:" + dead.getPort();
	}

	/** Runs the main looper until cond holds, failing after 5 s. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// Wall-clock deadline of 5 s. The condition is checked after every idle, so one that
		// already holds returns without sleeping.
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	private int count(String report) {
		int n = 0;
		for (String line : server.getReports()) {
			// The name plus a space, so a path that merely begins with the name is not counted.
			if (line.startsWith(report + " ")) {
				n++;
			}
		}
		return n;
	}

	/** Starts the splash and waits for its top-list answer. */
	private void splash() throws Exception {
		Robolectric.buildActivity(StartPageActivity.class).setup();
		waitFor(() -> Global.highestScores != null);
	}

	@Test
	public void splashWithServerUpStoresListActivatesThenLogsIn() throws Exception {
		serverUp(true);
		// Scores of 83.45 and then 90.10 from the same device leave a single ranking entry holding
		// the faster 83.45.
		NetworkManager.getInstance().updateNickName(app, "Ann");
		NetworkManager.getInstance().addUserScore(app, "83.45");
		NetworkManager.getInstance().addUserScore(app, "90.10");

		splash();
		// hasAd is set only by a server started with openAd true; activation is recorded through
		// GameRecordManager.
		waitFor(() -> Global.hasAd && GameRecordManager.getInstance().hasActive(app));
		assertEquals(1, Global.highestScores.size());
		assertEquals("Ann", Global.highestScores.get(0).getNickName());
		assertEquals("83.45", Global.highestScores.get(0).getSeconds());
		SharedPreferences top = app.getSharedPreferences("top_score_list", 0);
		assertEquals(1, top.getInt("TopSize", 0));
		// Stored form is uid;nickname;seconds under UserScore0, with TopSize as the count.
		assertEquals(Global.highestScores.get(0).getUid() + ";Ann;83.45", top.getString("UserScore0", ""));
		assertEquals(1, count("user/activeDevice"));

		// A second splash after activation must log in rather than activate again: activeDevice
		// stays at 1 and login reaches 1.
		Global.hasAd = false;
		Robolectric.buildActivity(StartPageActivity.class).setup();
		waitFor(() -> Global.hasAd);
		assertEquals(1, count("user/activeDevice"));
		assertEquals(1, count("user/login"));
	}

	@Test
	public void splashWithServerDownReadsStoredList() throws Exception {
		// Seeded in the uid;nickname;seconds form. It is read back when the server cannot be
		// reached, and the device stays unactivated.
		app.getSharedPreferences("top_score_list", 0).edit().putInt("TopSize", 2)
				.putString("UserScore0", "u1;Ann;70.00").putString("UserScore1", "u2;Bob;83.45").commit();
		serverDown();

		splash();
		assertEquals(2, Global.highestScores.size());
		assertEquals("Bob", Global.highestScores.get(1).getNickName());
		assertEquals("83.45", Global.highestScores.get(1).getSeconds());
		assertFalse(GameRecordManager.getInstance().hasActive(app));
	}

	@Test
	public void rankingFetchedWhenGlobalHasNone() throws Exception {
		serverUp(false);
		NetworkManager.getInstance().addUserScore(app, "61.20");
		splash();
		// Clearing both the Global list and its stored copy makes the score screen fetch again.
		// The splash made the first getTopScoreList call and the score screen makes the second.
		Global.highestScores = null;
		app.getSharedPreferences("top_score_list", 0).edit().clear().commit();

		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		ViewGroup main = (ViewGroup) score.findViewById(R.id.activity_score_main);
		main.getChildAt(1).performClick();
		final ListView list = (ListView) main.getChildAt(main.getChildCount() - 1);
		// The list gets its adapter only once the fetch has answered.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(2, count("user/getTopScoreList"));
		assertEquals(1, app.getSharedPreferences("top_score_list", 0).getInt("TopSize", 0));
	}

	@Test
	public void moreAppIconLoadedReusedAndTapReported() throws Exception {
		serverUp(false);
		splash();

		StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewGroup changeable = (ViewGroup) menu.findViewById(R.id.start_page_changeable_layout);
		// Child 1 becomes visible once its icon has been saved as moreapp_icon.png in the app's
		// files.
		final View icon = changeable.getChildAt(1);
		waitFor(() -> icon.getVisibility() == View.VISIBLE);
		assertTrue(app.getFileStreamPath("moreapp_icon.png").length() > 0);

		icon.performClick();
		// The last report carries the tapped app's name, form-encoded with + for the spaces.
		assertTrue(server.getReports().get(server.getReports().size() - 1)
				.contains("\"appName\":\"Idiot+Test+Two\""));
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals("http://www.example.com/idiot-test-two.html", open.getDataString());

		// A second menu shows the icon without asking the server again, so getRecommendAppList is
		// counted once.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewGroup changeable2 = (ViewGroup) again.findViewById(R.id.start_page_changeable_layout);
		assertEquals(View.VISIBLE, changeable2.getChildAt(1).getVisibility());
		assertEquals(1, count("user/getRecommendAppList"));
	}

	@Test
	public void emptyAppListShowsTheBundledApp() throws Exception {
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path returns the same JSON: rtn 1 with an empty AppList.
		empty.createContext("/", ex -> {
			byte[] reply = "{\"rtn\":1,\"AppList\":[]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		empty.start();
		Config.SERVER_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
		try {
			StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
			final View icon = ((ViewGroup) menu.findViewById(R.id.start_page_changeable_layout)).getChildAt(1);
			waitFor(() -> icon.getVisibility() == View.VISIBLE);
			icon.performClick();
			// Even with an empty list the icon shows, and the tap opens the URL built into the
			// app.
			assertEquals("http://www.gamesite.example/chaojizhongguo.html",
					shadowOf(menu).getNextStartedActivity().getDataString());
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void moreAppReplyAfterTheMenuClosedLoadsNothing() throws Exception {
		serverUp(false);
		splash();
		// The stand-in answers nothing while the test holds it: the menu closes first.
		synchronized (server) {
			// The menu's whole lifecycle runs inside the synchronized block, so it is destroyed
			// before any reply arrives. The job still sets imageName_1, but it must write no icon
			// file.
			Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
		}
		waitFor(() -> Global.imageName_1 != null);
		assertFalse(app.getFileStreamPath("moreapp_icon.png").exists());
	}

	@Test
	public void aScoreThatIsNoNumberLeavesTheRankingWhole() throws Exception {
		serverUp(false);
		NetworkManager.getInstance().addUserScore(app, "45.67");
		// A new player whose time was formatted with a decimal comma.
		app.getSharedPreferences("device", 0).edit().clear().commit();
		// Only the parseable 45.67 appears in the ranking, and the 47,25 entry is left out without
		// breaking the list.
		NetworkManager.getInstance().addUserScore(app, "47,25");
		splash();
		assertEquals(1, Global.highestScores.size());
		assertEquals("45.67", Global.highestScores.get(0).getSeconds());
	}
}
