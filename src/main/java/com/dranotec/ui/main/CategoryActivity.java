/*
 * Hosts a CategoryFragment for the category group whose id comes from the launching intent and is
 * looked up in CategoryGroupCenter. Without extras the fragment gets a null group. The fragment is
 * placed into the container, given the action bar, and asked to refresh once the commit is
 * scheduled.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.models.Category.CategoryGroup;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class CategoryActivity extends BaseActivity {
    public static final String DATA_CATEGORY_GROUP_ID = "DATA_CATEGORY_GROUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        CategoryGroup categoryGroup = null;
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent.
            long categoryId = bundle.getLong(DATA_CATEGORY_GROUP_ID);
            CategoryGroupCenter center = CategoryGroupCenter.instance();

            categoryGroup = center.getEntityById(categoryId);
        }

        setContentView(R.layout.activity_fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment fragment = new CategoryFragment(categoryGroup);
        transaction.replace(R.id.fragment, fragment, "fragmentTag");
        transaction.commit();
        // commit only schedules the transaction, so the action bar setup and refresh run before
        // the fragment is attached.
        fragment.setActionBar(this);

        fragment.refresh();
    }
}
