/*
 * Pager adapter that serves a fixed array of BaseFragment pages supplied by the caller; the page
 * count is the array length.
 */
package com.dranotec.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dranotec.ui.base.BaseFragment;

class AppSectionsPagerAdapter extends FragmentPagerAdapter{
	
	private final BaseFragment[] _fragments;

    public AppSectionsPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        _fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time; position must be below the array length.
        return _fragments[position];
    }

    @Override
    public int getCount() {
        return _fragments.length;
    }
    
    public int getPageTabResource(int position){
    	// The position itself is returned as the tab resource value.
    	return position;
    }
    
    @Override
	public int getItemPosition(Object object) {
    	// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
    	// pages are rebuilt instead of kept.
    	return POSITION_NONE;
	}
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// The base class reuses a fragment already attached for this position or else calls
    	// getItem; the cast assumes every page is a BaseFragment.
    	BaseFragment fragment = (BaseFragment)super.instantiateItem(container, position);
    	return fragment;
    }
}
