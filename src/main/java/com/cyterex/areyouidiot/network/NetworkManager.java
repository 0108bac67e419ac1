/*
 * Offers blocking versions of the server calls in AsyncNetworkManager, plus reports for scores,
 * clicks, passwords, shares and checkpoints. Each method builds a request Message with its own
 * fields and the common client info. It posts that Message through AsyncNetworkManager.PostUrl to
 * a fixed path under Config.SERVER_URL and reads one integer from the reply, returning 0 when the
 * request fails or the field cannot be read. PostUrl blocks until the reply arrives, so these
 * methods belong on a worker thread. The class keeps no per-call state, and one shared instance is
 * exposed through getInstance.
 */
package com.cyterex.areyouidiot.network;

import android.content.Context;
import android.util.Log;

import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.TransObject;

import java.net.URLEncoder;

public class NetworkManager {
	
	/**
	 * The instance is created eagerly when the class loads, so getInstance returns this object
	 * from the first call on.
	 */
	private static NetworkManager instance = new NetworkManager();
	
	public static void main(String[] args){
	}
	
	static String TAG = "NetworkManager"; 
	
	public static NetworkManager getInstance(){
		if (instance==null){
			instance = new NetworkManager();
		}
		return instance;
	}
	
	/**
	 * 登陆
	 */
	public int login(Context context, String appsource){
		Message msg = new Message();
		msg.putJSONObject("appsource", appsource);
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/login.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		// Returns isOnline rather than rtn. rtn is read first, so if reading it throws, isOnline
		// stays 0.
		int isOnline = 0;
		try {
			TransObject.getInt(recvmsg.getJSONObject("rtn"));
			isOnline = TransObject.getInt(recvmsg.getJSONObject("isOnline"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isOnline;
		
	}
	
	/**
	 * 激活
	 */
	public int activeDevice(Context context, String appsource){
		Message msg = new Message();
		msg.putJSONObject("appsource", appsource);
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/activeDevice.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		int isOnline = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
			isOnline = TransObject.getInt(recvmsg.getJSONObject("isOnline"));
			// rtn is logged for diagnostics only. Callers receive isOnline, which is 0 whenever
			// either field fails to read.
			Log.v(TAG, "active Device rtn "+rtn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isOnline;
		
	}
	
	/**
	 * 更新昵称
	 */
	public int updateNickName(Context context, String nickName){
		Message msg = new Message();
		msg.putJSONObject("nickName", nickName);
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/updateUserName.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		// 0 is returned both when the server replies 0 and when the request or parse fails, so
		// callers cannot tell the two apart.
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 添加新的成绩
	 */
	public int addUserScore(Context context, String seconds){
		Message msg = new Message();
		msg.putJSONObject("seconds", seconds);
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/addUserScore.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 点击更多app
	 */
	public int clickMoreApp(Context context, String appName){
		Message msg = new Message();
		// appName is URL-encoded with the platform default charset before it goes into the JSON
		// body. The same is done for password and SNSName below.
		msg.putJSONObject("appName", URLEncoder.encode(appName));
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/clickMoreApp.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 更新使用码
	 */
	public int usePassword(Context context, String password){
		Message msg = new Message();
		msg.putJSONObject("password", URLEncoder.encode(password));
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/usePassword.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 点击关注SNS
	 */
	public int clickFollowSNS(Context context, final String SNSName){
		Message msg = new Message();
		msg.putJSONObject("SNSName", URLEncoder.encode(SNSName));
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/clickFollowSNS.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 分享后的结果
	 */
	public int shareResult(Context context, final int cpid, final int result, final String sharetype){
		Message msg = new Message();
		// cpid goes out as an int here, while passCheckPoint sends it as a String, so its JSON
		// type differs between the two requests.
		msg.putJSONObject("cpid", cpid);
		msg.putJSONObject("result", result);
		msg.putJSONObject("sharetype", sharetype);
		msg.putCommonMsgInfo(context);
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/game/shareResult.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	/**
	 * 通关后的数据
	 */
	public int passCheckPoint(Context context, final String cpid, final int result, final String seconds){
		Message msg = new Message();
		msg.putJSONObject("cpid", cpid);
		msg.putJSONObject("result", result);
		msg.putJSONObject("seconds", seconds);
		msg.putCommonMsgInfo(context);
		// Unlike the user calls above, this call and shareResult post to the game service path.
		String data = AsyncNetworkManager.PostUrl(Config.SERVER_URL + "/IdiotServer/services/game/passCheckPoint.jsp", msg.getJSONString());
		Message recvmsg = new Message(data);
		int rtn = 0;
		try {
			rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rtn;
	}

}
