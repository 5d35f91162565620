/*
 * Hosts the note editor. It reads the entity id from the intent extras, puts a CreateNoteFragment
 * built with that id into the single-fragment container layout, and then asks the fragment to
 * refresh.
 */
package com.dranotec.ui.entity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class CreateNoteActivity extends BaseActivity {
	public static final String DATA_ENTITY_ID = "data_entity_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// -1 stays only when the intent has no extras. If extras exist but lack the key, getLong
		// returns 0 instead.
		long eid = -1;
		if (bundle != null) {
			eid = bundle.getLong(CreateNoteActivity.DATA_ENTITY_ID);
		}

		this.setContentView(R.layout.activity_fragment_container);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		BaseFragment af = new CreateNoteFragment(eid);
		// replace() means any fragment already in R.id.fragment is swapped out rather than
		// stacked.
		fragmentTransaction.replace(R.id.fragment, af, "fragmentTag");
		fragmentTransaction.commit();

		af.refresh();
	}
}
