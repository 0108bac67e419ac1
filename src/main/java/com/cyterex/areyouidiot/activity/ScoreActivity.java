/*
 * Builds a score screen that shows the player's best time and can switch to an online ranking list
 * and back. The two screens share one container, mainView, which is emptied and refilled on each
 * switch; the back button and the hidden share caption sit on the outer view, so they survive
 * every switch. The fields bgBitmap and layoutParams are scratch values that each builder method
 * overwrites in turn. Sharing takes two steps: shot1 saves a JPEG of the root view into the
 * /share/ folder that onCreate creates, and share then sends that same file through a chooser.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.adapter.HighestScoreAdapter;
import com.cyterex.areyouidiot.network.AsyncNetworkManager;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.network.UserScore;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends Activity
{
	private RelativeLayout mainView;
	private static final String TAG = "ScoreActivity";
	private RelativeLayout.LayoutParams layoutParams;
	private Bitmap bgBitmap;
	private ImageView welcome;
	private ViewGroup view;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent, so it stays detached until setContentView at the
		// end of onCreate attaches it.
		view = (ViewGroup)Global.getInflate().inflate(R.layout.activity_score_layout, null);
		view.findViewById(R.id.activity_score_temp).setBackgroundDrawable(Global.getBgDrawable());
		mainView = (RelativeLayout)view.findViewById(R.id.activity_score_main);
		
		//背景加载 
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.user_score_bg,1);
		if(bgBitmap != null)
			mainView.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
		
		// The best-time screen is filled first, so mainView's children are drawn beneath the back
		// button and caption that are added to the outer view afterwards.
		addHighScoreView(); //加入highscore界面
		
		
		//添加返回按钮
		ImageButtonClass backToHome = new ImageButtonClass(this);
		// Sizes and margins are fractions of Global.screenHeight, so the layout scales with the
		// screen. For example, a 720-pixel-high screen gives a button 191 by 86 pixels, placed 936
		// pixels from the left and 590 from the top.
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.2666), (int)(Global.screenHeight * 0.12));
		layoutParams.leftMargin = (int)(Global.screenHeight * 1.3);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.82);
		backToHome.setLayoutParams(layoutParams);
		backToHome.setId(1048580);
		
		// bgBitmap is reused here, so it no longer refers to the background bitmap, which is still
		// held by mainView's drawable.
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.back_button,1);
		if(bgBitmap != null)
			backToHome.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap)); //添加按钮外观
		view.addView(backToHome);
		
		
		//添加welcome字样
		welcome = new ImageView(this);
		//welcome 用来显示分享的底部文字
		
		addWelcomeView();
		// shot1 writes the shared screenshot into the /share/ folder, which must exist.
		createSDCardDir();
		// The content view is set only after every child has been added and the share folder has
		// been prepared.
		setContentView(view);	
	}

	/**
	 * Adds the best-time screen to mainView: a title, a button that switches to the ranking list,
	 * the score panel, the time digits and a share button. The ranking list's own title calls this
	 * again to switch back.
	 */
	private void addHighScoreView()
	{
		//添加seconds: 
					//******************************************************seconds label*****************************************************//
					ImageView highest_score = new ImageView(this);
					layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.5), (int)(Global.screenHeight * 0.15138));
					layoutParams.leftMargin = (int)(Global.screenHeight * 0.27);
					layoutParams.topMargin = (int)(Global.screenHeight * 0.06);
					highest_score.setLayoutParams(layoutParams);
					bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.title_highest_score_up,1);
					if(bgBitmap != null)
						highest_score.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
					mainView.addView(highest_score);
					
					
					
					//******************************************************ranking list*****************************************************//
					ImageView ranking_list = new ImageView(this);
					layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.368), (int)(Global.screenHeight * 0.125));
					// This left margin comes from screenWidth, unlike most of the others, so the
					// button's position also depends on the screen's aspect ratio.
					layoutParams.leftMargin = (int)(Global.screenWidth * 0.65);
					layoutParams.topMargin = (int)(Global.screenHeight * 0.063);
					ranking_list.setLayoutParams(layoutParams);
					bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.highscore_ranking_list_down_btn, 1);
					if(bgBitmap != null)
						ranking_list.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
					
					
					ranking_list.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//播放声音
							MusicPlayer.playSoundButtonClick();
							// Only mainView is cleared, so the back button and the caption, which
							// live on the outer view, stay on screen.
							mainView.removeAllViews(); //清空view
							//背景加载
							bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(ScoreActivity.this, R.drawable.highest_score_bg,2);
							if(bgBitmap != null)
							{
								view.findViewById(R.id.activity_score_main).setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
							}
							
							loadRankingList(); 
							
						}
					});
					mainView.addView(ranking_list);
					
					
					//******************************************************user score コンテンツ　 *****************************************************//
					
					
					ImageView highScoreContent = new ImageView(this);
					layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 1.5), Global.screenHeight * 1);
					layoutParams.leftMargin = (int)(Global.screenHeight * 0.06);
					layoutParams.topMargin = Global.screenHeight * 0;
					highScoreContent.setLayoutParams(layoutParams);
					bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.user_highest_score,2);
					if(bgBitmap != null)
						highScoreContent.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
					mainView.addView(highScoreContent);
					
					
					
					//******************************************************ImageNumber second *****************************************************//
					MyImageNumber score = new MyImageNumber(this);
					layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.6), (int)(Global.screenHeight * 0.3));
					layoutParams.leftMargin = (int)(Global.screenHeight * 0.85);
					layoutParams.topMargin = (int)(Global.screenHeight * 0.47);
					score.setLayoutParams(layoutParams);
					
					// The best time is read from the private "user_info" preferences under
					// "passScore"; "no_score" is the default used when nothing has been saved.
					SharedPreferences userPrefer = getSharedPreferences("user_info", MODE_PRIVATE);
					String data = userPrefer.getString("passScore", "no_score");
					if(data.equals("no_score"))
					{
						// With no saved time, the placeholder 9999.99 is shown.
						score.inputSecond("9999.99");
					}
					else
					{
						String[] userTimeStr = data.split(":");
						DecimalFormat df = new DecimalFormat("0.00");
						// The saved value is expected as three colon-separated integers: minutes,
						// seconds and hundredths. For example, "1:23:45" gives 60 + 23 + 0.45 =
						// 83.45, which is formatted as "83.45".
						double n = Integer.parseInt(userTimeStr[0]) * 60 + Integer.parseInt(userTimeStr[1]) + Integer.parseInt(userTimeStr[2])/100.0;
						String usertime = df.format(n);
						score.inputSecond(usertime);
					}
					
					mainView.addView(score);
					
					
					//******************************************************分享按钮*****************************************************//
					ImageButtonClass shareScore = new ImageButtonClass(this);
					layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.2666), (int)(Global.screenHeight * 0.1));
					layoutParams.leftMargin = Global.screenHeight * 1;
					layoutParams.topMargin = (int)(Global.screenHeight * 0.84);
					shareScore.setLayoutParams(layoutParams);
					shareScore.setId(1048579);
					bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.share_btn,1);
					if(bgBitmap != null)
						shareScore.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap)); //添加按钮外观
					mainView.addView(shareScore);
					
	}
	
	
	/**
	 * Sends the JPEG that shot1 wrote, together with the share_text string, through a chooser. It
	 * only points at the file path, so shot1 must already have run for the image to be current.
	 */
	public void share()
	{
		//分享 the score of user
		Intent intentItem = new Intent(Intent.ACTION_SEND);
		String shareName = getString(R.string.share_text);
		intentItem.setType("image/jpeg");
		
		File f = new File(Environment.getExternalStorageDirectory() + "/share/" + "myscore" + ".jpg");  
		Uri uri = Uri.fromFile(f);
		intentItem.putExtra(Intent.EXTRA_STREAM, uri);
		intentItem.putExtra(Intent.EXTRA_SUBJECT, "subject"); // 标题
		intentItem.putExtra(Intent.EXTRA_TEXT, shareName); //  内容
		intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intentItem, "分享"));
		// The share is reported through NetworkManager with zero values and an empty string.
		NetworkManager.getInstance().shareResult(this,0,0,"");
	}
	
	/**
	 * Captures the whole window, not just v, by taking the root view's drawing cache, and writes
	 * it as a JPEG at quality 70 to /share/myscore.jpg.
	 */
	public void shot1(View v)
	{
		// The caption is shown only while the capture is taken, so the saved image includes it but
		// the screen does not keep it.
		welcome.setVisibility(View.VISIBLE);
		View vv = v.getRootView();
		vv.setDrawingCacheEnabled(true);
		Bitmap bm = vv.getDrawingCache();
		
		File file = new File(Environment.getExternalStorageDirectory() + "/share/" + "myscore" + ".jpg");  
	    try 
	    {  
		    // This fails with FileNotFoundException if the /share/ folder is missing; the error is
		    // only printed, and the caption is still hidden afterwards.
		    FileOutputStream out = new FileOutputStream(file);  
		    if (bm.compress(Bitmap.CompressFormat.JPEG, 70, out)) 
		    {  
		     out.flush();  
		     out.close();  
		    }  
	    } 
	    catch (FileNotFoundException e) 
	    {  
	     e.printStackTrace();  
	    } 
	    catch (IOException e) 
	    {  
	     e.printStackTrace();  
	    }
	    
	    welcome.setVisibility(View.INVISIBLE);
		
			
	}
	
	
	/**
	 * Places the share caption near the bottom of the outer view and starts it invisible; shot1
	 * makes it visible only for the duration of a capture.
	 */
	private void addWelcomeView()
	{
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.9), (int)(Global.screenHeight * 0.08));
		layoutParams.leftMargin = (int)(Global.screenHeight * 0.02);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.88);
		welcome.setLayoutParams(layoutParams);
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.share_bottom_text,1);
		if(bgBitmap != null)
			welcome.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
		welcome.setVisibility(View.INVISIBLE);
		view.addView(welcome);
	}
	
	private void removeWelcomeView()
	{
		view.removeView(welcome);
	}
	
	/**
	 * Returns the external storage root as a string, or null when storage is not mounted.
	 */
	public String getSDPath()
	{ 
		File SDdir = null; 
		// 判断sd卡是否存在 
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED); 
		if (sdCardExist) 
	    { 
			SDdir = Environment.getExternalStorageDirectory();// 获取根目录 
		} 
	    return SDdir != null ? SDdir.toString() : null; 
    } 

	/**
	 * Makes sure the /share/ folder exists under the external storage root. If storage is missing,
	 * it shows a toast instead, and sharing cannot work.
	 */
	public void createSDCardDir() 
	{ 
		if(getSDPath() == null) //未找到sd卡
		{
			Toast.makeText(this, "未找到SD卡，不能进行分享功能", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The mount state is checked a second time here, so a change between the two checks
			// leads to the "unknown error" toast.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
			{ 
				// 创建一个文件夹对象，赋值为外部存储器的目录
				File sdcardDir = Environment.getExternalStorageDirectory(); 
	 			//得到一个路径，内容是sdcard的文件夹路径和名字 
	 			String newPath = sdcardDir.getPath() + "/share/"; 
	 			File path1 = new File(newPath); 
	 			
	 			// mkdirs also creates any missing parent folders; its result is not checked.
	 			if (!path1.exists()) 
	 			{ 
	 				//若不存在，创建目录
	 				path1.mkdirs(); 
	 				System.out.println("paht ok,path:" + newPath); 
	 			} 
			}
			else
			{
				Toast.makeText(this, "未知错误，不能进行分享", Toast.LENGTH_SHORT).show();
			}
		}
     } 
	
	/**
	 * Fills mainView with the ranking screen: a title that switches back to the best-time screen,
	 * a header, a frame and a ListView. The list comes from the cache in Global.highestScores or,
	 * if that is null, from the server.
	 */
	protected void loadRankingList() 
	{
		//******************************************************seconds title *****************************************************//
		ImageView highest_score = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.368), (int)(Global.screenHeight * 0.118));
		layoutParams.leftMargin = (int)(Global.screenHeight * 0.2);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.1);
		highest_score.setLayoutParams(layoutParams);
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.title_highest_score_down,1);
		if(bgBitmap != null)
			highest_score.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
		// Clicking this title rebuilds the best-time screen in place of the ranking screen.
		highest_score.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//播放声音
				MusicPlayer.playSoundButtonClick();
				mainView.removeAllViews(); //清空view
				//背景加载
				bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(ScoreActivity.this, R.drawable.user_score_bg,2);
				if(bgBitmap != null)
					view.findViewById(R.id.activity_score_main).setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
				addHighScoreView(); //加入highscore界面
				
			}
		});
		mainView.addView(highest_score);
		
		//******************************************************ranking list*****************************************************//
		ImageView ranking_list = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.5521), (int)(Global.screenHeight * 0.1875));
		layoutParams.leftMargin = (int)(Global.screenWidth * 0.48);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.03);
		ranking_list.setLayoutParams(layoutParams);
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.highscore_ranking_list_up_btn,1);
		if(bgBitmap != null)
			ranking_list.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
		mainView.addView(ranking_list);
		
		//******************************************************rectangle*****************************************************//
		
		ImageView rectangle = new ImageView(this);
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 1.027), (int)(Global.screenHeight * 0.655));
		layoutParams.leftMargin = (int)(Global.screenWidth * 0.18);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.255);
		rectangle.setLayoutParams(layoutParams);
		bgBitmap = ImageFactoryUtil.getDecodeBitmapCompress(this, R.drawable.score_listview_bg,1);
		if(bgBitmap != null)
			rectangle.setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
		
		mainView.addView(rectangle);
		
		//******************************************************listview*****************************************************//
		final ListView scoreList = new ListView(this);
		// Dividers are removed, so the rows sit directly against one another inside the frame
		// image.
		scoreList.setDividerHeight(0);
		layoutParams = new RelativeLayout.LayoutParams((int)(Global.screenHeight * 0.79), (int)(Global.screenHeight * 0.5));
		layoutParams.leftMargin = (int)(Global.screenWidth * 0.245);
		layoutParams.topMargin = (int)(Global.screenHeight * 0.34);
		scoreList.setLayoutParams(layoutParams);
		scoreList.setVerticalScrollBarEnabled(false);
		
		// Once a download succeeds, the list is kept in Global.highestScores, so later visits
		// reuse it without another network call.
		if(Global.highestScores != null)
		{
			
			HighestScoreAdapter mAdapter = new HighestScoreAdapter(this,Global.highestScores);
			scoreList.setAdapter(mAdapter);
		}
		else 
		{

			AsyncNetworkManager getScoreNetwork = new AsyncNetworkManager();

			// The ListView is added to mainView at once, still empty, and gets its adapter later
			// inside the callback.
			getScoreNetwork.asynGetTopScoreListFromServer(this, new AsyncNetworkManager.NetWorkCallback() {
				
				@Override
				public void getTopScoreListCallback(List<UserScore> data) {
					if(data!=null){
						// A new list is built from a copy of the data, so the cache does not share
						// the callback's list object.
						Global.highestScores=new ArrayList<UserScore>();
						Global.highestScores.addAll(data);
						SharedPreferences userInfo = getSharedPreferences("top_score_list", MODE_PRIVATE);
						int topSize = userInfo.getInt("TopSize", 0);
						// Old entries are cleared first, so a shorter new list does not leave
						// stale UserScore keys beyond the new TopSize.
						if (topSize != 0){
							userInfo.edit().clear().commit();
						}
						// Each edit is committed at once and synchronously. TopSize records how
						// many UserScore entries follow.
						userInfo.edit().putInt("TopSize", data.size()).commit();
						for(int i=0;i<data.size();i++){
							// Each entry is stored as "uid;nickname;seconds" under the keys
							// UserScore0 to UserScore(n-1).
							String userScore = data.get(i).getUid() + ";" + data.get(i).getNickName() + ";" + data.get(i).getSeconds();
							userInfo.edit().putString("UserScore"+i, userScore).commit();
						}
						// The adapter is set through runOnUiThread, so the ListView is touched
						// only on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {

								HighestScoreAdapter mAdapter = new HighestScoreAdapter(ScoreActivity.this,Global.highestScores);
								scoreList.setAdapter(mAdapter);
								
							}
						});

						
					}
					else
					{
						// A null result means the download failed; the toast asks the user to
						// check the network connection.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Toast.makeText(ScoreActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				}
			});
			
		}
		
		mainView.addView(scoreList);	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// mainView is passed to UtilFunc.resourceRecycle before the outer view's children are
		// detached.
		UtilFunc.resourceRecycle(mainView);
		view.removeAllViews();
		System.gc();
	}
	
}
