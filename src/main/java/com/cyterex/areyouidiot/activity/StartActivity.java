/*
 * Builds the game's start menu and sets up process-wide state the first time it runs. On a first
 * start, onCreate creates the thread pool, music player, font, screen sizes, scale factors and
 * shared background in Global, then inflates the menu, places the fixed widgets and the changeable
 * layer, and fills the moreApp_1 slot. That slot's app comes either from a bitmap already named in
 * Global or from a server list, which reaches the view through handler. The share icons either
 * send a Weibo share, whose result returns to onResponse, or show a dialog that opens WeChat. Back
 * asks for confirmation before tearing down the shared state and finishing.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.AppInfo;
import com.cyterex.areyouidiot.network.AsyncImageLoader;
import com.cyterex.areyouidiot.network.AsyncNetworkManager;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.util.Config;
import com.cyterex.areyouidiot.util.DeviceTools;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;
import com.cyterex.areyouidiot.yhk.ImageButtonClass;
import com.dranero.escore.recommendwall.RecommendSDK;
import com.dranero.escore.sdk.YjfSDK;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * Implementing the Weibo response interface lets results from the Weibo client arrive at
 * onResponse, through responseListener in onCreate and onNewIntent.
 */
public class StartActivity extends Activity implements IWeiboHandler.Response {
	public static String TAG = "StartActivity";
	private RelativeLayout baseView;
	private RelativeLayout changeableView;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Scratch field reused by every decode in this class, so at any moment it holds whatever was
	 * decoded last.
	 */
	private Bitmap bitmap;
	private ImageView rank_people;
	private ImageView moreApp_1;
	private ImageView moreApp_2;
	private AsyncImageLoader asyncImageLoader;
	private AsyncNetworkManager network;
	private IWXAPI api;
	IWeiboAPI weiboAPI;
	/**
	 * Filled from the server list in getMoreApp; handler only ever reads index 0.
	 */
	ArrayList<AppInfo> appInfo = new ArrayList<AppInfo>();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncImageLoader = new AsyncImageLoader();
		network = new AsyncNetworkManager();
		//云集分前期需要初始化一下
		YjfSDK.getInstance(StartActivity.this, null).initInstance(
				"YOUR_YJF_APP_ID",
				"YOUR_YJF_APP_KEY",
				"YOUR_YJF_DEV_ID",
				"areyouidiot");
		// A null inflater marks the first start in this process, so this block sets the shared
		// Global state once. Later instances skip it and only inflate a fresh layout over the
		// reused background.
		if (Global.getInflate() == null) {
			// 线程池，大小不限
			Global.setEs(Executors.newCachedThreadPool());
			Global.gameState = 0;
			if (!MusicPlayer.isAvailable()) { // 音乐播放器的初始化
				MusicPlayer.init(this);
			}
			//字体初始化
			Global.setTf(Typeface.createFromAsset(getAssets(), "normal.ttf"));						
			// 获得Activity视图的Inflater
			Global.setInflate((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// 获得屏幕信息
			Display display = getWindowManager().getDefaultDisplay();
			Global.screenHeight = display.getHeight();
			Global.screenWidth = display.getWidth();
			Config.deviceWidth = DeviceTools.getDeviceInfo(this)[0];
			Config.deviceHeight = DeviceTools.getDeviceInfo(this)[1];
			//添加缩放比例xh-start
			Config.scaleWidth = (Config.deviceWidth*1.0f)/1280;
			Config.scaleHeight = (Config.deviceHeight*1.0f)/720;
			//添加缩放比例-end
			// 获取加载背景
			Global.setBgDrawable(
					new BitmapDrawable(ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.background,
									2)));
			// 首页布局
			baseView = (RelativeLayout) Global.getInflate().inflate(R.layout.start_activity_layout, null);
			} else{
			baseView = (RelativeLayout) Global.getInflate().inflate(R.layout.start_activity_layout, null);
		}
		baseView.setBackgroundDrawable(Global.getBgDrawable());
		changeableView = (RelativeLayout) baseView.findViewById(R.id.start_page_changeable_layout);
		// addChangeableWidget must run before getMoreApp, because getMoreApp sets the drawable and
		// listener on moreApp_1, which is created there.
		addFixWidget();
		addChangeableWidget();
		getMoreApp();
		setContentView(baseView);
		// Each time the menu is created, play is reset to level 1, scene 1.
		Global.CurrentLevel = 1;
		Global.CurrentScene = 1;
		api = WXAPIFactory.createWXAPI(this, Config.APP_ID, false);
		api.registerApp(Config.APP_ID);
		 // 创建微博 SDK 接口实例
	    weiboAPI = WeiboSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    // Passing the launch intent lets a Weibo result be handled when this activity was started
	    // by the Weibo client.
	    weiboAPI.responseListener(getIntent(), this);
	    weiboAPI.registerApp();  
	}

