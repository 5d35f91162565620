/*
 * Reuses the search action bar from SearchFragment, but turns its icon into a back arrow that
 * closes the hosting activity when tapped.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;

class BackableSearchFragment extends SearchFragment{
	 
	@Override
	public void setActionBar(Activity activity) {
		// This must run first, because the parent installs the custom action bar view whose icon
		// is looked up below.
		super.setActionBar(activity);
		
		final BaseActivity ba= (BaseActivity) activity;
		ActionBar actionBar = ba.getSupportActionBar();
		View view  = actionBar.getCustomView();
		ImageView icon  = (ImageView)view.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.back);
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ba.finish();
			}
		});
	}
}
