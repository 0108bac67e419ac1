package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.cyterex.areyouidiot.yhk.BaseClass;
import com.cyterex.areyouidiot.yhk.ParseXml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class UtilFunc {

	public static BitmapDrawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Frees the bitmaps behind the backgrounds of the group and of every view in it. */
	public static void resourceRecycle(ViewGroup group) {
		recycleBackground(group);
		recycleWithoutBackGround(group);
	}

	/** Like resourceRecycle, but leaves the root's own background (the shared Global one). */
	public static void recycleWithoutBackGround(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleBackground(group.getChildAt(i));
				recycleWithoutBackGround(group.getChildAt(i));
			}
		}
	}

	private static void recycleBackground(View view) {
		Drawable drawable = view.getBackground();
		if (drawable instanceof BitmapDrawable) {
			view.setBackgroundDrawable(null);
			recycleBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}

	/**
	 * Loads a level (1 to 9): its scenes from the level's XML and each image it names from
	 * assets, into Global.
	 */
	public static void AsynLoadGame(int level, Context context) {
		ParseXml parseXml = new ParseXml(context);
		int xml = Global.XmlFileArray[level - 1];
		String[] headInfo = parseXml.getHeadInfoFromXml(xml);
		int sceneNum = Integer.parseInt(headInfo[0].trim());
		BaseClass[] scenes = parseXml.parseDetailsToBaseClassType(xml, sceneNum);
		String[][] answer = new String[sceneNum][];
		boolean[] hasAnswer = new boolean[sceneNum];
		boolean[] needToReuse = new boolean[sceneNum];
		for (int i = 0; i < sceneNum; i++) {
			String sceneAnswer = scenes[i].getAnswer();
			hasAnswer[i] = sceneAnswer != null && sceneAnswer.trim().length() > 0;
			answer[i] = hasAnswer[i] ? sceneAnswer.trim().split("\\s*,\\s*") : new String[0];
			// A scene's Reuse flag says it keeps the images of the scene before it.
			needToReuse[i] = i + 1 < sceneNum && scenes[i + 1].isReuse();
		}
		String[] allDrawableName = headInfo[1].trim().split("\\s*,\\s*");
		HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
		for (String name : allDrawableName) {
			try {
				InputStream in = context.getAssets().open(name);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				drawables.put(name, new BitmapDrawable(context.getResources(), bitmap));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		synchronized (Global.lock) {
			Global.CurrentSceneNum = sceneNum;
			Global.baseclass = scenes;
			Global.Answer = answer;
			Global.hasAnswer = hasAnswer;
			Global.needToReuse = needToReuse;
			Global.allDrawableName = allDrawableName;
			Global.mapDrawable.putAll(drawables);
		}
	}

	public static void AsynLoadFirstLevelPage(Context context) throws InterruptedException,
			ExecutionException {
		AsynLoadLevelPage(1, context);
	}

	/** Loads the level on Global.getEs() and marks the game view ready when done. */
	public static void AsynLoadLevelPage(final int level, final Context context)
			throws InterruptedException, ExecutionException {
		Global.getEs().submit(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AsynLoadGame(level, context);
				Global.isGameMainViewReady = true;
				return true;
			}
		});
	}
}
