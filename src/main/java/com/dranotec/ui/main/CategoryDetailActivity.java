/*
 * Hosts a CategoryDetailFragment for the category id and title passed in the intent extras. With
 * no extras they default to 0 and an empty title. Unlike CategoryActivity, it does not call
 * refresh after committing.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class CategoryDetailActivity extends BaseActivity {
    public static final String DATA_CATEGORY_ID = "DATA_CATEGORY_ID";
    public static final String DATA_CATEGORY_TITLE = "DATA_CATEGORY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        long categoryId = 0;
        String categoryTitle = "";
        if (bundle != null) {
            categoryId = bundle.getLong(DATA_CATEGORY_ID);
            // Bundle.getString returns null if the title key is absent, even when extras exist.
            categoryTitle = bundle.getString(DATA_CATEGORY_TITLE);
        }

        setContentView(R.layout.activity_fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment fragment = new CategoryDetailFragment(categoryId, categoryTitle);
        transaction.replace(R.id.fragment, fragment, "fragmentTag");
        transaction.commit();
        // The commit is only scheduled, so the action bar is set up before the fragment is
        // attached.
        fragment.setActionBar(this);
    }

}
