package com.cyterex.areyouidiot.util;

public class TransObject {
	/** The int of a JSON value, a number or a numeric string; throws when there is none. */
	public static int getInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return Integer.parseInt(String.valueOf(obj).trim());
	}
}