	/**
	 * Tries first to decode the image named in Global.imageName_1, which handler stores after a
	 * successful fetch. If that yields a bitmap, the stored name and URL are used and no network
	 * call is made; otherwise the app list is requested from the server.
	 */
	private void getMoreApp(){
		bitmap = ImageFactoryUtil.getDecodeBitmap(this, Global.imageName_1);
		if(bitmap==null){
			network.asynGetAppListFromServer(this, new AsyncNetworkManager.NetWorkGetAppListCallback() {				
				@Override
				public void getAppListCallback(List<AppInfo> obj) {
					// A null list means the server request failed; an empty one names no app. The
					// bundled image and a fixed link are shown instead.
					if (obj==null || obj.isEmpty()) {	
						//获取服务器数据失败，读取本地数据
						bitmap = ImageFactoryUtil.getDecodeBitmap(StartActivity.this, R.drawable.startpage_crazycn);
						moreApp_1.setBackgroundDrawable(new BitmapDrawable(bitmap));
						moreApp_1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								NetworkManager.getInstance().clickMoreApp(StartActivity.this,"疯狂中国-默认");
								Intent intent = new Intent();// 创建Intent对象
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse("http://www.gamesite.example/chaojizhongguo.html");// 创建Uri对象
								intent.setData(content_url);
								startActivity(intent);
							}
						});								
						moreApp_1.setVisibility(View.VISIBLE);					
					}else{
						// The Handler was created as a field on the main thread, so posting to it
						// moves the view work into handleMessage on that thread.
						appInfo.addAll(obj);
						handler.sendEmptyMessage(0);
					}
				}
			});			
		}else{
			moreApp_1.setBackgroundDrawable(new BitmapDrawable(bitmap));
			moreApp_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NetworkManager.getInstance().clickMoreApp(StartActivity.this,Global.appName_1);
					Intent intent = new Intent();// 创建Intent对象
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(Global.appUrl_1);// 创建Uri对象
					intent.setData(content_url);
					startActivity(intent);
				}
			});
			moreApp_1.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only getAppListCallback sends to this handler, and only after adding a non-empty list, so
	 * appInfo.get(0) exists; msg.what is not checked. Copying the first app's file name, URL and
	 * name into Global lets a later getMoreApp skip the server.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			Global.imageName_1 = appInfo.get(0).getFileName();
			Global.appUrl_1 = appInfo.get(0).getAppURL();
			Global.appName_1 =  appInfo.get(0).getAppName();
			// loadDrawable may return a drawable at once. Otherwise the callback sets it later,
			// but only if it arrives non-null, and the slot stays invisible until one of the two
			// succeeds.
			final Drawable cachedImage_1 = asyncImageLoader.loadDrawable(StartActivity.this, appInfo.get(0).getAppIcon(),
					appInfo.get(0).getFileName(),
					0,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl, int id) {
							// 为ImageView设置图像
							if (imageDrawable != null) {
								moreApp_1.setBackgroundDrawable(imageDrawable);
								moreApp_1.setVisibility(View.VISIBLE);
							}
						}});					
			if (cachedImage_1 != null) {
				moreApp_1.setBackgroundDrawable(cachedImage_1);
				moreApp_1.setVisibility(View.VISIBLE);
			}
			// The name and URL are read from appInfo when the tap happens, not when the listener
			// is set.
			moreApp_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NetworkManager.getInstance().clickMoreApp(StartActivity.this,appInfo.get(0).getAppName());
					Intent intent = new Intent();// 创建Intent对象
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(appInfo.get(0).getAppURL());// 创建Uri对象
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
	};
	/**
	 * Every size and margin here, horizontal ones included, is a fraction of screenHeight. At a
	 * height of 720, rank_people is 680x201 with a left margin of 295 and a top margin of 500.
	 */
	private void addChangeableWidget(){
		rank_people = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 0.945),
				(int) (Global.screenHeight * 0.279375));
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.41);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.6952);
		rank_people.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this,R.drawable.rank_peoplies, 1);
		if (bitmap != null) {
			rank_people.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		changeableView.addView(rank_people);
		
		moreApp_1 = new ImageView(this);
		moreApp_1.setBackgroundDrawable(new BitmapDrawable(bitmap));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 0.13),
				(int) (Global.screenHeight * 0.13));	
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.09);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.84);
		moreApp_1.setLayoutParams(layoutParams);
		// Kept hidden until getMoreApp or handler gives it an image.
		moreApp_1.setVisibility(View.INVISIBLE);
		changeableView.addView(moreApp_1);
		// moreApp_2 exists only when Global.hasAd is set; its tap opens the RecommendSDK app list.
		if(Global.hasAd){
			moreApp_2 = new ImageView(this);
			moreApp_2.setBackgroundDrawable(new BitmapDrawable(bitmap));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) (Global.screenHeight * 0.11666),
					(int) (Global.screenHeight * 0.05416));	
			layoutParams.leftMargin = (int) (Global.screenHeight * 0.25);
			layoutParams.topMargin = (int) (Global.screenHeight * 0.885);
			moreApp_2.setLayoutParams(layoutParams);				 
			bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.more_app_btn, 1);
			if (bitmap != null) {
				moreApp_2.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
			}
			moreApp_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 显示推荐应用列表
					RecommendSDK.getInstance(StartActivity.this).showAdlist();						
				}
			});	
			changeableView.addView(moreApp_2);
		}
	}	
	/**
	 * These widgets go straight onto baseView rather than changeableView, again sized from
	 * screenHeight. At a height of 720 the title is 787x315 at left 21, top 10.
	 */
	private void addFixWidget(){		
		ImageView startPageTitleView = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 1.09375),
				(int) (Global.screenHeight * 0.4375));
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.03);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.015);
		startPageTitleView.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.title, 1);
		if (bitmap != null) {
			startPageTitleView.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(startPageTitleView);
				
		ImageButtonClass passwdBtn = new ImageButtonClass(this);
		// The three image buttons get fixed ids, a layout and a background; this class attaches no
		// click listener to them.
		passwdBtn.setId(1048577);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 0.37916),
				(int) (Global.screenHeight * 0.1625));
		layoutParams.leftMargin = (int) (Global.screenHeight * 1.2);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.073);
		passwdBtn.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.startpage_password, 1);
		if (bitmap != null) {
			passwdBtn.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(passwdBtn);
			
		ImageButtonClass highScoreBtn = new ImageButtonClass(this);
		highScoreBtn.setId(1048578);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 0.30382),
				(int) (Global.screenHeight * 0.13888));
		layoutParams.leftMargin = (int) (Global.screenHeight * 1.275);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.292);
		highScoreBtn.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.startpage_highset_sores,
						1);
		if (bitmap != null) {
			highScoreBtn.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(highScoreBtn);
		
		ImageButtonClass startGameBtn = new ImageButtonClass(this);
		startGameBtn.setId(1048576);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) (Global.screenHeight * 0.95833),
				(int) (Global.screenHeight * 0.29548));
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.325);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.41);
		startGameBtn.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.startpage_start_btn, 1);
		if (bitmap != null) {
			startGameBtn.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(startGameBtn);
				
		ImageView arrow = new ImageView(this);
		// The arrow spans the full screen width and half the screen height down.
		layoutParams = new RelativeLayout.LayoutParams(
						Global.screenWidth,
						(int) (Global.screenHeight * 0.65));
		layoutParams.leftMargin = Global.screenHeight * 0;
		layoutParams.topMargin = (int) (Global.screenHeight * 0.5);
		arrow.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.arrow, 1);
		if (bitmap != null) {
			arrow.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(arrow);
		
		ImageView weixin = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
						(int) (Global.screenHeight * 0.11),
						(int) (Global.screenHeight * 0.11));
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.06);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.49);
		weixin.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.startpage_wx, 1);
		if (bitmap != null) {
			weixin.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		baseView.addView(weixin);	
		
		weixin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The tap is reported through NetworkManager before the follow dialog is shown.
				NetworkManager.getInstance().clickFollowSNS(StartActivity.this, "微信");
				FollowWxTipDialog dialog = new FollowWxTipDialog(StartActivity.this,R.style.MyDialog);
				dialog.show();
			}
		});
						
		ImageView weibo = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams(
						(int) (Global.screenHeight * 0.11),
						(int) (Global.screenHeight * 0.11));
		layoutParams.leftMargin = (int) (Global.screenHeight * 0.06);
		layoutParams.topMargin = (int) (Global.screenHeight * 0.64);
		weibo.setLayoutParams(layoutParams);
		bitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.startpage_sina, 1);
		if (bitmap != null) {
			weibo.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
		}
		weibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NetworkManager.getInstance().clickFollowSNS(StartActivity.this, "新浪微博");
				// Sharing goes ahead only when the installed Weibo client supports the API;
				// otherwise a toast is shown.
				if (weiboAPI.isWeiboAppSupportAPI()) {
			          reqMultiMsg();
			      } else {	    	 
			          Toast.makeText(StartActivity.this, "当前微博版本不支持分享", Toast.LENGTH_SHORT).show();
			      }
			}
		});
		baseView.addView(weibo);
	}
	
	/**
	 * Sends a text plus image share to the Weibo client; the outcome comes back through
	 * onNewIntent and onResponse.
	 */
	private void reqMultiMsg() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(); 
        weiboMessage.imageObject = getImageObj();

        // 2. 初始化微博客户端 SDK 接口的请求对象
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction label.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboAPI.sendRequest(this, request);
    }
	
	private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "我刚刚玩了#你二不二#游戏，很有意思哦！你二或不二，二就在那里，不三不四，想测试你的“二逼”程度吗？来挑战一下吧。(来自@你二不二客户端) http://www.gamesite.example/areyouidiot.html";
        return textObject;
    }
	
	private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();       
        imageObject.setImageObject(ImageFactoryUtil.getDecodeBitmap(this, R.drawable.weibo_share));
        return imageObject;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The first level page is loaded asynchronously unless Global already marks it ready.
			// Exiting through the Back dialog clears that flag, so the next start loads it again,
			// and the two checked exceptions are only printed.
			if (!Global.isGameMainViewReady) {
				UtilFunc.AsynLoadFirstLevelPage(StartActivity.this);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the menu clears both click flags, so a pending click does not carry over.
		Global.back_click = false;
		Global.continue_click = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background is the shared Global drawable, which a later onCreate sets again.
		UtilFunc.recycleWithoutBackGround(baseView);
		asyncImageLoader.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held Back key opens the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("退出游戏？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming detaches the shared background and clears the drawable map. It
					// also marks the main view unready so the next start reloads it, then closes
					// the music player, image loader, YjfSDK session and ads before finishing.
					Global.getBgDrawable().setCallback(null);
					Global.mapDrawable.clear();
					Global.isGameMainViewReady = false;
					MusicPlayer.close();
					asyncImageLoader.close();
					YjfSDK.getInstance(StartActivity.this, null).recordAppClose();	
					AdsMogoLayout.clear();
					StartActivity.this.finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			// Handled here: the default Back would close the menu behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
	        // 来接收微博客户端返回的数据
	    setIntent(intent);
	    // setIntent comes first so that getIntent returns the new intent carrying the Weibo result
	    // rather than the launch intent.
	    weiboAPI.responseListener(getIntent(), this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		  // Code 0 shows success, 1 shows cancel, and 2 shows failure with errMsg; any other code
		  // shows nothing.
		  switch (baseResp.errCode) {
		     
		     case 0:
		         Toast.makeText(this, "分享成功！！", Toast.LENGTH_LONG).show();
		         break;
		     case 1:
		         Toast.makeText(this, "取消分享！！", Toast.LENGTH_LONG).show();
		         break;
		     case 2:
		         Toast.makeText(this, 
		                          "" + baseResp.errMsg+":"+"失败！！", 
		                          Toast.LENGTH_LONG).show();
		         break;
		     }
	}
	/**
	 * Follow prompt with a single OK button. Tapping it plays the click sound, dismisses the
	 * dialog and opens WeChat through the activity's api, which onCreate registered.
	 */
	class FollowWxTipDialog extends Dialog implements
		android.view.View.OnClickListener{
		private Button noButton,yesButton;
		private TextView gmWinTv;
		private Context context;

		public FollowWxTipDialog(Context context){
			super(context);
			this.context = context;
		}
		
		public FollowWxTipDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_followwx_dialog);
			yesButton = (Button) findViewById(R.id.activity_followwx_ok_btn);
			// Only the OK button gets this listener, and onClick acts only on its id.
			yesButton.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.activity_followwx_ok_btn:// 确定					 
				MusicPlayer.playSoundButtonClick();
				dismiss();
				api.openWXApp();
				break;
			}
		}
	}
}
