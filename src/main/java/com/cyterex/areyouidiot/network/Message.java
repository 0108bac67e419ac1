package com.cyterex.areyouidiot.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON message of the game server's protocol, to send or as received. */
public class Message {
	private JSONObject json;

	public Message() {
		json = new JSONObject();
	}

	/** A received reply; an empty or broken one gives an empty message. */
	public Message(String data) {
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	public void putJSONObject(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Who sends: an id kept on this device and the app's version. */
	public void putCommonMsgInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		// The network calls run on several threads at once: only one may make the id.
		synchronized (Message.class) {
			if (!prefs.contains("uid")) {
				prefs.edit().putString("uid", UUID.randomUUID().toString()).commit();
			}
		}
		putJSONObject("uid", prefs.getString("uid", null));
		try {
			putJSONObject("version", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getJSONString() {
		return json.toString();
	}

	/** A value of the message; throws when it is absent. */
	public Object getJSONObject(String key) throws JSONException {
		return json.get(key);
	}

	/**
	 * The array under key as objects of cls, their String fields filled by name; null when the
	 * message holds no such array.
	 */
	public <T> List<T> getClassObjArrayFromJson(String key, Class<T> cls) throws Exception {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			T obj = cls.newInstance();
			for (Field field : cls.getDeclaredFields()) {
				if (item.has(field.getName())) {
					field.setAccessible(true);
					field.set(obj, item.getString(field.getName()));
				}
			}
			list.add(obj);
		}
		return list;
	}
}
