/*
 * Shows paged results for one keyword in a list, with two tabs: all results and liked-only
 * results. Switching tabs flips the search model's me-only flag and refreshes. The liked tab first
 * asks for sign-in when needed. When the model reports a refresh or load-more count, both tab
 * titles are rewritten with the totals.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Entity.Search;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKTabContain;
import com.dranotec.utils.Utility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class SearchResuletFragment extends BaseListFragment implements Observer {

	GKTabContain mTab;
	
	/**
	 * The cast reads mModel after the superclass constructor has stored the Search built below.
	 */
	Search mSearch=(Search)mModel;
	public SearchResuletFragment(String key) {
		super(new Search(key,30,0), R.layout.search_result_grid);
	}
	
	@Override
	public void setActionBar(Activity activity) {
		BaseActivity ba = (BaseActivity) activity;
		ActionBar actionBar = ba.getSupportActionBar();
		actionBar.setTitle(String.format("搜索 「%s」",mSearch.getKeyword()));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ItemResouce setItemResource() {
		return new ItemResouce(R.layout.list_entity_new_item);
	}
	
	@Override
	protected void analyticEntityClick() {
		super.analyticEntityClick();
		Utility.Information.setPreview(String.format("SEARCH_%s",mSearch.getKeyword()));
	}
	
	@Override
	public void onAdapterViewBegin(View rootView) {
		super.onAdapterViewBegin(rootView);
		int[] res=new int[]{R.id.search_all_panel,R.id.search_liked_panel};
		
		// Both titles start with a count of 0, until update() has fresh totals.
		String[] titles=new String[]{String.format(getResources().getString(R.string.search_all_tab_title),0),String.format(getResources().getString(R.string.search_liked_tab_title),0)};

		mTab=new GKTabContain(res, rootView,titles , 0, new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view,
							int position, long id) {
						setCurrentTab(position);
					}

					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {
					}

				});
		// Selecting tab 0 here runs the first search in all-results mode.
		mTab.setIndex(0);
	}
	
	/**
	 * Tab 0 clears the me-only filter, and tab 1 sets it. Any other position refreshes without
	 * changing the filter.
	 */
	private void setCurrentTab(int position){
		
		switch (position) {
		case 0:
			mSearch.setMeOnly(false);
			break;
		case 1:
			if(Account.Instance().isSignedIn()){
				mSearch.setMeOnly(true);
			}
			else{
				// Liked-only results need a signed-in account; fall back to the first tab if sign-in is cancelled
				Account.Instance().requireSignIn("登录以继续", new Account.SignInResponse() {
					@Override
					public void onSuccess(Account account) {
						super.onSuccess(account);
						// This retries tab 1, which now takes the signed-in branch and refreshes.
						setCurrentTab(1);
					}
					@Override
					public void onCancel(Account account) {
						super.onCancel(account);
						mTab.setIndex(0);
					}
				});
				// Returning skips refresh() while sign-in is pending. The callbacks above decide
				// what happens next.
				return ;
			}
			break;
		default:
			break;
		}
		refresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hash=(HashMap<String, Object>)data;
		// Titles change only on count updates, so other notifications leave the tab labels alone.
		if(hash.containsKey(BaseRefreshEntity.KEY_REFRESH_COUNT)||hash.containsKey(BaseRefreshEntity.KEY_LOADMORE_COUNT)){
			int countAll=mSearch.getCountAll();
			int countMine=mSearch.getCountMine();
			
			String[] titles=new String[]{String.format(mBaseActivity.getResources().getString(R.string.search_all_tab_title),countAll),String.format(mBaseActivity.getResources().getString(R.string.search_liked_tab_title),countMine)};
			mTab.updateTitle(titles);
		}
		
	}

	@Override
	public int[] setMenuAction() {
		int[] all={R.menu.action_refresh};
		return all;
	}

}
