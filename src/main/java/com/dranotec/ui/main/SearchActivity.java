/*
 * Hosts BackableSearchFragment in the fragment container layout, where its action bar icon closes
 * this activity.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back arrow comes from this subclass; the search screen itself is the same.
        BaseFragment fragment = new BackableSearchFragment();
        transaction.replace(R.id.fragment, fragment, "fragmentTag");
        // commit is asynchronous, so setActionBar runs before the fragment is attached and gets
        // the activity passed in.
        transaction.commit();
        // No refresh here: the fragment loads the category groups once its view is built.
        fragment.setActionBar(this);
    }
}
