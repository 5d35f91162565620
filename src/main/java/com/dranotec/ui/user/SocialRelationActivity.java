/*
 * Hosts a SocialRelationFragment that shows either the fans or the followed users of one user,
 * chosen by the two intent extras keyed by the constants below.
 */
package com.dranotec.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;
import com.dranotec.utils.Utility;

public class SocialRelationActivity extends BaseActivity {

    public static final String DATA_USER_ID = "data_user_id";
    public static final String DATA_SOCIAL_TYPE = "data_social_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks values never read from extras; when extras are present, the asserts reject an
        // explicit -1.
        long uid = -1;
        int socicalType = -1;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uid = extras.getLong(DATA_USER_ID);
            socicalType = extras.getInt(DATA_SOCIAL_TYPE);

            Utility.Assert(uid != -1);
            Utility.Assert(socicalType != -1);
        }

        setContentView(R.layout.activity_fragment_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment fragment = new SocialRelationFragment(uid, socicalType);
        fragmentTransaction.replace(R.id.fragment, fragment, "fragmentTag");
        fragmentTransaction.commit();
        // commit only schedules the transaction, so refresh and setActionBar run before the
        // fragment is attached; setActionBar therefore receives this activity directly.
        fragment.refresh();
        fragment.setActionBar(this);
    }
}
