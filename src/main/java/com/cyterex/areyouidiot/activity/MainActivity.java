/*
 * Runs the timed puzzle screen. It builds each scene's images and instruction pictures from level
 * data held in Global, starts the chronometer, and arms delayed timers that either fail the player
 * or move on to the next scene. onCreate inflates the shared layout into Global. onResume uses
 * finishState to decide whether to start or resume the clock, then calls StartGame, which loads
 * level data in the background if it is not ready and then builds the scene with ShowAndInitScene.
 * Scene counters, gameState, count_down_continue and the chronometer live in Global and are shared
 * by all timer callbacks. onPause and onRestart set phase values that the next onResume reads, and
 * onDestroy frees views only when onPause has marked it to.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.util.Chronometer;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;
import com.cyterex.areyouidiot.yhk.BaseClass;
import com.cyterex.areyouidiot.yhk.MyImageView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class MainActivity extends Activity {
    public static String TAG = "MainActivity";
    /**
     * Delay in ms before a scene with no answer moves on by itself in StartGame.
     */
    private static final int LOAD_DISPLAY_TIME = 3000;// 加载结果页面显示时间
    /**
     * Phase read by onResume and onPause: 0 while playing, 1 after a level is finished, 2 after a
     * failed count-down, 3 after leaving by the back key, 4 after onRestart, and -3 when copied
     * from Global.finishState at creation.
     */
    private int finishState;
    /**
     * Time of the last back press, compared against 2000 ms in onKeyDown so that leaving needs a
     * second press.
     */
    private long exitTime = 0;
    /**
     * Set by onPause when the screen is left for good, so that onDestroy recycles the shared
     * views; onDestroy clears it again afterwards.
     */
    private boolean clear;
    /**
     * True when started with the Passed extra, which makes onResume resume the chronometer instead
     * of starting it.
     */
    private boolean passed;
    private Vibrator vibrator;
    /**
     * Delay in ms before a count-down image ends the game as failed.
     */
    private static final int COUNT_DOWN_DISPLAY_TIME = 1200;// 倒计时精灵切换时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用程序在运行时屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator) getApplication().getSystemService(
                Service.VIBRATOR_SERVICE);
        // Sound is set up only once; later creations reuse the existing player.
        if (!MusicPlayer.isAvailable()) {
            MusicPlayer.init(this);
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            passed = b.getBoolean("Passed");
        } else {
            passed = false;
        }
        // Copying the global phase lets onResume continue a HOME sequence, for example -3 after
        // three pauses, in a newly created instance.
        finishState = Global.finishState;
        PreloadGame();
    }

    /********* 初始化游戏游戏布局及精灵 ***************/
    private void PreloadGame() {

        // The inflated view, its relative layout and the chronometer are stored in Global, so
        // every scene is added to the same layout and other classes can reach the clock.
        Global.GameMainview = Global.getInflate().inflate(
                R.layout.game_activity_layout, null);

        Global.GameMainview.setBackgroundDrawable(Global.getBgDrawable());
        Global.GameMainLayout = (RelativeLayout) Global.GameMainview
                .findViewById(R.id.relativeLayout);
        Global.mChronometer = (Chronometer) Global.GameMainview
                .findViewById(R.id.chronometer);
    }

    /**
     * 根据控件属性初化控件
     * 
     * @param xmllevel
     *            各场景的控件描述
     * @param currentScene
     *            当前关的场景数
     */
    private void ShowAndInitScene(BaseClass[] xmllevel, int currentScene) {
        // Scenes are numbered from 1, so scene 2 reads entry 1 of xmllevel.
        int widgetNum = xmllevel[currentScene - 1].getImageNum();// 当前关的控件数
        for (int i = 0; i < widgetNum; i++) {
            MyImageView imgView = new MyImageView(this);
            String tag = xmllevel[currentScene - 1].getImageDetails()[i]
                    .getTag();
            imgView.setTag(tag);
            // 开启计时炸弹线程
            if (tag.startsWith("count_down_")) {
                Global.count_down_continue = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Shares Global.lock with the scene timer in StartGame. Both test and
                        // clear count_down_continue, so only the first timer to fire acts. Neither
                        // acts once gameState has left 0 or this screen is finishing.
                        synchronized (Global.lock) {
                            if (Global.gameState == 0
                                    && Global.count_down_continue && !isFinishing()) {
                                Global.count_down_continue = false;
                                Global.mChronometer.stop();
                                MusicPlayer.playSoundFail();
                                Global.gameState = 3;
                                finishState = 2;
                                startActivity(new Intent(MainActivity.this,
                                        WrongResultActivity.class));
                                overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                                finish();
                            }
                        }
                    }
                }, COUNT_DOWN_DISPLAY_TIME);
            }

            // Drawables are looked up by their src name in Global.mapDrawable, so level loading
            // must already have filled that map.
            imgView.setBackgroundDrawable(Global.mapDrawable.get(xmllevel[currentScene - 1].getImageDetails()[i]
                            .getSrc()));
            RelativeLayout.LayoutParams params;
            // The max_pic.png image fills the whole layout; every other image uses the width and
            // height from the scene data.
            if ("max_pic.png".equals(tag)) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params = new RelativeLayout.LayoutParams(
                        xmllevel[currentScene - 1].getImageDetails()[i]
                                .getWidth(),
                        xmllevel[currentScene - 1].getImageDetails()[i]
                                .getHeight());
            }
            // Positions are given as margins from the top-left corner of the layout.
            params.leftMargin = xmllevel[currentScene - 1].getImageDetails()[i]
                    .getPoint_x();
            params.topMargin = xmllevel[currentScene - 1].getImageDetails()[i]
                    .getPoint_y();
            imgView.setLayoutParams(params);
            Global.GameMainLayout.addView(imgView);

        }

        int textNum = xmllevel[currentScene - 1].getInstructionNum();// 当前关的题目数
        for (int j = 0; j < textNum; j++) {
            ImageView imgView = new ImageView(this);

            imgView.setBackgroundDrawable(Global.mapDrawable.get(
                    xmllevel[currentScene - 1].getInstruction()[j].getSrc()));
            // Tagging each instruction by its src lets removeAllInstruction and
            // removeFirstInstruction find it later with findViewWithTag.
            imgView.setTag(xmllevel[currentScene - 1].getInstruction()[j]
                    .getSrc());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    xmllevel[currentScene - 1].getInstruction()[j].getWidth(),
                    xmllevel[currentScene - 1].getInstruction()[j].getHeight());
            params.leftMargin = xmllevel[currentScene - 1].getInstruction()[j]
                    .getPoint_x();
            params.topMargin = xmllevel[currentScene - 1].getInstruction()[j]
                    .getPoint_y();
            imgView.setLayoutParams(params);
            Global.GameMainLayout.addView(imgView);
        }

        // The same shared view is set again for every scene, with the new children already added.
        setContentView(Global.GameMainview);

        // 超时换图后稍作延迟再恢复正常状态
        if (Global.gameState != 1) {
            Global.gameState = 0;
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Global.gameState = 0;
                }
            }, 180L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (finishState) {
        case 0:// 作死游戏进行
            if (passed) {// 用密码进入时重新恢复时间
                Global.mChronometer.reStart();
            } else {
                Global.mChronometer.start();
            }
            StartGame(Global.CurrentLevel, Global.CurrentScene);
            break;

        // Reached when a recreated instance copied -3: the global phase is reset and 50 is taken
        // from Global.elapsedTime (for example 10000 becomes 9950) before the clock resumes.
        case -3:// HOME状态分为三步
            finishState = Global.finishState = 0;

            Global.elapsedTime = Global.elapsedTime - 50;
            Global.mChronometer.reStart();
            StartGame(Global.CurrentLevel, Global.CurrentScene);
            break;

        // onRestart set 4, so returning from another screen resumes the clock and rebuilds the
        // current scene.
        case 4:// 作死游戏中点击物理键回到此页面
            finishState = 0;
            Global.mChronometer.reStart();
            StartGame(Global.CurrentLevel, Global.CurrentScene);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes each view whose tag equals one of the answer tags that Global.Answer lists for the
     * given 1-based scene.
     */
    public void removeAnswerImage(ViewGroup group, int currentScene) {
        for (int i = 0; i < Global.Answer[currentScene-1].length; i++) {
            group.removeView(group
                    .findViewWithTag(Global.Answer[currentScene-1][i]));
        }
    }

    /**
     * Removes every instruction picture of the scene by the src tag that ShowAndInitScene gave it.
     */
    public void removeAllInstruction(ViewGroup group, int currentScene) {
        for (int i = 0; i < Global.baseclass[currentScene-1].getInstructionNum(); i++) {
            group.removeView(group
                    .findViewWithTag(Global.baseclass[currentScene-1].getInstruction()[i]
                            .getSrc()));
        }
    }

    /**
     * Removes only the first instruction picture of the scene, and only when its src is set.
     */
    public void removeFirstInstruction(ViewGroup group, int currentScene) {
        if (Global.baseclass[currentScene-1].getInstruction()[0].getSrc() != null) {
            group.removeView(group
                    .findViewWithTag(Global.baseclass[currentScene-1].getInstruction()[0]
                            .getSrc()));
        }
    }

    /******
     * 
     * 函数介绍：游戏开始函数，为游戏做一些初始化准备 输入参数：关卡数,场景数 返回值：无
     * 
     **********/
    public void StartGame(final int currentLevel, final int currentScene) {
        // If level data is not loaded yet, AsynLoadAgain loads it in the background and calls
        // StartGame again once it is ready.
        if (Global.isGameMainViewReady) {
            Global.CurrentAnswer = 0;// 答题数清零
            // Scenes without an answer need no tap: after LOAD_DISPLAY_TIME the timer below moves
            // on by itself.
            if (Global.hasAnswer[currentScene-1] == false) {

                // Shares count_down_continue with the count-down timers, so only one timeout can
                // act for this scene, and none once this screen is finishing.
                Global.count_down_continue = true;// 没有答案的场景，等待三秒后自动进入下一场景
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        synchronized (Global.lock) {
                            if (Global.gameState == 0
                                    && Global.count_down_continue && !isFinishing()) {
                                Global.count_down_continue = false;
                                Global.CurrentScene++; // 超时后进入下一场景

                                // Example with CurrentSceneNum 3: leaving scene 3 makes
                                // CurrentScene 4, so the level is finished. A CurrentLevel past
                                // the number of level files wraps back to 1.
                                if (Global.CurrentScene > Global.CurrentSceneNum) { // 本关所有场景已完成
                                    Global.CurrentLevel++;
                                    if (Global.CurrentLevel > Global.XmlFileArray.length) {
                                        Global.CurrentLevel = 1;
                                    }
                                    Global.CurrentScene = 1;
                                    Global.mChronometer.pause();
                                    Global.gameState = 2;
                                    finishState = 1;
                                    startActivity(new Intent(MainActivity.this,
                                            RightResultActivity.class));
                                    overridePendingTransition(
                                            R.anim.in_from_right,
                                            R.anim.out_to_left);
                                    finish();
                                } else// 这个else，如果并没有通关，且等待三秒后没有点击，进入下一幅图
                                {
                                    // CurrentScene already holds the new 1-based scene, so
                                    // CurrentScene - 2 is the 0-based index of the scene just
                                    // left. If that scene is reused, only its answer images are
                                    // removed; otherwise the whole layout is cleared.
                                    if (!Global.needToReuse[Global.CurrentScene - 2]) {
                                        Global.GameMainLayout.removeAllViews();
                                    } else {
                                        removeAnswerImage(Global.GameMainLayout,
                                                Global.CurrentScene - 1);

                                    }
                                    // Marks a timeout scene change, so ShowAndInitScene delays the
                                    // return to state 0.
                                    Global.gameState = 1;
                                    StartGame(Global.CurrentLevel,
                                            Global.CurrentScene);
                                }

                            }
                        }
                    }
                }, LOAD_DISPLAY_TIME);
            }
            // The scene is built after the timer is armed; count-down images in it set
            // count_down_continue again.
            ShowAndInitScene(Global.baseclass, currentScene);
        } else {
            try {
                AsynLoadAgain(currentLevel, this, currentScene);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /*****************************************
     * 
     * 函数介绍：游戏加载完成失败，开始异步加载游戏内容 输入参数：关卡数 返回值：无
     * 
     *****************************************/
    public void AsynLoadAgain(final int currentLevel, final Context context,
            final int currentScene) throws InterruptedException,
            ExecutionException {
        // Loading runs on the executor from Global.getEs(). The ready flag is set before StartGame
        // is posted back to the UI thread, so that call takes the loaded branch.
        Global.getEs().submit(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                UtilFunc.AsynLoadGame(currentLevel, context);
                Global.isGameMainViewReady = true;
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.this.StartGame(currentLevel, currentScene);
                    }
                });
                return null;
            }
        });

    }

    /********************************
     * 
     * 函数功能：捕捉物理按键，并且根据标志位进行操作
     * 
     ****************************/

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A first back press, or one more than 2000 ms after the last, only shows a hint; a second
        // press within 2000 ms returns to StartActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次返回键退出测试",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                	// A nonzero phase keeps onPause from treating this as a normal interruption.
                	// Clearing isGameMainViewReady makes the next game load its level data again.
                	finishState = 3;
                    Global.isGameMainViewReady = false;
                    startActivity(new Intent(MainActivity.this,
                            StartActivity.class));
                    overridePendingTransition(
                            R.anim.in_from_left,
                            R.anim.out_to_right);
                    MainActivity.this.finish();
                }
                result = true;
        }else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both copies are set to 4, so onResume treats the return as coming back from another
        // screen.
        Global.finishState = 4;
        finishState = 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views and the vibrator are released only when onPause decided the screen was left for
        // good.
        if (clear) {
            UtilFunc.resourceRecycle(Global.GameMainLayout);
            ((ViewGroup) Global.GameMainview).removeAllViews();
            getVibrator().cancel();// 手机震动停止。
            clear = false;
        }
        // A collection is requested on every destroy, whether or not views were released.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the global continue_click flag whenever the screen loses focus.
        Global.continue_click = false;

        // While playing, a pause sets the global phase to -1 and pauses the chronometer. Later
        // pauses of a screen that is no longer playing step -1 to -2 to -3, which onResume reads
        // as the HOME case. Any other value sets clear for onDestroy and resets the phase to 0.
        if (finishState == 0) {
            Global.finishState = -1;
            Global.mChronometer.pause();
        } else if (Global.finishState == -1) {
            Global.finishState = -2;

        } else if (Global.finishState == -2) {
            Global.finishState = -3;

        } else {
            clear = true;
            Global.finishState = 0;
        }
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    /**
     * Lets other code set the phase that onResume and onPause read.
     */
    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }
}
