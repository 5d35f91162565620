/*
 * Shows the search screen: a search box in the action bar and a grid of category groups taken from
 * a shared list. Typing a query and pressing Enter or the submit label hands the text to the
 * activity to open results. Tapping a grid cell opens that category's detail. The grid draws
 * straight from the shared list, which is loaded only when it is still empty.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Category.CategoryGroup;
import com.dranotec.models.Category.CategoryGroupCenter;
import com.dranotec.models.Category.CategoryGroupList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;
import com.dranotec.utils.Utility;

public class SearchFragment extends BaseRefreshFragment{
	protected BaseActivity mBaseActivity;
	protected EditText mSearchView;
	protected TextView mSubmit;
	
	/**
	 * Field initializers run after the superclass constructor returns, so this cast reads mModel
	 * as that constructor left it.
	 */
	protected final CategoryGroupList mCategoryGroupList=(CategoryGroupList) mModel;
	public SearchFragment() {
		super(CategoryGroupCenter.instance().getCategoryGroupList(),R.layout.search_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.Assert(getActivity()!=null);
		mBaseActivity=(BaseActivity)getActivity();
	}
	

	/**
	 * Empty input is ignored. Otherwise the query is handed to the activity and the box is
	 * cleared. This relies on setActionBar having already assigned mSearchView.
	 */
	public void submitSearch(String text) {
		if(!Utility.Strings.isEmptyString(text)){
			mBaseActivity.openSearch(text);
			mSearchView.setText("");
		}
	}
	
	@Override
	public void onAdapterViewFinish(View rootView) {
		super.onAdapterViewFinish(rootView);
		// This fetches only when the shared list is empty, so a list another screen already filled
		// is reused and not requested again.
		if (mCategoryGroupList.count() == 0) {
			mCategoryGroupList.refresh(null);
		}
	}
	 
	@Override
	public void setActionBar(Activity activity) {
		 
		BaseActivity ba = (BaseActivity) activity;
		ActionBar actionbar = ba.getSupportActionBar();
		Utility.Widget.adapterCustomActionBar(ba, actionbar, ba.getResources().getText(R.string.activity_label_search),true);
		
		View view  = actionbar.getCustomView();
		// Both widgets come from the custom view that adapterCustomActionBar installed just above,
		// so that call must come first.
		mSearchView  = (EditText)view.findViewById(R.id.search);
		mSubmit  = (TextView)view.findViewById(R.id.submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitSearch( mSearchView.getText().toString() );
			}
		});
		
		mSearchView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER)
				{
					submitSearch(mSearchView.getText().toString()) ;
				}
				// onKey fires on both key down and key up for Enter. The first call clears the
				// box, so the second sees empty text and submitSearch drops it. Returning false
				// leaves the event unconsumed.
				return false;
			}
		});
	}
		
	@Override
	protected BaseAdapter setGridAdapter() {
		return new TagAdapter();
	}
	
	/**
	 * Adapter with one cell per category group, read live from mCategoryGroupList.
	 */
	class TagAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCategoryGroupList.count();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryGroupList.getEntity(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root=null;
			// A recycled cell is reused as is. Every field is rewritten below, so no old content
			// is left over.
			if(convertView!=null)
				root=convertView;
			else {
				root = View.inflate(mBaseActivity, R.layout.search_hot_tag_item, null);
			}
			
			final CategoryGroup cg=mCategoryGroupList.getEntity(position);
			ViewGroup panel=(ViewGroup)root.findViewById(R.id.panel);
			cg.adapterItem( mBaseActivity,panel);
			
			TextView text=(TextView)root.findViewById(R.id.tag_title);
			ViewGroup tag=(ViewGroup)root.findViewById(R.id.tag);
			String word=cg.getTitle();
			text.setText(word);
			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mBaseActivity.openCategoryDetail(cg.getId());
				}
			});
			return root;
		}
		
	}

	@Override
	public void onRefresh(BaseRefreshEntity entity) {
		// The whole list is reloaded, and the entity argument is not used.
		mModel.refresh(null);
	}

	@Override
	public void onLoadmore(BaseRefreshEntity entity) {
		
	}

	@Override
	public int[] setMenuAction() {
		// An empty array gives this screen no menu actions.
		int[] all={};
		return all;
	}

}
