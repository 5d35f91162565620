/*
 * Shows popular entities in a two-column grid that can switch between a daily and a weekly group.
 * A two-tab control, built once the view is ready, calls setPopularType when a tab is selected.
 * That method sets the Popular model's group, sends an analytics event labelled from the
 * popular_array resource that setActionBar loads, and refreshes. The model starts in the daily
 * group, and the first tab is selected at start.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dranotec.R;
import com.dranotec.analytics.GoogleAnalytic;
import com.dranotec.models.Entity.Popular;
import com.dranotec.ui.widget.GKTabContain;
import com.dranotec.utils.DisplayManager;
import com.dranotec.utils.Utility;

import java.util.Observer;

class PopularFragment extends BaseListFragment implements
		Observer {
	GKTabContain mTab; 
	String [] mCategoryArray;
	/**
	 * Starts at -1 so that the first selection, tab 0, counts as a change and loads the grid.
	 */
	private int mIndex = -1;
	Popular mPopular;
	public PopularFragment() {
		super(new Popular("daily"), R.layout.popular);
		mPopular = (Popular) mModel;
	}

	@Override
	public void onAdapterViewFinish(View root) {
		super.onAdapterViewFinish(root);
		
		int[] ids = new int[]{
			R.id.hot_tab_daily, R.id.hot_tab_week
		};
		String[] titles = new String[] {
			String.format(getResources().getString(R.string.hot_tab_tltle_daily)),
			String.format(getResources().getString(R.string.hot_tab_tltle_week))
		};
		mTab = new GKTabContain(ids, root, titles, 0, new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setPopularType(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		mTab.setIndex(0);
	}

	
    
	@Override
	protected void analyticEntityClick() {
		// Labels the click POPULAR_DAY or POPULAR_WEEK from the model's group, or just POPULAR_
		// for any other group.
		Utility.Information.setPreview(String.format("POPULAR_%s", 
				"daily".equals(mPopular.getGroup()) ? "DAY" : 
					"weekly".equals(mPopular.getGroup()) ? "WEEK" : ""));
		super.analyticEntityClick();
	}

	@Override
	public void setActionBar(Activity activity) {
		mCategoryArray = activity.getResources().getStringArray(R.array.popular_array);
	}

	@Override
	protected ItemResouce setItemResource() {
		Activity content = getActivity();
		// Two columns share the width left after 5 dp of padding on each side and a 10 dp gap. The
		// height gives the area inside the spacing a 5:6 ratio, then adds the 10 dp of spacing
		// back. On a 1080 px display where dip2px gives 15 and 30, the width is (1080 - 30 - 30) /
		// 2 = 510 and the height is (510 - 30) * 6 / 5 + 30 = 606.
		float spacing = Utility.Densitys.dip2px(content, 5) * 2;
		float width = (DisplayManager.instance().getDisplayWidth() - Utility.Densitys.dip2px(content, 5) * 2 - Utility.Densitys.dip2px(content, 10))/2;
		float height = (width - spacing) * 6 / 5 + spacing;
		return new ItemResouce(R.layout.popular_entity, (int)width, (int)height);
	}


	
    private void setPopularType(int index){
    	// Selecting the current tab again is ignored, so no extra event or reload happens. The
    	// index also reads mCategoryArray, so setActionBar must have run first.
    	if(mIndex !=  index){
	    	mIndex = index;
	        GoogleAnalytic.instance().onEvent("选择热门的分类(日热门 周热门)", mCategoryArray[index]);
	        Popular model  = (Popular)mModel;
	        switch(index){
	        case 0:
	        {
                model.setGroup("daily");
                break;
	        }
	        case 1:
	        {
                model.setGroup("weekly");
                break;
	        }
	        }
        	refresh();
    	}
    }



}
