/*
 * Shows the welcome icon fading in or out through an alpha animation, then opens ShangcheHelp and
 * closes itself once that animation ends. onCreate works out once whether the saved login still
 * counts as valid, from Utils.Login and Utils.LoginTime. jumpToHelp later reads that result to
 * choose the "jumpto" extra: 1 for a valid login, 2 otherwise.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Utils;

public class ShangcheWelcome extends Activity implements Animation.AnimationListener {

	private Animation mAlphaAnimation;
	private boolean mLoginValid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangchewelcome);
		// Area.getInstance() is stored in the shared Utils.AllArea field, so other screens can
		// read it after this splash has finished.
		Utils.AllArea = Area.getInstance();
		ImageView welcomIcon = (ImageView)findViewById(R.id.welcome_iv_icon);
		setAnim(welcomIcon, R.anim.welcome_anim_alpha);
		mLoginValid = false;
		// The login counts as valid only while the current time is under Utils.LoginTime plus
		// 1296000000 ms and Utils.Login is true. Otherwise mLoginValid stays false and
		// ShangcheHelp receives jumpto 2.
		if (System.currentTimeMillis() < (1296000000 + Utils.LoginTime) && 
				Utils.Login == true) {
			mLoginValid = true;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		jumpToHelp();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the splash, and returning true consumes the key. Every other key returns
            // false, so it falls through to default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
            return true;
        }
        return false;
    }
    
    private void setAnim(ImageView ivStartPic, int resId) {
        mAlphaAnimation = AnimationUtils.loadAnimation(this, resId);
        // Fill-after keeps the last animation frame on screen, so the icon does not snap back
        // before the next screen opens.
        mAlphaAnimation.setFillEnabled(true);
        mAlphaAnimation.setFillAfter(true);
        ivStartPic.setAnimation(mAlphaAnimation);
        // Registering this activity as the listener is what drives navigation: onAnimationEnd
        // calls jumpToHelp.
        mAlphaAnimation.setAnimationListener(this);
    }
    
	private void jumpToHelp() {
		Intent intent = new Intent(this, ShangcheHelp.class);
		if (mLoginValid == true) {
			intent.putExtra("jumpto", 1);
		} else {
			intent.putExtra("jumpto", 2);
		}
		// With CLEAR_TOP plus SINGLE_TOP, an existing ShangcheHelp in the task is reused and the
		// activities above it are removed, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
	}
}
