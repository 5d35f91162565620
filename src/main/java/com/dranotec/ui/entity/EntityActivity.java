/*
 * Shows one entity. It reads the entity id from the intent extras under "entity_id", using -1 when
 * there are no extras. It then puts an EntityFragment for that id into the container layout and
 * lets the fragment set up the action bar against this activity.
 */
package com.dranotec.ui.entity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;

public class EntityActivity extends BaseActivity {
	public static final String DATA_ENTITY_ID = "entity_id";

	EntityFragment mEntityFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arg = this.getIntent().getExtras();
		long uid = -1;
		if (arg != null) {
			uid = arg.getLong(EntityActivity.DATA_ENTITY_ID);
		}
		this.setContentView(R.layout.activity_fragment_container);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		mEntityFragment = new EntityFragment(uid);
		fragmentTransaction.replace(R.id.fragment, mEntityFragment, "fragmentTag");
		fragmentTransaction.commit();

		// The fragment configures the action bar only after its replace transaction has been
		// committed.
		mEntityFragment.setActionBar(this);
	}

}
