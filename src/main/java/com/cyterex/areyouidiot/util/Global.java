package com.cyterex.areyouidiot.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.UserScore;
import com.cyterex.areyouidiot.yhk.BaseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide state shared by the screens: the loaded level, the game state and the objects set
 * up once at start.
 */
public class Global {
	public static final Object lock = new Object();
	/** Image file name of the current level to its drawable. */
	public static HashMap<String, Drawable> mapDrawable = new HashMap<String, Drawable>();
	public static ArrayList<UserScore> highestScores;
	public static int[] XmlFileArray = { R.xml.level_details_1, R.xml.level_details_2,
			R.xml.level_details_3, R.xml.level_details_4, R.xml.level_details_5,
			R.xml.level_details_6, R.xml.level_details_7, R.xml.level_details_8,
			R.xml.level_details_9 };

	// 当前关卡的数据
	public static BaseClass[] baseclass;
	/** Per scene, the tags to tap in order. */
	public static String[][] Answer;
	public static boolean[] hasAnswer;
	/** needToReuse[i]: scene i + 1 keeps the images of scene i. */
	public static boolean[] needToReuse;
	public static String[] allDrawableName;
	public static int CurrentLevel = 1;
	public static int CurrentScene = 1;
	public static int CurrentSceneNum;
	public static int CurrentAnswer;

	// 游戏状态
	public static int gameState;
	public static int finishState;
	public static boolean count_down_continue;
	public static boolean continue_click;
	public static boolean back_click;
	public static boolean isGameMainViewReady;
	/** False after a password skipped levels. */
	public static boolean IsNormalPass = true;
	public static boolean hasAd;

	/** Time shown by the chronometer, in hundredths of a second. */
	public static long elapsedTime;
	public static Chronometer mChronometer;
	public static View GameMainview;
	public static RelativeLayout GameMainLayout;
	public static int screenWidth;
	public static int screenHeight;

	// 推荐应用
	public static String imageName_1;
	public static String appUrl_1;
	public static String appName_1;

	private static ExecutorService es;
	private static Typeface tf;
	private static LayoutInflater inflate;
	private static Drawable bgDrawable;

	public static ExecutorService getEs() {
		return es;
	}

	public static void setEs(ExecutorService es) {
		Global.es = es;
	}

	public static Typeface getTf() {
		return tf;
	}

	public static void setTf(Typeface tf) {
		Global.tf = tf;
	}

	public static LayoutInflater getInflate() {
		return inflate;
	}

	public static void setInflate(LayoutInflater inflate) {
		Global.inflate = inflate;
	}

	public static Drawable getBgDrawable() {
		return bgDrawable;
	}

	public static void setBgDrawable(Drawable bgDrawable) {
		Global.bgDrawable = bgDrawable;
	}
}
