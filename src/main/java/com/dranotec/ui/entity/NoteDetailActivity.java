/*
 * Opens the detail screen of one note: it reads the note id from the intent extras (-1 when there
 * are no extras), hosts a NoteDetailFragment in the container layout, and starts the fragment's
 * refresh directly after committing the transaction.
 */
package com.dranotec.ui.entity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;

public class NoteDetailActivity extends BaseActivity {
    public static final String DATA_NOTE_ID = "data_note_id";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // When extras exist but lack the key, Bundle.getLong returns 0 rather than -1.
        long nid = -1;
        if (bundle != null) {
            nid = bundle.getLong(DATA_NOTE_ID);
        }
        setContentView(R.layout.activity_fragment_container);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        BaseFragment mBaseFragment = new NoteDetailFragment(nid);
        mFragmentTransaction.replace(R.id.fragment, mBaseFragment, "fragmentTag");
        mFragmentTransaction.commit();

        mBaseFragment.refresh();
    }
}
