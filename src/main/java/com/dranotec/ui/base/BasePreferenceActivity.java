/*
 * Preference screen base that ties each lifecycle step to its analytics call. onCreate logs and
 * registers the screen, onStart reports the start, onResume and onPause bracket the visible time
 * for session tracking, and finish adds the exit animation.
 */
package com.dranotec.ui.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.utils.LOG;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of preference screens. Like RedirectableActivity it logs its creation, reports to analytics
 * and closes with the right slide.
 */
public class BasePreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("dranotec.ui", getClass().getSimpleName() + " onCreate invoked!!");
        GoogleAnalytic.instance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytic.instance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so every resume has a matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this animation replaces the default exit transition.
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
