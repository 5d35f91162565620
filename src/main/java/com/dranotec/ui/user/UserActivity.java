/*
 * Opens a user's profile page: it looks up the user id from the intent in UserCenter and hosts a
 * UserFragment for that user.
 */
package com.dranotec.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.utils.LOG;

public class UserActivity extends BaseActivity {

    private static final String MESSAGE_GETTED_USER = "UserActivity get user %s";
    private User user; // select from UserCenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        Long uid = null;
        if (extras != null) {
            // getLong returns 0 when the key is absent; the user must already be cached in
            // UserCenter, since its id is read below.
            uid = extras.getLong("data_user_id");
            user = UserCenter.instance().getEntityById(uid);
        }
        LOG.i("dranotec.ui", String.format(MESSAGE_GETTED_USER, user));

        setContentView(R.layout.activity_fragment_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UserFragment fragment = new UserFragment(user.getId(), false);
        fragmentTransaction.replace(R.id.fragment, fragment, "fragmentTag");
        fragmentTransaction.commit();
        // Because commit only schedules the transaction, refresh and setActionBar act on the
        // fragment before it is attached.
        fragment.refresh();
        fragment.setActionBar(this);
    }
}
