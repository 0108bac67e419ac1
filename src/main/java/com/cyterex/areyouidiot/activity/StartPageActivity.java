/*
 * Shows a logo splash for 1.7 seconds while filling shared state in Global and Config: the thread
 * pool, font, inflater, screen size, scale factors and background drawable. When the delay ends it
 * starts StartActivity and finishes itself. Meanwhile it fires asynchronous requests whose
 * callbacks are not awaited. One fetches the top-score list and caches it in the "top_score_list"
 * preferences, or restores it from there when the fetch fails. Another activates the device on
 * first run, or logs in otherwise, and sets Global.hasAd from the reply. A third pushes a stored
 * nickname to the server once.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.AsyncNetworkManager;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.DeviceTools;
import com.cyterex.areyouidiot.util.GameRecordManager;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StartPageActivity extends Activity {

	/**
	 * Logo bitmap, kept so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	private static final String TAG = "StartPageActivity";
	/**
	 * Delay in milliseconds before the main menu replaces this screen.
	 */
	private static final int LOAD_DISPLAY_TIME = 1700;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_page_layout);
		bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.cyterex_logo);
		findViewById(R.id.start_page_bg).setBackgroundDrawable(new BitmapDrawable(bitmap));
		//线程池
		Global.setEs(Executors.newCachedThreadPool());

		//初始化MediaPlayer
		if (!MusicPlayer.isAvailable()){
			// Guarded so init runs only when MusicPlayer reports that it is not available.
			MusicPlayer.init(this);
		}
		
		//设置gameState=0代表当前状态是关卡状态。
		Global.gameState = 0;
		//初始化字体
		Global.setTf(Typeface.createFromAsset(getAssets(), "normal.ttf"));

		//获取系统服务
		Global.setInflate((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

		//获取屏幕大小
		Display display = getWindowManager().getDefaultDisplay();
		Global.screenHeight = display.getHeight();
		Global.screenWidth = display.getWidth();

		//获取设备信息
		Config.deviceWidth = DeviceTools.getDeviceInfo(this)[0];
		// getDeviceInfo is called once per field: element 0 is the width and element 1 the height.
		Config.deviceHeight = DeviceTools.getDeviceInfo(this)[1];

		//获取设备比例
		Config.scaleWidth = Config.deviceWidth  / 1280f;
		// Scale factors relative to a 1280x720 layout; for example, a 1920x1080 device gives 1.5
		// for both.
		Config.scaleHeight = Config.deviceHeight  / 720f; 

		// Decoded once here and kept in Global so other screens can reuse the same background.
		Global.setBgDrawable(new BitmapDrawable(
				ImageFactoryUtil.getDecodeBitmapCompress(StartPageActivity.this, R.drawable.background, 2)));

		AsyncNetworkManager getScoreNetwork = new AsyncNetworkManager();

		//获得排行信息
		getScoreNetwork.asynGetTopScoreListFromServer(this, new AsyncNetworkManager.NetWorkCallback() {
			
			@Override
			public void getTopScoreListCallback(List<UserScore> data) {
				// A null list means the fetch failed; any non-null list, even an empty one,
				// replaces the cache.
				if(data != null){
					//代表从服务器获取分数成功
					//将数据记录到本地
					SharedPreferences userInfo = StartPageActivity.this.getSharedPreferences("top_score_list", Activity.MODE_PRIVATE);
					int topSize = userInfo.getInt("TopSize", 0);
					// Clearing removes every old UserScoreN key, so a shorter new list leaves no
					// leftover entries beyond its size.
					if(topSize != 0){
						//如果之前保存过数据则需要先清除掉 
						userInfo.edit().clear().commit();
					}
					// The global list is a new list holding the fetched elements, not the
					// callback's list itself.
					Global.highestScores = new ArrayList<UserScore>();
					Global.highestScores.addAll(data);
					//将新获取的排行版记录下来
					userInfo.edit().putInt("TopSize", data.size()).commit();
					
					for(int i = 0 ;i < data.size() ;i++){
						// Each entry is stored as "uid;nickName;seconds". The offline branch reads
						// the fields back in this order, so it must match.
						String userScore = data.get(i).getUid() + ";" + 
							data.get(i).getNickName() + ";" + data.get(i).getSeconds();
						// Each entry is committed on its own, under the key UserScore0, UserScore1
						// and so on.
						userInfo.edit().putString("UserScore"+i, userScore).commit();
					}
				}else{
					//从服务器获取分数失败 则尝试从本地读取
					SharedPreferences userInfo = StartPageActivity.this.getSharedPreferences("top_score_list", Activity.MODE_PRIVATE);
					int length = userInfo.getInt("TopSize", 0);
					Global.highestScores = new ArrayList<UserScore>();
					// With no cached entries, highestScores ends up null rather than empty, so
					// readers must handle null.
					if(length != 0){	
						for(int i = 0 ; i < length ; i++){
							String temp = userInfo.getString("UserScore" + i, "");
							if(temp != "" && temp != null){
								String[] arrayTemp = temp.split(";");
								UserScore userScore = new UserScore();
								userScore.setUid(arrayTemp[0]);
								// A nickname may hold the separator: it is all between the first and last.
								userScore.setNickName(temp.substring(arrayTemp[0].length() + 1, temp.lastIndexOf(';')));
								// Seconds stay a string after the last separator; for example,
								// "u1;a;b;42" gives uid "u1", nickname "a;b" and seconds "42".
								userScore.setSeconds(temp.substring(temp.lastIndexOf(';') + 1));

								Global.highestScores.add(userScore);
							}
						}
					}else{
						//本地和服务器都获取失败 则暂时不作任何处理
						Global.highestScores = null;
					}
					
				}
			}
		});

		//延迟1.7S后进入游戏主菜单
		new Handler().postDelayed(new Runnable(){

			public void run() {
				// Runs on the thread that created the Handler after LOAD_DISPLAY_TIME; finishing
				// afterwards keeps Back from returning to the splash.
				Intent intent = new Intent(StartPageActivity.this,
						StartActivity.class);
				startActivity(intent);
				StartPageActivity.this.finish();
			}

		}, LOAD_DISPLAY_TIME);

		//如果当前是第一次使用本APP，则进行激活
		if(!GameRecordManager.getInstance().hasActive(this)){
			AsyncNetworkManager activeNetwork = new AsyncNetworkManager();
			activeNetwork.asynActiveFromServer(this, "Yingyonghui", new AsyncNetworkManager.NetWorkActiveCallback() {
				
				@Override
				public void activeCallback(int rtn,int isAndroidOpenAd) {
					// Only a return of 1 records the device as activated.
					if(rtn == 1){
						GameRecordManager.getInstance().activeDeviceSuccess(StartPageActivity.this);
					}

					// Any value other than 1 turns ads off.
					if(isAndroidOpenAd == 1){
						Global.hasAd = true;
					}else{
						Global.hasAd = false;
					}
				}
			});
		}else{
			AsyncNetworkManager activeNetwork = new AsyncNetworkManager();
			activeNetwork.asynLoginFromServer(this, "Yingyonghui", new AsyncNetworkManager.NetWorkLoginCallback() {
				
				@Override
				public void loginCallback(int isAndroidOpenAd) {
					if(isAndroidOpenAd == 1){
						Global.hasAd = true;
					}else{
						Global.hasAd = false;
					}
				}
			});
		}

		//判断是否更新用户昵称
		SharedPreferences userInfo = StartPageActivity.this.getSharedPreferences(
				"user_info", Activity.MODE_PRIVATE);
		// The key is the default_name string resource; the fallback "user" doubles as the "no
		// nickname set" marker tested below.
		String data = userInfo.getString(
				StartPageActivity.this.getString(R.string.default_name),
				"user");

		//如果从来没有更新过，并且用户的昵称不为空则需要向服务器中更新用户的昵称。
		if(!GameRecordManager.getInstance().hasUpdateNickname(this) && !data.equals("user")){
			// Sent only when no nickname update is recorded yet and a nickname other than "user"
			// is stored.
			AsyncNetworkManager network = new AsyncNetworkManager();
			network.asynUpdateNicknameFromServer(this, data, new AsyncNetworkManager.NetWorkUpdateNicknameCallback() {
				
				public void updateNickNameCallback(int rtn) {
					if(rtn == 1){
						GameRecordManager.getInstance().updateNicknameSuccess(StartPageActivity.this);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the logo's pixels once the splash is gone.
		UtilFunc.recycleBitmap(bitmap);
		System.gc();
	}
}
