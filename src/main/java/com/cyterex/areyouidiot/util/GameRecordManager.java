/*
 * Keeps two one-way flags in the private "game_record" preferences: each getter defaults to false
 * and each setter only ever writes true, so nothing here resets them.
 */
package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags kept on the device: whether it was activated and whether the nickname was uploaded. */
public class GameRecordManager {
	private static final String PREFS = "game_record";
	private static final String ACTIVE = "hasActive";
	private static final String NICKNAME = "hasUpdateNickname";
	/**
	 * Built eagerly and holds no state; every call reads the preferences through the context it is
	 * given.
	 */
	private static GameRecordManager instance = new GameRecordManager();

	public static GameRecordManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean hasActive(Context context) {
		return prefs(context).getBoolean(ACTIVE, false);
	}

	public void activeDeviceSuccess(Context context) {
		// commit writes before returning, so a hasActive call right after sees true.
		prefs(context).edit().putBoolean(ACTIVE, true).commit();
	}

	public boolean hasUpdateNickname(Context context) {
		return prefs(context).getBoolean(NICKNAME, false);
	}

	public void updateNicknameSuccess(Context context) {
		prefs(context).edit().putBoolean(NICKNAME, true).commit();
	}
}
