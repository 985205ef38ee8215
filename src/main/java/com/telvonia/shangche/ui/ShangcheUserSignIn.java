/*
 * Shake-to-sign-in screen. A ShangcheSlotMachineShake detector reports shakes, and each shake
 * replays a sound. The first shake of a round runs a split animation on two image halves; when the
 * first leg of that animation ends, a UserSignInThread starts with mHandler, which was built with
 * this activity. The reply enters through the public userSignInResult, and every outcome that
 * sends a message goes through showSignInResult to ShangcheUserSignInResult, which replaces this
 * screen. mSignInStarted stops repeated shakes from starting overlapping animations and requests.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.machine.ShangcheSlotMachineShake;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;

import java.io.IOException;

public class ShangcheUserSignIn extends Activity {
    /**
     * Length in ms of each leg of each half's movement. The second leg waits this long before it
     * starts, so one full movement takes 600 + 600 = 1200 ms.
     */
    private final int DURATION_TIME = 600;// 动画时间
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    /**
     * Stopped while the animation runs, restarted when its first leg ends, and stopped and nulled
     * in onDestroy.
     */
    private ShangcheSlotMachineShake mShakeListener = null;
    private MediaPlayer shakeMusic;
    private ShangcheHandler mHandler;
    /**
     * Set by the first shake and cleared in userSignInResult. While it is true, further shakes
     * only play the sound.
     */
    private boolean mSignInStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheusersignin);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(this
                .getString(R.string.usersignin_title));
        mActionBar.setActionBarShowBack();

        // The handler holds this activity and is passed to the network thread, so the reply can be
        // delivered back to this screen.
        mHandler = new ShangcheHandler(ShangcheUserSignIn.this);

        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

        mShakeListener = new ShangcheSlotMachineShake(this);
        mShakeListener.setOnShakeListener(new ShakeListener());
        // MediaPlayer.create returns null when the resource cannot be prepared, which is why
        // onShake and onDestroy check shakeMusic for null.
        shakeMusic = MediaPlayer.create(this, R.raw.shakeing);
    }

    public void startAnim() {
        // Upper half: first it translates up by half its own height over 600 ms. Then a second
        // translation, starting after a 600 ms offset, moves it by half its height the other way.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                -0.5f);
        mytranslateanimup0.setDuration(DURATION_TIME);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(DURATION_TIME);
        mytranslateanimup1.setStartOffset(DURATION_TIME);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        // The lower half mirrors the upper one: down by half its height first, then the opposite
        // way after the offset.
        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(DURATION_TIME);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(DURATION_TIME);
        mytranslateanimdn1.setStartOffset(DURATION_TIME);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
        // The listener is on the lower half's first leg only. Its end callback therefore fires
        // once that leg finishes, about 600 ms in, not when the whole movement is over.
        mytranslateanimdn0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Pausing detection stops shakes during the split from replaying the sound.
                mShakeListener.stop();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Detection is back on here. Because mSignInStarted is still true, any shake now
                // only plays the sound until the reply arrives.
                mShakeListener.start();
                // With no network, no request is sent and the failure message goes straight to the
                // result screen.
                if (NetUtils.isNetworkAvailable()) {
                    ShangcheRunnableApi userSignInApi = new ShangcheRunnableApi();
                    ShangcheRunnableApi.UserSignInThread thread = userSignInApi.new UserSignInThread(
                            mHandler
                            );
                    thread.start();
                } else {
                    showSignInResult(getString(R.string.usersignin_sign_in_failure_message));
                }
            }
        });
    }

    /**
     * Restarts the sound from the beginning on every shake event. A stopped MediaPlayer must be
     * prepared again before start, and prepare can throw IOException; both kinds of exception are
     * only printed.
     */
    private class ShakeListener implements ShangcheSlotMachineShake.OnShakeListener {
        @Override
        public void onShake() {
            if (shakeMusic != null) {
                try {
                    shakeMusic.stop();
                    shakeMusic.prepare();
                    shakeMusic.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Shake events arrive many times per physical shake, so only the first one of a round
            // starts the animation.
            if (mSignInStarted == false) {
                mSignInStarted = true;// 摇动会连续触发，只启动一次动画
                startAnim();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player. Stopping the detector and nulling it ends shake
        // callbacks after destruction.
        if (shakeMusic != null) {
            shakeMusic.stop();
            shakeMusic.release();
        }
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
    }

    /**
     * A null response shows the failure text. Status 0 and status 1 both show the server's info
     * text. Any other status shows nothing and leaves this screen open, with shaking enabled
     * again.
     */
    public void userSignInResult(Data.NormalResponseData responseData) {
        if (responseData == null) {
            showSignInResult(getString(R.string.usersignin_sign_in_failure_message));
        } else {
            if (responseData.status == 0) {
                // the message is responseData.info
                showSignInResult(responseData.info);
            } else if (responseData.status == 1) {
                showSignInResult(responseData.info);
            }
        }
        // allow shaking again
        mSignInStarted = false;
    }

    /**
     * The message travels under the key "tips", which ShangcheUserSignInResult reads. Calling
     * finish takes this screen off the back stack, so Back from the result screen does not return
     * here.
     */
    private void showSignInResult(String tips) {
        Intent intent = new Intent(this, ShangcheUserSignInResult.class);
        // set the extra information
        intent.putExtra("tips",tips);
        startActivity(intent);
        finish();
    }
}
