/*
 * One score row of the game's ranking, all fields Strings so Message.getClassObjArrayFromJson can
 * fill them by JSON key; renaming a field breaks that match.
 */
package com.cyterex.areyouidiot.network;

public class UserScore {
	private String uid;
	private String nickName;
	private String seconds;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}
}
