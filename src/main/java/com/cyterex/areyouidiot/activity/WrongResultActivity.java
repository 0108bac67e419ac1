/*
 * Shows the lose screen for Global.CurrentLevel. It sets a background and a level-specific
 * picture, copies that level's share image from the assets to external storage, reports the failed
 * checkpoint and clears per-round answer state in Global. An interstitial ad is requested in
 * onCreate; the listener posts to handler once it is ready, and handler shows it only while showAd
 * is false, a flag that the success and close callbacks reset. The share button sends the copied
 * image through a chooser and logs a share. Back returns to StartActivity, and onDestroy recycles
 * both bitmaps and releases the ads.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.adapters.sdk.AdwoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitial;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.util.L;
import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrongResultActivity extends Activity implements View.OnClickListener {

	public static String TEST_IMAGE;
	public static String TAG = "WrongResultActivity";
	private RelativeLayout activityWrongRlt;
	private RelativeLayout midRlt;
	private Bitmap midRltBitmap;
	private Drawable midRltDrawable;
	private Button shareBtn;
	private Bitmap bgBitmap;
	private Drawable bgDrawable;

	/**
	 * Path relative to the external storage root. initImage sets it and share reads it; because it
	 * is static, it holds the name for the last level shown.
	 */
	private static String  FILE_NAME;
	private Context context;
	/**
	 * Guards against showing the interstitial a second time while one is already up.
	 */
	private boolean showAd = false;
	private AdsMogoInterstitial adsmogoFull;
	/**
	 * Created during construction on the main thread, so its messages, and so the ad display, run
	 * there whichever thread sends them.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sets showAd before showing, so a second ready message before close or success is
			// ignored.
			if(adsmogoFull.getInterstitialAdStart()&&!showAd){
				L.i("AdsMoGo", "showFullAd");
				AdsMogoLayout.setAllADEnable(true);
				showAd = true;
				adsmogoFull.showInterstitialAD();
			}else{
				L.i("AdsMoGo", "showFullAd Handler no");
			}
		}
	};
	
	AdsMogoInterstitialListener adsmogoFullListener = new AdsMogoInterstitialListener(){

		@Override
		public void onInterstitialStartReady(String adName)
		{
			L.v("AdsMoGo", "=====onInterstitialStartReady=====:"+adName);
		}
		@Override
		public void onInterstitialReadyed(String adName)
		{	
			L.v("AdsMoGo", "=====onInterstitialReadyed=====:"+adName);
			// Hands off to handler instead of showing the ad directly from the listener callback.
			handler.sendEmptyMessage(0);
		}

		@Override
		public int onInterstitialSucceed(String adName)
		{
			L.v("AdsMoGo", "=====onInterstitialSucceed=====:"+adName);
			// Clearing the flag lets the next ready event show an ad again.
			showAd = false;
			return 10;
		}

		@Override
		public int onInterstitialFailed()
		{
			L.v("AdsMoGo", "=====onInterstitialFailed=====");
			return 20;
		}
		@Override
		public void onInterstitialClickAd(String adName)
		{
			L.v("AdsMoGo", "=====onInterstitialClickAd=====:"+adName);
		}
		@Override
		public void onInterstitialRealClickAd(String adName)
		{
			L.v("AdsMoGo", "=====onInterstitialRealClickAd=====:"+adName);
		}
		@Override
		public boolean onInterstitialCloseAd()
		{
			L.v("AdsMoGo", "=====onInterstitialCloseAd=====");
			showAd = false;
			return false;
		}
		@Override
		public View onInterstitialGetView()
		{
			L.v("AdsMoGo", "=====onInterstitialGetView=====");
			// The root layout is the view given to the ad as its host.
			return activityWrongRlt;
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wrong_page_layout);

		context = this;
		
		//设置定插屏的广告样式和广告类型
		AdwoAdapter.setAdwoDisplayerForm(AdwoAdapter.ADWODesireAdForm.ADWO_FS_INTERCEPT);
		AdwoAdapter.setAdwoDisplayerType(AdwoAdapter.ADWODesireAdTYPE.ADWO_FS_TYPE_APP_FUN);

		adsmogoFull = new AdsMogoInterstitial(this,"YOUR_ADSMOGO_APP_KEY",false);
		adsmogoFull.setAdsMogoInterstitialListener(adsmogoFullListener);
		// If the ad has already started, it is shown at once, without going through handler or
		// showAd.
		if(adsmogoFull.getInterstitialAdStart()){
			adsmogoFull.showInterstitialAD();
		}

		activityWrongRlt = (RelativeLayout) findViewById(R.id.activity_wrong_rtl);
		midRlt = (RelativeLayout) findViewById(R.id.activity_wrong_mid_rlt);
		shareBtn = (Button) findViewById(R.id.activity_wrong_share_btn);

		bgBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_background);
		if(bgBitmap != null){
			bgDrawable = UtilFunc.bitmapToDrawable(bgBitmap);
			activityWrongRlt.setBackgroundDrawable(bgDrawable);
		}

		// The share directory must exist before initImage writes into it; if the copy throws, the
		// trace is printed and the screen carries on without the file.
		createSDCardDir();
		try {
			initImage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		shareBtn.setOnClickListener(this);

		setMidLayoutBG();
		
		clearLastData();
		NetworkManager.getInstance().passCheckPoint(context, 
				Global.CurrentLevel + "", -1, "0");
	}

	private void initImage() throws IOException {
		// For level 3, asset "lose_3.jpg" is copied to <external storage>/share/lose_3.jpg, and
		// FILE_NAME becomes "/share/lose_3.jpg".
		FILE_NAME = "/share/lose_" + Global.CurrentLevel + ".jpg";
		String fileName = "lose_" + Global.CurrentLevel + ".jpg";
		String strOutFileName = Environment.getExternalStorageDirectory() + "/share/lose_" + Global.CurrentLevel + ".jpg";
		copyAssetsDataToSD(fileName,strOutFileName);
	}

	private void copyAssetsDataToSD(String fileName,String strOutFileName) throws IOException { 
		OutputStream myOutput = new FileOutputStream(strOutFileName); 
		InputStream  myInput = this.getAssets().open(fileName); 
		byte[] buffer=new byte[1024]; 
		int length=myInput.read(buffer); 
		// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
		while(length>0){ 
			myOutput.write(buffer, 0, length); 
			length=myInput.read(buffer); 
		} 

		myOutput.flush(); 
		myInput.close(); 
		myOutput.close();
	} 

	private void share() {
		Intent intentItem = new Intent(Intent.ACTION_SEND);//图片分享
		String shareName = getString(R.string.share_text);
		intentItem.setType("image/jpeg");
		// The same file initImage wrote, rebuilt from the storage root plus FILE_NAME.
		File f = new File(Environment.getExternalStorageDirectory()+ FILE_NAME);
		Uri uri = Uri.fromFile(f);
		intentItem.putExtra(Intent.EXTRA_STREAM, uri);
		intentItem.putExtra(Intent.EXTRA_SUBJECT, "subject");
		intentItem.putExtra(Intent.EXTRA_TEXT, shareName);
		intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intentItem, "分享"));

		//统计一次分享信息
		NetworkManager.getInstance().shareResult(
				context, 
				Global.CurrentLevel, -1, "");
	}

	/**
	 * Resets answer and view-ready state so the next round starts without values from this one.
	 */
	private void clearLastData() {
		Global.Answer = null;
		Global.CurrentAnswer = 0;
		Global.hasAnswer = null;
		Global.needToReuse = null;
		Global.allDrawableName = null;
		Global.isGameMainViewReady = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setMidLayoutBG() {
		// Only levels 1 to 9 have a picture; any other level leaves midRltBitmap null and the
		// middle layout without a background.
		switch(Global.CurrentLevel){
		case 1:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_1);
			break;
		case 2:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_2);
			break;
		case 3:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_3);
			break;
		case 4:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_4);
			break;
		case 5:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_5);
			break;
		case 6:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_6);
			break;
		case 7:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_7);
			break;
		case 8:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_8);
			break;
		case 9:
			midRltBitmap = ImageFactoryUtil.getDecodeBitmap(context, R.drawable.result_lose_9);
			break;
		default:
			break;
		}
		if(midRltBitmap != null){
			midRltDrawable = UtilFunc.bitmapToDrawable(midRltBitmap);
			midRlt.setBackgroundDrawable(midRltDrawable);
		}
	}

	@Override
	protected void onDestroy() {

		// Bitmaps are recycled and nulled so their pixel memory is released and not reused.
		if(bgBitmap!=null){
			bgBitmap.recycle();
			bgBitmap=null;
		}

		if(midRltBitmap!=null){
			midRltBitmap.recycle();
			midRltBitmap=null;
		}

		// The layout's ads are cleared only when Global.hasAd is set; the interstitial made in
		// onCreate always.
		if(Global.hasAd){
			AdsMogoLayout.clear();
		}
		adsmogoFull.clearThread();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_wrong_share_btn:
			MusicPlayer.playSoundButtonClick();

			share();

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back event, not on auto-repeats; the event still goes to super
		// after finish().
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			startActivity(new Intent(this, StartActivity.class));
			overridePendingTransition(
					R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void shot1(View v){
		View vv=v.getRootView();
		vv.setDrawingCacheEnabled(true);
		Bitmap bm=vv.getDrawingCache();
		File file=new File(Environment.getExternalStorageDirectory()+"/image_share_test.jpg");

		try {
			FileOutputStream out = new FileOutputStream(file);
			Toast.makeText(this, "保存", Toast.LENGTH_SHORT).show();
			if(bm.compress(Bitmap.CompressFormat.JPEG, 70, out)){
				Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void createSDCardDir(){
		// getSDPath returns null exactly when external storage is not mounted, so this toast
		// covers that case.
		if(getSDPath() == null){
			Toast.makeText(this, "未找到SD卡", Toast.LENGTH_SHORT).show();
		}else if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			// 创建一个文件夹对象，赋值为外部存储器的目录
			File sdcardDir =Environment.getExternalStorageDirectory();
			//得到一个路径，内容是sdcard的文件夹路径和名字
			String path=sdcardDir.getPath()+File.separator + "share" + File.separator;
			File path1 = new File(path);
			if (!path1.exists()) {
				//若不存在，创建目录，可以在应用启动的时候创建
				path1.mkdirs();
				System.out.println("paht ok,path:"+path);
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
		}else{
			System.out.println("false");
		}
	}


	/**
	 * Returns the external storage root as a string when its state is MEDIA_MOUNTED, otherwise
	 * null.
	 */
	public String getSDPath() { 
		File SDdir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals( 
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在 
		if (sdCardExist) { 
			SDdir = Environment.getExternalStorageDirectory();// 获取根目录 
		} 
		if (SDdir != null) { 
			return SDdir.toString(); 
		} else { 
			return null; 
		} 
	}
}
