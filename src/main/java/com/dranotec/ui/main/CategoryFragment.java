/*
 * Shows the categories of one CategoryGroup as two static sections, hot and normal, both filled in
 * onAdapterViewBegin through CategoryGroup.adapterItem. The page supplies no list adapter, and its
 * refresh and load-more hooks do nothing.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.models.BaseRefreshEntity;
import com.dranotec.models.Category.CategoryGroup;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseRefreshFragment;

class CategoryFragment extends BaseRefreshFragment{
    
    private CategoryGroup mCategoryGroup;
    
    public CategoryFragment(BaseRefreshEntity model) {
        super(model, R.layout.category_detail);
        mCategoryGroup = (CategoryGroup) model;
    }

    @Override
    public void setActionBar(Activity activity) {
        BaseActivity ba = (BaseActivity) activity;
        ActionBar actionbar = ba.getSupportActionBar();
        actionbar.setTitle(String.format("%s", mCategoryGroup.getTitle()));
    }
    
    @Override
    public void onAdapterViewBegin(View view) {
        super.onAdapterViewBegin(view);
        
        // 热门分类
        LinearLayout content_hot = (LinearLayout) view.findViewById(R.id.content_hot);
        BaseActivity activity = (BaseActivity) getActivity();
        // Both sections get the group's full category list; the fourth argument, true here and
        // false below, is the only difference between the hot and normal calls.
        CategoryGroup.adapterItem(mCategoryGroup, activity, content_hot, true, true, mCategoryGroup.getCategory());
        
        // 普通分类
        LinearLayout content_normal = (LinearLayout) view.findViewById(R.id.content_normal);
        CategoryGroup.adapterItem(mCategoryGroup, activity, content_normal, true, false, mCategoryGroup.getCategory());
    }

    @Override
    protected void onRefresh(BaseRefreshEntity model) {
        
    }

    @Override
    protected void onLoadmore(BaseRefreshEntity model) {
        
    }

    @Override
    protected BaseAdapter setGridAdapter() {
        // No grid adapter is supplied, because the content is built directly into the two layouts.
        return null;
    }
    
}
