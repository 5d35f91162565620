package com.dranotec.ui.main;

import android.os.Bundle;
import android.view.View;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;

/**
 * Recommended apps, opened from the settings. No recommendation service is available, so the
 * screen says there are none and offers a way back.
 */
public class AppRecommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recomment);
        getSupportActionBar().setTitle(R.string.app_recomment_title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
