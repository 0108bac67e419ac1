/*
 * Sends JSON requests to the game server over HTTP POST and hands the decoded results back to the
 * caller. PostUrl does the blocking exchange. Each asyn method builds a request Message with the
 * common client info, calls PostUrl on a new Thread, reads fields from the reply, and posts them
 * to a Handler created on the calling thread. That Handler then runs the matching callback
 * interface on the calling thread. Parse failures are caught and leave the default result (0, or
 * an empty list) in place.
 */
package com.cyterex.areyouidiot.network;

import android.content.Context;
import android.os.Handler;

import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.TransObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AsyncNetworkManager {
	/**
	 * Blocks until the full reply is read and returns it as one string. Any exception and an empty
	 * body both yield "", so callers cannot tell a failed request from an empty reply.
	 */
	public static String PostUrl(String UrlAddr, String para) {
		try {
			String rdata = "";
			String BOUNDARY = "---------7d4a6d158c9";
			URL url = new URL(UrlAddr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			OutputStreamWriter out = new OutputStreamWriter(
					conn.getOutputStream());
			// para is written as-is in the platform default charset. Closing the writer ends the
			// request body before the reply is read.
			out.write(para);
			out.flush();
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String data = "";
			while ((data = reader.readLine()) != null) {
				// readLine drops line terminators, so a reply with the two lines "a" and "b" comes
				// back as "ab".
				rdata = rdata + data;
			}

			if (rdata.equals("")) {
				System.out.println("Post null ");
				return "";
			}

			return rdata;
		} catch (Exception e) {
			System.out.println("Post Exception" + e);
			e.printStackTrace();
			return "";
		}
	}
	
	
	public interface NetWorkUpdateNicknameCallback{
		void updateNickNameCallback(int rtn);
	}
	public void asynUpdateNicknameFromServer(final Context context, final String nickName, final NetWorkUpdateNicknameCallback netCallback){
		// The no-argument Handler binds to the looper of the thread calling this method. The
		// method must therefore be called from a thread with a Looper, normally the main thread,
		// and the callback then runs on that thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				netCallback.updateNickNameCallback((Integer) msg.obj);
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				int rtn = 0;
					Message msg = new Message();
					// The nickname is URL-encoded with the platform default charset before it goes
					// into the JSON body.
					msg.putJSONObject("nickName", URLEncoder.encode(nickName));
					msg.putCommonMsgInfo(context);
					String data = PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/updateUserName.jsp", msg.getJSONString());
					
					Message recvmsg = new Message(data);
					try {
						rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				// rtn is boxed into msg.obj and cast back to Integer in handleMessage. The value 0
				// is delivered when the reply could not be read.
				android.os.Message message = handler.obtainMessage(0, rtn);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	public interface NetWorkLoginCallback {
		void loginCallback(int isAndroidOpenAd);
	}
	
	public void asynLoginFromServer(final Context context, final String appsource, final NetWorkLoginCallback netCallback){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				netCallback.loginCallback((Integer) msg.obj);
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				int isAndroidOpenAd = 0;
					Message msg = new Message();
					msg.putJSONObject("appsource", appsource);
					msg.putCommonMsgInfo(context);
					String data = PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/login.jsp", msg.getJSONString());
					
					Message recvmsg = new Message(data);
					try {
						// The rtn value is read but not kept. If reading it throws, the
						// isAndroidOpenAd read is skipped and the value stays 0.
						TransObject.getInt(recvmsg.getJSONObject("rtn"));
						isAndroidOpenAd = TransObject.getInt(recvmsg.getJSONObject("isAndroidOpenAd"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				android.os.Message message = handler.obtainMessage(0, isAndroidOpenAd);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	public interface NetWorkActiveCallback{
		void activeCallback(int rtn, int isAndroidOpenAd);
	}
	
	public void asynActiveFromServer(final Context context, final String appsource, final NetWorkActiveCallback netCallback){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				netCallback.activeCallback(msg.arg1, msg.arg2);
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				int rtn = 0;
				int isAndroidOpenAd = 0;
					Message msg = new Message();
					msg.putJSONObject("appsource", appsource);
					msg.putCommonMsgInfo(context);
					String data = PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/activeDevice.jsp", msg.getJSONString());
					
					Message recvmsg = new Message(data);
					try {
						rtn = TransObject.getInt(recvmsg.getJSONObject("rtn"));
						isAndroidOpenAd = TransObject.getInt(recvmsg.getJSONObject("isAndroidOpenAd"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				// Both ints travel in arg1 and arg2, so the receiving side needs no boxing or
				// cast.
				android.os.Message message = handler.obtainMessage(0, rtn, isAndroidOpenAd);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	public interface NetWorkCallback{
		void getTopScoreListCallback(List<UserScore> topScoreList);
	}
	
	public void asynGetTopScoreListFromServer(final Context context, final NetWorkCallback netCallback){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				netCallback.getTopScoreListCallback((List)msg.obj);
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				
					Message msg = new Message();
					msg.putCommonMsgInfo(context);
					String data = PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/getTopScoreList.jsp", msg.getJSONString());
					
					Message recvmsg = new Message(data);
					// The list starts empty, so the callback gets an empty list rather than null
					// when parsing the TopScoreList array throws.
					List<UserScore> topScoreList = new ArrayList<UserScore>();
						try {
							topScoreList = recvmsg.getClassObjArrayFromJson("TopScoreList", UserScore.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
				android.os.Message message = handler.obtainMessage(0, topScoreList);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	
	public interface NetWorkGetAppListCallback{
		void getAppListCallback(List<AppInfo> appList);
	}
	public void asynGetAppListFromServer(final Context context, final NetWorkGetAppListCallback netCallback){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				netCallback.getAppListCallback((List)msg.obj);
			}
		};
		
		new Thread(){
			@Override
			public void run() {
					Message msg = new Message();
					msg.putCommonMsgInfo(context);
					String data = PostUrl(Config.SERVER_URL + "/IdiotServer/services/user/getRecommendAppList.jsp",
							msg.getJSONString());
					Message recvmsg = new Message(data);
					List<AppInfo> appList = new ArrayList<AppInfo>();
					try {
						appList = recvmsg.getClassObjArrayFromJson("AppList", AppInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				// This follows the same pattern as the score list: the cast to List in
				// handleMessage relies on obj being the List built here.
				android.os.Message message = handler.obtainMessage(0, appList);
				handler.sendMessage(message);
			}
		}.start();
	}
}
