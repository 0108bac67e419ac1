/*
 * Image view used as a menu button: pressing swaps in a pressed bitmap chosen by the view's id,
 * and releasing swaps the normal bitmap back. Only when the finger is still over the view does the
 * release play a click and open the screen tied to that id. The host context is kept from
 * construction and cast to Activity, or for the share id to ScoreActivity. Two ids use flags in
 * Global to ignore repeated releases.
 */
package com.cyterex.areyouidiot.yhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.activity.MainActivity;
import com.cyterex.areyouidiot.activity.PasswordActivity;
import com.cyterex.areyouidiot.activity.ScoreActivity;
import com.cyterex.areyouidiot.activity.StartActivity;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;

public class ImageButtonClass extends ImageView {
	Context context;
	/**
	 * Holds the last decoded pressed or normal image; each touch overwrites it, and a null decode
	 * leaves the current background unchanged.
	 */
	private Bitmap bitmap;
	
	public ImageButtonClass(Context context) {
		super(context);
		this.context=context;
	}
	

	public ImageButtonClass(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
	}

	public ImageButtonClass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	/**
	 * Returning true for every event keeps this view receiving the gesture, so ACTION_UP arrives
	 * after ACTION_DOWN; because super is never called, a click listener set on the view does not
	 * fire from touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the five fixed ids get a pressed image; the continue and main-menu ids fall to
			// default and keep their image while held.
			switch (this.getId()) {
			case 1048576:
				bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_start_btn_down, 1);
				if (bitmap != null) {
					setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
				}
				break;
			case 1048577:
				bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_password_down, 1);
				if (bitmap != null) {
					setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
				}
				break;
			case 1048578:
				bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_highset_sores_down, 1);
				if (bitmap != null) {
					setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
				}
				break;
			case 1048579:
				bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.share, 1);
				if (bitmap != null) {
					setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
				}
				break;
			case 1048580:
				bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.back_button_down, 1);
				if (bitmap != null) {
					setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
				}
				break;
			default:
				break;
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			// A release outside this rectangle only restores the normal image, so sliding off the
			// button cancels its action. It is on the screen, as the raw coordinates are.
			int[] onScreen = new int[2];
			this.getLocationOnScreen(onScreen);
			Rect rect = new Rect(onScreen[0], onScreen[1], onScreen[0] + this.getWidth(), onScreen[1] + this.getHeight());
			// Each fixed id restores its normal image in both branches, so the view never keeps
			// its pressed look after release.
			switch (this.getId()) {
			case 1048576:
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					MusicPlayer.playSoundButtonClick();
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_start_btn, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
					// The order is start the next screen, then set the slide animation, then
					// finish this one, so the new screen replaces the current one rather than
					// stacking on it.
					context.startActivity(new Intent(context, MainActivity.class));
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					((Activity) context).finish();
				} else {
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_start_btn, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
				}
				break;
			case 1048577:
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					MusicPlayer.playSoundButtonClick();
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_password, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
					context.startActivity(new Intent(context, PasswordActivity.class));
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					((Activity) context).finish();
				} else {
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_password, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
				}

				break;
			case 1048578:
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					MusicPlayer.playSoundButtonClick();
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_highset_sores, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
					// Unlike the start and password ids, this one does not finish the current
					// screen, so going back returns to it.
					context.startActivity(new Intent(context, ScoreActivity.class));
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.startpage_highset_sores, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
				}
				break;
			// The share id calls shot1 with this view and then share on the host, so the cast
			// requires the host to be a ScoreActivity.
			case 1048579:
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					MusicPlayer.playSoundButtonClick();
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.share_btn, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
					((ScoreActivity) context).shot1(this);
					((ScoreActivity) context).share();
				} else {
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.share_btn, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
				}
				break;

			// The back id only finishes the host screen and starts nothing.
			case 1048580:
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					MusicPlayer.playSoundButtonClick();
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.back_button, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
					((Activity) context).finish();
				} else {
					bitmap = ImageFactoryUtil.getDecodeBitmapCompress(context, R.drawable.back_button, 1);
					if (bitmap != null) {
						setBackgroundDrawable(UtilFunc.bitmapToDrawable(bitmap));
					}
				}
				break;
			// Global.continue_click lets only the first release act, and the break in the else
			// leaves this id's case. This class never clears the flag, so later releases are
			// ignored while it stays true. For this id a release anywhere counts, because the
			// rectangle is not consulted.
			case R.id.activity_right_continue_btn:
				if (!Global.continue_click) {
					Global.continue_click = true;
				} else {
					Log.e("ImageButton", "在同一个页面已经点击了一次，第二次不再理会");
					break;
				}
				MusicPlayer.playSoundButtonClick();
				// 特殊情况要跳回到主页面，进入下一个章节，而非场景
				if (Global.CurrentLevel - 1 == 9) {
					// CurrentLevel is already advanced when a level is cleared. For example, 10 -
					// 1 == 9 after finishing level 9 sends the player to StartActivity sliding
					// from the left; any other level reloads MainActivity with Passed set to true.
					context.startActivity(new Intent(context, StartActivity.class));
					((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					((Activity) context).finish();
				} else {
					context.startActivity(new Intent(context, MainActivity.class).putExtra("Passed", true));
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					((Activity) context).finish();
				}
				break;
			// Same single-use guard through Global.back_click, except that it returns true at once
			// instead of breaking; either way the release is ignored.
			case R.id.activity_wrong_mainmenu_btn:
				if (Global.back_click) {
					return true;
				}
				Global.back_click = true;
				MusicPlayer.playSoundButtonClick();
				context.startActivity(new Intent(context, StartActivity.class));
				((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				((Activity) context).finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
		
	}
}
