// Stand-in for the game's server (http://.../IdiotServer/services/...), which can't be had here: a plain
// JDK HttpServer on 127.0.0.1 that answers the paths the app posts to, keeps each player's name and best
// time in memory, serves one recommended app with its icon, and prints one line per report it receives.
package idiotserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer {
	private static final String SERVICES = "/IdiotServer/services/";

	private final HttpServer server;
	private final boolean openAd;
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, String> bestSeconds = new HashMap<String, String>();
	private byte[] icon;

	private GameServer(int port, boolean openAd) throws IOException {
		this.openAd = openAd;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SERVICES, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String name = path.substring(SERVICES.length()).replace(".jsp", "");
				String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				String line = name + " " + body;
				reports.add(line);
				System.out.println(line);
				try {
					JSONObject in = new JSONObject(body.isEmpty() ? "{}" : body);
					send(ex, "application/json", answer(name, in).toString().getBytes("UTF-8"));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/icon.png", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				send(ex, "image/png", icon());
			}
		});
		server.start();
	}

	public static GameServer start(int port, boolean openAd) throws IOException {
		return new GameServer(port, openAd);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public List<String> getReports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	private synchronized JSONObject answer(String name, JSONObject in) throws IOException, JSONException {
		JSONObject out = new JSONObject();
		out.put("rtn", 1);
		String uid = in.optString("uid");
		if (name.equals("user/activeDevice") || name.equals("user/login")) {
			out.put("isAndroidOpenAd", openAd ? 1 : 0);
			out.put("isOnline", 1);
		} else if (name.equals("user/updateUserName")) {
			names.put(uid, URLDecoder.decode(in.optString("nickName"), "UTF-8"));
		} else if (name.equals("user/addUserScore")) {
			String s = in.optString("seconds");
			String best = bestSeconds.get(uid);
			try {
				double seconds = Double.parseDouble(s);
				if (best == null || seconds < Double.parseDouble(best)) {
					bestSeconds.put(uid, s);
				}
			} catch (NumberFormatException e) {
				// A score that is not a number is refused and not kept.
				out.put("rtn", 0);
			}
		} else if (name.equals("user/getTopScoreList")) {
			List<String> uids = new ArrayList<String>(bestSeconds.keySet());
			Collections.sort(uids, new Comparator<String>() {
				public int compare(String a, String b) {
					return Double.compare(Double.parseDouble(bestSeconds.get(a)), Double.parseDouble(bestSeconds.get(b)));
				}
			});
			JSONArray list = new JSONArray();
			for (String u : uids.subList(0, Math.min(10, uids.size()))) {
				String nick = names.get(u);
				list.put(new JSONObject().put("uid", u).put("nickName", nick == null ? "user" : nick)
						.put("seconds", bestSeconds.get(u)));
			}
			out.put("TopScoreList", list);
		} else if (name.equals("user/getRecommendAppList")) {
			out.put("AppList", new JSONArray().put(new JSONObject().put("appName", "Idiot Test Two")
					.put("appURL", "http://www.example.com/idiot-test-two.html")
					.put("appIcon", "http://127.0.0.1:" + getPort() + "/icon.png")
					.put("fileName", "moreapp_icon.png")));
		}
		return out;
	}

	private synchronized byte[] icon() throws IOException {
		if (icon == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(255, 160, 0));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.fillOval(12, 12, 40, 40);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			icon = png.toByteArray();
		}
		return icon;
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
