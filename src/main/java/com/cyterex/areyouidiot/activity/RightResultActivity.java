/*
 * Result screen shown after a level is cleared, where the code treats Global.CurrentLevel - 1 as
 * the level just finished. onCreate first loads the background and creates the external "/share/"
 * folder. It then copies that level's share picture out of assets, picks the middle panel image,
 * clears the previous level's answer state, starts loading the next level and reports the pass to
 * the server. Only after level 9 does setMidLayoutBG turn the chronometer text into seconds,
 * compare it with the stored "passScore" and upload it, and it may open the nickname or no-pass
 * dialog. The share button sends a JPEG through the system chooser, and back returns to
 * StartActivity.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.AsyncNetworkManager;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.util.GameRecordManager;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.MyImageNumber;
import com.cyterex.areyouidiot.util.UtilFunc;
import com.cyterex.areyouidiot.yhk.ImageButtonClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutionException;

public class RightResultActivity extends Activity implements View.OnClickListener {
	
	public static String TAG = "StartActivity";
	private RelativeLayout activityRightRlt;
	
	private RelativeLayout passLevelRlt;//pass level middle bg layout
	
	private ImageButtonClass continueBtn;
	
	private Context context;
	private Button shareButn;
	
	private TextView usedTimeView;
	
	private BitmapDrawable bgDrawable;//activity bg drawable 
	
	/**
	 * passLevel drawable
	 * 过关界面，根据过几关选择中间布局，分别切出drawable 
	 */
	private BitmapDrawable passLevelDrawable;
	
	private Bitmap bgRltBitmap;
	
	private Bitmap passLevelRltBitmap;
	/**
	 * Holds the minutes, seconds and hundredths parts of the chronometer text; setMidLayoutBG
	 * replaces the whole array, so its initial length is not relied on.
	 */
	private String[] userTimeStr = new String[3];
	/**
	 * Share picture path relative to the external storage root, set by initImage for every level
	 * except 9 and read later by share; being static, it is shared by all instances.
	 */
	private static String FILE_NAME;
	
	private static  String  FILE_NAME_9_LEVEL;
	public static String TEST_IMAGE ;
	private MyImageNumber mNumber;
	
	private ImageView shareBottomImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_right_page_layout);
		context = this;
		activityRightRlt = (RelativeLayout) this.findViewById(R.id.activity_right_rtl);
		passLevelRlt = (RelativeLayout) this.findViewById(R.id.activity_right_passlevel_bg);
		continueBtn = (ImageButtonClass) this.findViewById(R.id.activity_right_continue_btn);
		shareButn = (Button) this.findViewById(R.id.activity_right_share_btn);
		usedTimeView = (TextView) this.findViewById(R.id.activity_right_used_time_tv);
		mNumber = (MyImageNumber) this.findViewById(R.id.activity_right_used_time_iv);
		shareBottomImage = (ImageView) this.findViewById(R.id.activity_right_bottom_iv);
		
		// The decode may return null, so the background is only applied when a bitmap came back.
		bgRltBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.result_background, 2);
		// After level 9 the continue button gets the back artwork instead of its usual image.
		if (Global.CurrentLevel - 1 == 9) {
			continueBtn.setBackgroundResource(R.drawable.back_button_45);
		}
		if (bgRltBitmap != null) { 
			bgDrawable = UtilFunc.bitmapToDrawable(bgRltBitmap);
			activityRightRlt.setBackgroundDrawable(bgDrawable);
		}
		// Must run before initImage, because the copy writes into "/share/"; without the folder
		// the FileOutputStream throws FileNotFoundException, which is caught below and leaves no
		// share file.
		createSDCardDir();
		try {
			initImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// For level 9 this also computes the time, may show a dialog and uploads the score.
		setMidLayoutBG();
		shareButn.setOnClickListener(this);
		
		//清楚过关页面数据
		clearLastCPData();
		
		// Cleared here, before the next level starts loading asynchronously below.
		Global.isGameMainViewReady = false;
		
		//异步加载下一关的关卡
		try {
			// Passes Global.CurrentLevel, which this code treats as the next level to play, while
			// every other use on this screen subtracts one.
			UtilFunc.AsynLoadLevelPage(Global.CurrentLevel, this);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		/*
		 * 通过接口 存储过关记录
		 */
		NetworkManager.getInstance()
				.passCheckPoint(this, (Global.CurrentLevel - 1) + "", 1, "0");
	}
	
	private void share (){
		//调用系统分享功
				Intent intentItem =   new Intent(Intent.ACTION_SEND);
				String shareName = getString(R.string.share_text);
				intentItem.setType("image/jpeg");
				
				File f ;
				// Level 9 shares the screenshot written by shot1, and every other level shares the
				// asset copy made by initImage.
				if((Global.CurrentLevel - 1) != 9){
					f = new File(Environment.getExternalStorageDirectory() + FILE_NAME);
				}else{
					f = new File(Environment.getExternalStorageDirectory() + "/share/win_9.jpg");
				}
				
				// A file URI to the JPEG, handed to the receiving app through EXTRA_STREAM.
				Uri uri = Uri.fromFile(f);
				
				intentItem.putExtra(Intent.EXTRA_STREAM,uri);
				intentItem.putExtra(Intent.EXTRA_SUBJECT, "subject");
				intentItem.putExtra(Intent.EXTRA_TEXT,shareName);
				intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intentItem,"分享"));
				//上报分享记录
					NetworkManager.getInstance().shareResult(context, Global.CurrentLevel -1, 1, "");
	}
	
	/**
	 * 设置中间布局背景，根据需求做对应的处理
	 * 第9关时计算用时、判断破记录并上传成绩。
	 * 
	 */
	private void setMidLayoutBG (){
		// Only values 1 to 9 pick an image; any other value leaves passLevelRltBitmap null and the
		// panel background unchanged.
		switch (Global.CurrentLevel - 1 ) {//关卡索引和当前关不一样，
		case 1:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_1);
			break;
		
		case 2:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_2);
			break;
			
		case 3:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_3);
			break;
			
		case 4:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_4);
			break;
			
		case 5:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_5);
			break;
			
		case 6:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_6);
			break;
			
		case 7:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_7);
			break;
			
		case 8:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_8);
			break;
			
		case 9:
			passLevelRltBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_win_9);
			
			if(Global.IsNormalPass){
				/*
				 * 判断破记录
				 */
				SharedPreferences s = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				// A stored name still equal to "user" means no nickname was set. show() does not
				// block, so the time is computed while the dialog is open.
				if(s.getString(getString(R.string.default_name), "user").equals("user")){
					// 弹出改变姓名对话框
					AllPassDialog dialog = new AllPassDialog(this, R.style.MyDialog);
					dialog.show();
				}
				// Expects "mm:ss:cc" text; fewer than three parts or a non-numeric part throws
				// here.
				userTimeStr = Global.mChronometer.getText().toString().split(":");
				DecimalFormat df=new DecimalFormat("0.00");  
				
				// Example: "01:23:45" gives 1*60 + 23 + 45/100.0 = 83.45 seconds, formatted as
				// "83.45".
				double n = Integer.parseInt(userTimeStr[0]) * 60 + Integer.parseInt(userTimeStr[1]) + Integer.parseInt(userTimeStr[2])/100.0;
				
				String usertime = df.format(n);
				
				//判断是否比之前的时间短
				String userPass = s.getString("passScore", "");
				String[] oldTimeStr = userPass.split(":");
				if(!userPass.equals("")){
					double oldPassTime = Integer.parseInt(oldTimeStr[0]) * 60 + Integer.parseInt(oldTimeStr[1]) + Integer.parseInt(oldTimeStr[2])/100.0;
					// Only a strictly faster time overwrites the record: an old "01:30:00" is
					// 90.0, so 83.45 replaces it, while an equal time does not.
					if(oldPassTime > n){
						s.edit().putString("passScore", Global.mChronometer.getText().toString()).commit();
						Toast.makeText(this, "破记录", Toast.LENGTH_SHORT).show();
					}
				}
				
				
				mNumber.inputSecond(usertime);
				/*
				 * 上传成绩
				 */
				NetworkManager.getInstance().addUserScore(this, usertime);
			}else{
				//弹出说用完提示
				NoPassDialog dialog = new NoPassDialog(this, R.style.MyDialog); 
				dialog.show();
				
				// Without a normal pass, no record is compared and no score is uploaded; only this
				// fixed time is displayed.
				mNumber.inputSecond("9999.99");
			}
			break;
		}
		if (passLevelRltBitmap != null) {
			passLevelDrawable = UtilFunc.bitmapToDrawable(passLevelRltBitmap);
			passLevelRlt.setBackgroundDrawable(passLevelDrawable);
		}
	}
	
	/**
	 * 清楚数据
	 */
	private void clearLastCPData (){
		// Drops the previous level's answer data and cached drawables so they can be reclaimed;
		// System.gc only requests a collection.
		Global.Answer = null;
		Global.CurrentAnswer = 0;
		Global.needToReuse = null;
		Global.hasAnswer = null;
		Global.mapDrawable.clear();
		Global.allDrawableName = null;
		System.gc();
	}
	
	/**
	 * 过关时的图片 这里需要从assets复制到本地sd卡上
	 * @throws IOException 
	 */
	private void initImage() throws IOException {
		// Level 9 copies nothing here because its share picture is the screenshot taken by shot1
		// when sharing.
		if((Global.CurrentLevel - 1) != 9){
			
			// Example: CurrentLevel 4 gives asset "win_3.jpg", copied to "<external
			// root>/share/win_3.jpg".
			FILE_NAME =  "/share/win_" +(Global.CurrentLevel -1) + ".jpg";
			String fileName = "win_" + (Global.CurrentLevel -1) + ".jpg";
			String strOutFileName = Environment.getExternalStorageDirectory() + "/share/win_" + (Global.CurrentLevel -1) + ".jpg";
			copyAssetsDataToSD(fileName,strOutFileName);
			
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		/*
		 * recycle
		 */
		if (bgRltBitmap != null) {
			// Recycled bitmaps cannot be drawn again; fields are nulled so a later check does not
			// recycle twice.
			bgRltBitmap.recycle();
			bgRltBitmap = null;
		}
		if (passLevelRltBitmap != null) {
			passLevelRltBitmap.recycle();
			passLevelRltBitmap = null;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_right_share_btn:
			MusicPlayer.playSoundButtonClick();
			if((Global.CurrentLevel - 1) == 9){
				// Must run before share so that win_9.jpg exists when the chooser's target reads
				// it.
				shot1(v);
			}
			share();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count test keeps a held back key from launching StartActivity repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Global.isGameMainViewReady = false;
			startActivity(new Intent(this, StartActivity.class));
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Saves the root view's drawing cache as win_9.jpg at JPEG quality 70. The bottom image is
	 * made visible only for this capture and hidden afterwards. The stream is flushed and closed
	 * only when compress reports success.
	 */
	private void shot1(View v) {
		shareBottomImage.setVisibility(View.VISIBLE);
		    View vv = v.getRootView();
		    // 设置是否可以进行绘图缓存
		    vv.setDrawingCacheEnabled(true);
		    Bitmap bm = vv.getDrawingCache();
		    File file = new File(Environment.getExternalStorageDirectory() + "/share/win_9.jpg");
		    try {
		        FileOutputStream out = new FileOutputStream(file);
		        if (bm.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
		            out.flush();
		            out.close();
		        }
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    shareBottomImage.setVisibility(View.GONE);
		}
	/**
	 * 弹出修改用户昵称对话框
	 */
	class AllPassDialog extends Dialog implements View.OnClickListener{
		private Context context;
		private Button yesButton;
		private Button noButton;
		private TextView gmWinTv;
		private EditText nameEditText;
		
		public AllPassDialog(Context context){
			super(context);
			this.context = context;
		}
		
		public AllPassDialog(Context context, int theme){
			super(context, theme);
			this.context = context;
		}
		
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_all_pass_dialog);
			
			yesButton = (Button) findViewById(R.id.activity_all_pass_dialog_ok_btn);
			noButton = (Button) findViewById(R.id.activity_all_pass_dialog_no_btn);
			nameEditText = (EditText) findViewById(R.id.activity_all_pass_dialog_edit);
			yesButton.setOnClickListener(this);
			noButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_all_pass_dialog_ok_btn:
				MusicPlayer.playSoundButtonClick();
				this.dismiss();
				
				// Same "user_info" preferences that setMidLayoutBG reads.
				final SharedPreferences s = RightResultActivity.this.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				// Empty input stores "user", which setMidLayoutBG treats as unnamed, so the dialog
				// appears again on the next final clear.
				if(nameEditText.getText().toString().equals("")){
					s.edit().putString(context.getString(R.string.default_name), "user").commit();
				}else{
					s.edit().putString(context.getString(R.string.default_name), nameEditText.getText().toString()).commit();
				}
				//更新昵称Server
				AsyncNetworkManager network = new AsyncNetworkManager();
				// Sends the raw text even when it is empty; only a return code of 1 triggers the
				// local record update.
				network.asynUpdateNicknameFromServer(RightResultActivity.this, nameEditText.getText().toString(), new AsyncNetworkManager.NetWorkUpdateNicknameCallback() {
					@Override
					public void updateNickNameCallback(int rtn) {
						if(rtn == 1){
							GameRecordManager.getInstance().updateNicknameSuccess(RightResultActivity.this);
						}
					}
				});
				//存取最好成绩: only the first one; a faster one is kept by setMidLayoutBG
				if(s.getString("passScore", "").equals("")){
					s.edit().putString("passScore", Global.mChronometer.getText().toString()).commit();
				}
				
				break;
			case R.id.activity_all_pass_dialog_no_btn:
				MusicPlayer.playSoundButtonClick();
				// The no button skips saving, so no first best time is stored on this path.
				this.dismiss();
				break;
			}
		}
	}
	
	/**
	 * 未正常通关时弹出的提示对话框
	 */
	class NoPassDialog extends Dialog implements View.OnClickListener{
		private Context context;
		private Button yesButton;
		private Button noButton;
		private TextView gmWinTv;
		
		private EditText nameEditText;
		
		public NoPassDialog(Context context){
			super(context);
			this.context = context;
		}
		
		public NoPassDialog(Context context, int theme){
			super(context, theme);
			this.context = context;
		}
		
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_no_pass_dialog);
			
			yesButton = (Button) findViewById(R.id.activity_no_pass_dialog_ok_btn);
			
			yesButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_no_pass_dialog_ok_btn:
				// Resets the flag so a later final clear is judged as a normal pass unless other
				// code clears it again.
				Global.IsNormalPass = true;
				MusicPlayer.playSoundButtonClick();
				this.dismiss();
				break;
			}
		}
	}
	
	/**
	 * The output file is opened before the asset, so a missing "/share/" folder fails before any
	 * read. The streams are closed only when copying finishes without an exception.
	 */
	private void copyAssetsDataToSD(String fileName, String strOutFileName) throws IOException, FileNotFoundException
	{
	    InputStream myInput;
	    OutputStream myOutput = new FileOutputStream(strOutFileName);
	    myInput = this.getAssets().open(fileName);
	    if (myInput == null) {
	    	Toast.makeText(this, "找不到", Toast.LENGTH_LONG).show();
	    }
	    byte[] buffer = new byte[1024];
	    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
	    int length = myInput.read(buffer);
	    while(length > 0)
	    {
	        myOutput.write(buffer, 0, length);
	        length = myInput.read(buffer);
	    }
	     myOutput.flush(); 
	     myInput.close();
	     myOutput.close();        
	}
	
	/**
	 * 获取SD卡的根目录路径，未挂载时返回null
	 */
	public String getSDPath(){
		File SDdir = null;
		// Reports a root path only when the state is MEDIA_MOUNTED, and null otherwise.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist)                                        
		{                             
			SDdir = Environment.getExternalStorageDirectory();//获取跟目录
		}
		
		if(SDdir!=null){
			return SDdir.toString();
		}else{
			return null;
		}
		
	}
	/**
	 * 创建文件夹
	 * 
	 */
	public void createSDCardDir(){
		// Without mounted storage only a toast is shown and no folder is made, so the later copy
		// in initImage fails.
		if(getSDPath() == null){
			Toast.makeText(this, "未找到SD卡，不能进行分享功能", Toast.LENGTH_SHORT).show();
		}else{
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				File sdcardDir = Environment.getExternalStorageDirectory();//得到sd卡的目录）
				String newPath=sdcardDir.getPath()+"/share/";  
				File path1 = new File(newPath);
				if(!path1.exists()){//若不存在，创建目录
					// The result of mkdirs is not checked; the toast is shown whenever the folder
					// was missing beforehand.
					path1.mkdirs();
					Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
