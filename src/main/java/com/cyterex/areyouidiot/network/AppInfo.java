package com.cyterex.areyouidiot.network;

/** A recommended app; the icon at appIcon is saved under fileName. */
public class AppInfo {
	private String appName;
	private String appURL;
	private String appIcon;
	private String fileName;

	public String getAppName() {
		return appName;
	}

	public String getAppURL() {
		return appURL;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getFileName() {
		return fileName;
	}
}
