/*
 * Hosts the search-results screen: it reads the keyword from the launching intent and puts a
 * results fragment for that keyword into the container layout.
 */
package com.dranotec.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.dranotec.models.User.User;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

public class SearchResultActivity extends BaseActivity {
	
	public static final String DATA_KEYWORD = "keyword";
	private String keyword;
	private User user;
	
	private static final String MESSAGE_GETTED_USER = "UserActivity get user %s";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle data = getIntent().getExtras();
        // Without extras, keyword stays null and the fragment is built with a null keyword.
        if (data != null) {
        	keyword = data.getString(DATA_KEYWORD);
        	Utility.Assert(keyword != null);
        }
        LOG.i("dranotec.ui", String.format(MESSAGE_GETTED_USER, user));

        setContentView(R.layout.activity_fragment_container);
        

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftc = fm.beginTransaction();

       
        BaseFragment af = new SearchResuletFragment(keyword);
        ftc.replace(R.id.fragment, af, "fragmentTag");
        ftc.commit();

        // This is called on the new instance straight after commit. Its action bar title needs
        // only the keyword held in the fragment's model, so it does not wait for the transaction.
        af.setActionBar(this);
    }

    
}
