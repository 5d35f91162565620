/*
 * Shows the launch screen. It starts loading all categories, hides the action bar, turns on Umeng
 * error reporting and plays the logo animation. 500 ms after the animation ends, it closes itself
 * and opens MainActivity.
 */
package com.dranotec.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.utils.LOG;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
    /**
     * Created along with the activity on the main thread, so the delayed goHome runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init category
        CategoryGroupCenter.instance().requestAllCategory();

        // hide action bar
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }

        MobclickAgent.onError(this);

        // set view
        setContentView(R.layout.splash);

        // animation
        final ImageView logo = (ImageView) findViewById(R.id.logo);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_up);
        logo.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the logo on screen for another 500 ms after the animation before leaving.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goHome();

                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected boolean slidable() {
        return false;
    }

    private void goHome() {
        LOG.i("dranotec.ui", "Rederict to main activity");
        // Finishing before openActivity takes the splash off the back stack, so back from the main
        // screen does not return here.
        finish();
        openActivity(MainActivity.class);
    }
}
