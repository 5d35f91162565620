/*
 * Shows a grid of selected entities filtered by a category, which is chosen from a spinner in the
 * action bar. The category is saved to preferences, so the next launch starts on it. On destroy,
 * the id of the first visible entity is saved. The next time the grid finishes building, the view
 * scrolls back to that entity once.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.Entity.Selection;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.utils.PreferManager;
import com.dranotec.utils.Utility;

import java.util.Iterator;
import java.util.Observer;

class SelectionFragment extends BaseListFragment implements Observer, AdapterView.OnItemSelectedListener {

	private static final String CURRENT_SAVED_ENTITY_ID = "CURRENT_SAVED_INDEX";
	private static final String CURRENT_SAVED_SPINNER_INDEX = "CURRENT_SAVED_SPINNER_INDEX";
	String[] mCategoryArray;
	
	private Selection mSelection = (Selection) mModel;
	
	public SelectionFragment(BaseActivity act) {
		// The starting category is the saved spinner index, or 0 the first time.
		super(EntityCenter.instance().getSelection(PreferManager.instance().getIntFromPrefs(act, CURRENT_SAVED_SPINNER_INDEX, 0)),
				R.layout.selection);
	}

	@Override
	public void setActionBar(Activity activity) {
		// This holds the labels used as analytics event values in setCategory.
		mCategoryArray=activity.getResources().getStringArray(R.array.category_array);
		BaseActivity ba = (BaseActivity) activity;
		Utility.Widget.adapterSpinnerForAcitity(activity, ba.getSupportActionBar(), R.array.category_array, this, mSelection.getCategoryID());
	}

	@Override
	protected ItemResouce setItemResource() {
		return new ItemResouce(R.layout.selection_entity);
	}

	public void setCategory(int categoryId) {
		
		// Picking the current category again does nothing, so the spinner's first callback at
		// setup does not trigger an extra refresh.
		if (mSelection.getCategoryID() != categoryId) {
			mSelection.changeCategoryID(categoryId);
			refresh();
			
			// categoryId is the spinner position, so it indexes the same array the spinner was
			// built from.
			GoogleAnalytic.instance().onEvent("选择精选的分类", mCategoryArray[categoryId]);
			
			PreferManager.instance().setIntToPrefs(getActivity(), CURRENT_SAVED_SPINNER_INDEX, categoryId);
		}
	}
	
	@Override
	public void onAdapterViewFinish(View rootView) {
		super.onAdapterViewFinish(rootView);
		resetScrollIndex();
	}

	// Scrolls back to the entity saved in onDestroy, then clears the saved id
	private void resetScrollIndex() {
		Context context = getActivity();
		long savedEntityId = PreferManager.instance().getLongFromPrefs(context, CURRENT_SAVED_ENTITY_ID, -1);
		if (savedEntityId != -1) {
			// The id is reset to -1 at once, so the scroll is restored only once per saved
			// position.
			PreferManager.instance().setLongToPrefs(context, CURRENT_SAVED_ENTITY_ID, -1);
		} else 
			return;
		
		final int scroll = getEntityIndexById(savedEntityId);
	    // posting waits until the grid has laid out the new data before it scrolls.
	    mGridView.post(new Runnable() {
	        public void run() {
	        	mGridView.setSelection(scroll);
	        }
	    });
	}
	
	/**
	 * Searches linearly through the selection. When the id is not found, it returns 0, the first
	 * item. For example, ids [7, 9, 4] with id 4 gives 2, and id 5 gives 0.
	 */
	public int getEntityIndexById(long id) {
		Iterator<Entity> iterator = mSelection.iterator();
		int res = 0;
		while(iterator.hasNext()) {
			Entity entity = iterator.next();
			if (id == entity.getId()) {
				return res;
			}
			res++;
		}
		return 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This saves the entity at the top of the visible grid. resetScrollIndex later restores
		// it.
		int index = mGridView.getFirstVisiblePosition();
		Entity currentFirstEntity = mSelection.getEntity(index);
		if (currentFirstEntity != null) {
			PreferManager.instance().setLongToPrefs(getActivity(), CURRENT_SAVED_ENTITY_ID, currentFirstEntity.getId());
		}
	}

	@Override
	protected void analyticEntityClick() {
		Utility.Information.setPreview(String.format("SELECTION"));
		super.analyticEntityClick();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		setCategory(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// If nothing is selected, the view falls back to category 0.
		setCategory(0);
	}
}
