/*
 * Tappable game image whose String tag drives both its look and its role in the round. Pressing
 * shows a pressed drawable from Global.mapDrawable. A release over the view vibrates, restores the
 * normal drawable and plays a sound; while the game is running it also checks the tag against the
 * current scene's expected answers. Correct taps advance the answer index, scene and level. A
 * wrong tap, or any tap in a scene without answers, ends in WrongResultActivity. The host is cast
 * to MainActivity.
 */
package com.cyterex.areyouidiot.yhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.RightResultActivity;
import com.cyterex.areyouidiot.activity.WrongResultActivity;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.MusicPlayer;

public class MyImageView extends ImageView {
	Context context;
	
	public MyImageView(Context context) {
		super(context);
		this.context=context;
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The tag must be a String, since every branch casts it. Pressed images sit under the
			// normal key plus ".png": tag "button_a.png" shows "button_a.png.png" here and is
			// restored as "button_a.png" on release.
			if (((String) this.getTag()).startsWith("button_")) {
				this.setBackgroundDrawable(Global.mapDrawable.get((String) this.getTag() + ".png"));
			}
			// These are separate ifs, not else-ifs, so every matching rule runs; each colour
			// prefix maps to one shared pressed drawable for that colour.
			if (((String) this.getTag()).equals("count_down_button_green.png")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_green.png.png"));
			}
			if (((String) this.getTag()).startsWith("yellow_button")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_yellow.png.png"));
			}
			if (((String) this.getTag()).startsWith("blue_button")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_blue.png.png"));
			}
			if (((String) this.getTag()).startsWith("red_button")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_red.png.png"));
			}
			if (((String) this.getTag()).startsWith("green_button")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_green.png.png"));
			}
			if (((String) this.getTag()).startsWith("orange_button")) {
				this.setBackgroundDrawable(Global.mapDrawable.get("button_orange.png.png"));
			}
			break;
			
		case MotionEvent.ACTION_UP:

			int[] onScreen = new int[2];
			this.getLocationOnScreen(onScreen);
			Rect rect = new Rect(onScreen[0], onScreen[1], onScreen[0] + this.getWidth(), onScreen[1] + this.getHeight());
			// Only a release inside the view's rectangle on the screen counts as a tap.
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				((MainActivity) context).getVibrator().vibrate(30L);
				// The restore keys mirror the press keys without the extra suffix; the count-down
				// green button shares the green image.
				if (((String) this.getTag()).startsWith("button_")) {
					this.setBackgroundDrawable(Global.mapDrawable.get((String) this.getTag()));
				}
				if (((String) this.getTag()).startsWith("yellow_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_yellow.png"));
				}
				if (((String) this.getTag()).startsWith("blue_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_blue.png"));
				}
				if (((String) this.getTag()).startsWith("red_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_red.png"));
				}
				if (((String) this.getTag()).startsWith("green_button")
						|| ((String) this.getTag()).equals("count_down_button_green.png")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_green.png"));
				}
				if (((String) this.getTag()).startsWith("orange_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_orange.png"));
				}
				if (((String) this.getTag()).startsWith("duck_") || 
						((String) this.getTag()).startsWith("count_down_duck_")) {
					MusicPlayer.playSoundDuck();
				} else {
					MusicPlayer.playSoundButtonClick();
				}
				// The lock makes this check-and-update of Global state one step. Only gameState 0
				// lets a tap count; the states set below (1 while loading the next scene, 2 after
				// a cleared level, 3 after a failure) make further taps do nothing here.
				synchronized (Global.lock) {
					// 修改游戏状态前先同步
					if (Global.gameState == 0) {
						// 游戏运行的时候，才能允许做点点操作。
						if (((String) this.getTag()).startsWith("count_down_")) {
							// 点击倒计时类图片时停止倒计时
							Global.count_down_continue = false;
						}
						// Scenes are numbered from 1 and arrays from 0, hence the - 1.
						if (!Global.hasAnswer[Global.CurrentScene - 1]) {
							// 如果没有答案，那么立即挂掉
							Global.gameState = 3;
							Global.mChronometer.stop();
							MusicPlayer.playSoundFail();
							((MainActivity) context).setFinishState(2);
							Global.count_down_continue = false;
							context.startActivity(new Intent(context, WrongResultActivity.class));
							((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							((Activity) context).finish();
							// This break leaves the whole switch, so no answer check or later step
							// runs after the failure.
							break;
						} else {
							// 有答案的场景，才进行答题判断
							if (((String) this.getTag()).equals(Global.Answer[Global.CurrentScene - 1][Global.CurrentAnswer])) {
								// 如果当前选择的图和当前的答案相同
								// 那么答案数组角标加一准备看整个场景是否通过
								Global.CurrentAnswer++;
							} else {
								// 如果答案不一致则直接退出答题，记做失败
								Global.gameState = 3;
								Global.mChronometer.stop();
								MusicPlayer.playSoundFail();
								((MainActivity) context).setFinishState(2);
								context.startActivity(new Intent(context, WrongResultActivity.class));
								((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								((Activity) context).finish();
								break;
							}
							// Answers must be tapped in array order: with an answer array of
							// length 3, three matching taps in a row raise CurrentAnswer to 3 and
							// pass the scene, while any wrong tag fails at once.
							if (Global.CurrentAnswer >= Global.Answer[Global.CurrentScene - 1].length) {
								// 如果所有答案顺次选择正确，且答完，则本场景通过。
								Global.CurrentScene++;

								// Example with 4 scenes: passing scene 4 makes CurrentScene 5, so
								// the level ends. Passing scene 2 makes it 3, and needToReuse[1],
								// the entry of the scene just passed, chooses between clearing the
								// whole layout and removing only that scene's instructions and
								// answer images. StartGame then loads scene 3.
								if (Global.CurrentScene > Global.CurrentSceneNum) {
									// 如果整个所有的秒，则说明答完本章节，下面进行章节切换
									Global.CurrentLevel++;
									// CurrentLevel now names the next level; the continue button
									// in ImageButtonClass reads it to choose where to go.
									Global.CurrentScene = 1;

									// The clock is paused on success but stopped on failure.
									Global.mChronometer.pause();
									Global.gameState = 2;
									((MainActivity) context).setFinishState(1);
									context.startActivity(new Intent(context, RightResultActivity.class));
									((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									((Activity) context).finish();
								} else {
									// 如果不到整个所有的秒，则说明还有下一秒，下面进行该次子图片切换
									if (!Global.needToReuse[Global.CurrentScene - 2]) {
										// 如果下一秒没有用到上一秒的内容，则说明要删除所有上一秒的内容
										Global.GameMainLayout.removeAllViews();
									} else {
										// 如果下一秒用到上一秒的内容，则只删除上一秒的题目和答案图片
										((MainActivity) context).removeAllInstruction(Global.GameMainLayout, Global.CurrentScene - 1);
										((MainActivity) context).removeAnswerImage(Global.GameMainLayout, Global.CurrentScene - 1);
									}
									// 加载下一场景
									Global.gameState = 1;
									((MainActivity) context).StartGame(Global.CurrentLevel, Global.CurrentScene);
								}
							} else {
								// 还有答案没答完，移除当前第一条题目
								((MainActivity) context).removeFirstInstruction(Global.GameMainLayout, Global.CurrentScene);
							}
						}
					}
				}
			} else {
				// A release outside the view only restores the normal image and skips vibration,
				// sound and game logic, so sliding off cancels the tap.
				if (((String) this.getTag()).startsWith("button_")) {
					this.setBackgroundDrawable(Global.mapDrawable.get((String) this.getTag()));
				}

				if (((String) this.getTag()).startsWith("yellow_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_yellow.png"));
				}
				if (((String) this.getTag()).startsWith("blue_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_blue.png"));
				}
				if (((String) this.getTag()).startsWith("red_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_red.png"));
				}
				if (((String) this.getTag()).startsWith("green_button")
						|| ((String) this.getTag()).equals("count_down_button_green.png")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_green.png"));
				}
				if (((String) this.getTag()).startsWith("orange_button")) {
					this.setBackgroundDrawable(Global.mapDrawable.get("button_orange.png"));
				}
			}
			break;
		default:
			break;
		}

		// Consuming every event keeps ACTION_UP coming after ACTION_DOWN.
		return true;
	}

}
