/*
 * Hosts one UserTagEntityFragment that lists a user's entities under a single tag, taking the user
 * id and the tag from the launching intent.
 */
package com.dranotec.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class UserTagEntityActivity extends BaseActivity {
    public static final String DATA_USER_ID = "DATA_USER_ID";
    public static final String DATA_USER_TAG = "DATA_USER_TAG";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        String tag = "";
        long uid = 0;
        Intent intent = getIntent();

        // With no intent, the tag stays empty and the id stays 0; with an intent, a missing tag
        // extra gives null and a missing id gives 0.
        if(intent != null){
            tag = intent.getStringExtra(DATA_USER_TAG);
            uid = intent.getLongExtra(DATA_USER_ID,0);
        }
        FragmentManager m = getSupportFragmentManager();
        FragmentTransaction t = m.beginTransaction();
        BaseFragment af = new UserTagEntityFragment(uid,tag);
        t.replace(R.id.fragment, af,
                "fragmentTag");
        t.commit();
        // The action bar and refresh calls run on the fragment object right after commit, which
        // only schedules the transaction.
        af.setActionBar(this);
        af.refresh();


    }


}
