package com.cyterex.areyouidiot.util;

public class Config {
	/** WeChat app id. */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Base address of the game server; a run or test points it at this machine (the tests' default
	 * comes from the system property server.url).
	 */
	public static String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10:8080");
	public static int deviceWidth;
	public static int deviceHeight;
	public static float scaleWidth;
	public static float scaleHeight;
}
