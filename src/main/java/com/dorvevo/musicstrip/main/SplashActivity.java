/*
 * Shows a full-screen animated splash for three seconds, then opens MainActivity and finishes
 * itself. onCreate removes the title, hides the status bar using the API the Android version
 * offers, and starts the layout's GIF with a loop count of five. It then schedules the hand-off on
 * the view's message queue and logs an analytics start event.
 */
package com.dorvevo.musicstrip.main;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.gif_iv)
    GifImageView mGifIv;

    GifDrawable gifDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set first: it makes the window's decor, which the insets controller below needs.
        setContentView(R.layout.splash_activity);
        // Android 11 (R) and later hide the bar through the insets controller; older versions use
        // the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ButterKnife.bind(this);
        // The cast requires the layout's image to be a GifDrawable, otherwise it throws
        // ClassCastException.
        gifDrawable = (GifDrawable) mGifIv.getDrawable();
        gifDrawable.setLoopCount(5);
        gifDrawable.start();

        // Runs on the main thread 3000 ms later; the next screen is started before the animation
        // stops and this screen finishes.
        mGifIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(SplashActivity.this);
                gifDrawable.stop();
                SplashActivity.this.finish();
            }
        }, 3000);

        initMobClickAgent();
    }

    private void initMobClickAgent() {
        // Turns off automatic per-activity duration tracking before the scenario type is set and
        // the start event is sent.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.onEvent(this, "initMobclickAgent");
    }

}
