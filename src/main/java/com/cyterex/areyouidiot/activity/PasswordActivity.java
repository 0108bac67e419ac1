/*
 * Lets the player type a password to jump to a level. A matching password gives a level number,
 * starts background loading of that level, resets the scene and elapsed time in Global, and opens
 * RightResultActivity with IsNormalPass cleared. A password that matches nothing shows an error
 * image, which a tap hides again. Every non-empty entry is also passed to
 * NetworkManager.usePassword, and both the back button and the back key return to StartActivity.
 */
package com.cyterex.areyouidiot.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyterex.areyouidiot.R;
import com.cyterex.areyouidiot.network.NetworkManager;
import com.cyterex.areyouidiot.util.Global;
import com.cyterex.areyouidiot.util.ImageFactoryUtil;
import com.cyterex.areyouidiot.util.MusicPlayer;
import com.cyterex.areyouidiot.util.UtilFunc;

import java.util.concurrent.ExecutionException;

public class PasswordActivity extends Activity implements View.OnClickListener {

    private Button backButton, goButton;
    private EditText passwdEditText;
    private ImageView wrongImageView;
    /**
     * Decoded background bitmap; when decoding returns null, the layout keeps its own background.
     */
    private Bitmap bgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage_passwd);

		bgBitmap = ImageFactoryUtil.getDecodeBitmap(this, R.drawable.result_background);
		if (bgBitmap != null)
			findViewById(R.id.PasswordBackGround).setBackgroundDrawable(UtilFunc.bitmapToDrawable(bgBitmap));
        passwdEditText = (EditText) findViewById(R.id.activity_start_password_tv);
        backButton = (Button) findViewById(R.id.activity_start_back_btn);
        goButton = (Button) findViewById(R.id.activity_start_go_btn);
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        passwdEditText.setTypeface(Global.getTf());
        wrongImageView=(ImageView) findViewById(R.id.activity_passwd_wrong_iv);
        wrongImageView.setOnClickListener(this);
    }

    /**
     * Returns the level for a password: a match at array index i gives i + 2, so a match on the
     * second entry gives level 3. The match is exact and case-sensitive, and no match gives -1.
     */
    private int comparePassword(String passwd) {
        String[] s = { "ERLEBA", "YOUFOOL", "3NoPassWordxixi","NOGENIUS","BEAUTY","6NoPassWordxixi","OH MY GOD","8NoPassWordxixi","9NoPassWordxixi"};
        boolean flag = false;
        int i = 0;
        for (; i < 8; i++) {
            if (s[i].equals(passwd)) {
                flag = true;
                break;
            }
        }
        return flag == true ? i + 2 : -1;
    }

    @Override
    public void onClick(View v) {
        MusicPlayer.playSoundButtonClick();
        switch (v.getId()) {
        case R.id.activity_start_back_btn:
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
            break;
        case R.id.activity_start_go_btn:
            // Empty input only shows a toast; nothing is sent or loaded.
            if (passwdEditText.getText().toString().equals("")) {
                Toast.makeText(this, "请输入密码..", Toast.LENGTH_SHORT).show();
            } else {
                int Level = comparePassword(passwdEditText.getText().toString());
                Log.e("out", "Level:" + Level);
                // Sent for every non-empty entry, whether or not it matches.
                NetworkManager.getInstance().usePassword(this, passwdEditText.getText().toString());
                
                if (Level == -1) {
                    wrongImageView.setVisibility(View.VISIBLE);
                } else {
                    // The main view is marked not ready before the chosen level starts loading in
                    // the background.
                    Global.isGameMainViewReady = false;
					try {
						UtilFunc.AsynLoadLevelPage(Level,this);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// Play restarts at the first scene of the chosen level with elapsed time
					// zeroed before the result screen opens.
					Global.CurrentLevel = Level;
					Global.CurrentScene=1;
					Global.elapsedTime=0;
		            Intent i = new Intent(this, RightResultActivity.class);
					// 标志：用密码过关
					Global.IsNormalPass = false;
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					finish();
                }
            }
            break;
        // Tapping the error image hides it again.
        case R.id.activity_passwd_wrong_iv:
            if(wrongImageView.getVisibility() ==View.VISIBLE)
                wrongImageView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event, not auto-repeats, returns to StartActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
