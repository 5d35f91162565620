/*
 * Lists the items of one category in three tabs (entity, note and liked items), backed by a
 * CategoryDetailList model whose type, sort and offset drive each refresh. The constructor fires a
 * stats request whose counts go into the model, and update rebuilds the tab titles from them.
 * Switching tabs or choosing a sort order resets the offset to zero, cancels the current request
 * and refreshes. A tab switch also swaps the item layout and flags the grid so onNotifyBegin
 * rebinds the adapter instead of notifying as usual.
 */
package com.dranotec.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dranotec.R;
import com.dranotec.api.GKHttpInterface;
import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Entity.CategoryDetailList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.widget.GKPopupWindow;
import com.dranotec.ui.widget.GKTabContain;
import com.dranotec.utils.Utility;

import java.util.HashMap;
import java.util.Observable;

public class CategoryDetailFragment extends BaseListFragment{
    
    /**
     * Same object as mModel, cast once so the category-specific setters and counts are reachable.
     */
    CategoryDetailList mCategoryDetailList;
    GKTabContain mTab;
    View mTabLayout;
    String mTitle;
    /**
     * Layout of the sort popup; setCurrentTab switches it to the note variant while the note tab
     * is shown and back to this one otherwise.
     */
    private int mSortDialogResouce = R.layout.pop_window_sort_category_entity;
    
    public CategoryDetailFragment(final long cid, final String title) {
        // The list starts on the entity type, which matches tab 0.
        super(new CategoryDetailList().setCategoryId(cid).setType("entity"), R.layout.category_entity);
        mTitle = title;
        mCategoryDetailList = (CategoryDetailList) mModel;
        
        // Counts arrive asynchronously; a null or empty response leaves the model unchanged, so
        // the tabs keep the zero counts set in onAdapterViewFinish.
        GKHttpInterface.getCatagoryStat(cid, new GKJsonResponseHandler() {
            
            @Override
            public void onResponse(int code, Object map, Throwable error) {
                HashMap<String, Object> stat = (HashMap<String, Object>) map;
                if(stat != null && !stat.isEmpty()) {
                    mCategoryDetailList.updateStatic((Integer)stat.get("entity_count"), (Integer)stat.get("entity_note_count"), (Integer)stat.get("like_count"));
                }
            }
        });
    }

    @Override
    public void setActionBar(Activity activity) {
        BaseActivity ba = (BaseActivity) activity;
        // Formatting through %s turns a null title into the text null instead of handing null to
        // the action bar.
        ba.getSupportActionBar().setTitle(String.format("%s", mTitle));
    }
    
    @Override
    public void onAdapterViewFinish(View view) {
        super.onAdapterViewFinish(view);
        
        // 初始化头
        int[] res = {R.id.category_entity_tab_entity, R.id.category_entity_tab_note, R.id.category_entity_tab_like};
        // Every title starts with a count of 0 until update rewrites them from the model's counts.
        String[] titles = {String.format(getResources().getString(R.string.category_entity_tab_title_entity), 0), 
                String.format(getResources().getString(R.string.category_entity_tab_title_note), 0),
                String.format(getResources().getString(R.string.category_entity_tab_title_like), 0)
        };
        // Tab positions 0, 1 and 2 map onto the model types in setCurrentTab.
        mTab = new GKTabContain(res, view, titles, 0, new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                setCurrentTab(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mTab.setIndex(0);
        
        // Kept as the anchor under which the sort popup drops down.
        mTabLayout = view.findViewById(R.id.tab_layout);
    }
    
    @Override
    protected void analyticEntityClick() {
        String s = "";
        // Maps the model type to a tracking label; for category 12 on the note tab the preview key
        // becomes CATEGORY_12_NOTE.
        s = "entity".equals(mCategoryDetailList.getType()) ? "ENTITY" : s;
        s = "note".equals(mCategoryDetailList.getType()) ? "NOTE" : s;
        s = "userlike".equals(mCategoryDetailList.getType()) ? "LIKE" : s;        
        Utility.Information.setPreview(String.format("CATEGORY_%s_%s", mCategoryDetailList.getCategoryId(), s));

        super.analyticEntityClick();
    }

    private void showSortCategoryDialog() {
        int[] items = {R.id.with_price_up, R.id.with_price_down, R.id.with_like, R.id.with_poke, R.id.with_date};
        // The note and entity popup layouts are shown with this same id list, and a click is
        // routed by the clicked view's id.
        GKPopupWindow.showAsDropDown(mBaseActivity, mSortDialogResouce, mTabLayout, items, true, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.with_price_up:
                    // Price ascending is the price key with reverse false, and descending is the
                    // same key with reverse true; like, date and poke all use reverse false.
                    changeSort("price", false);
                    break;
                case R.id.with_price_down:
                    changeSort("price", true);
                    break;
                case R.id.with_like:
                    changeSort("like", false);
                    break;
                case R.id.with_date:
                    changeSort("date", false);
                    break;
                case R.id.with_poke:
                    changeSort("poke", false);
                    break;
                default:
                    break;
                }
            }

        });
    }
    
    private void changeSort(String type, boolean reverse) {
        // Offset goes back to 0 so the refresh loads from the first page under the new order, and
        // the current request is cancelled before refresh starts one for that order.
        mCategoryDetailList.setSort(type).setReverse(reverse).setOffset(0);
        mCategoryDetailList.cancelCurrentRequest();
        refresh();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        
        // Only notifications whose map carries entity_count rewrite the titles; other
        // notifications are handled by the base class alone.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) data;
        if(hashMap.containsKey("entity_count")) {
            String[] titles = {String.format(getResources().getString(R.string.category_entity_tab_title_entity), mCategoryDetailList.getEntityCount()), 
                    String.format(getResources().getString(R.string.category_entity_tab_title_note), mCategoryDetailList.getNoteCount()),
                    String.format(getResources().getString(R.string.category_entity_tab_title_like), mCategoryDetailList.getLikeCount())
            };
            mTab.updateTitle(titles);
        }
    }
    
    @Override
    protected ItemResouce setItemResource() {
        return new ItemResouce(R.layout.list_entity_new_item);
    }



    /**
     * Index 0 gives entity, 1 gives note and 2 gives userlike; any other index also falls back to
     * entity.
     */
    private void setCurrentTab(int index) {
        // entity note like
        String type = "entity";
        if(index==1) {
            type = "note";
        } 
        else if(index==2) {
            type = "userlike";
        }
        
        if(index == 1) {
            mSortDialogResouce = R.layout.pop_window_sort_category_note;
        }
        else {
            mSortDialogResouce = R.layout.pop_window_sort_category_entity;
        }
        
        // Liked items need an account, so when the user is signed out nothing is reloaded until
        // sign-in finishes.
        if (type.equals("userlike") && !Account.Instance().isSignedIn()) {

            // 未登录 必须登录
            final int currentIndex = index;
            Account.Instance().requireSignIn("登录以继续", new Account.SignInResponse(){
                
                @Override
                public void onSuccess(Account account) {
                    super.onSuccess(account);
                    setCurrentTab(currentIndex);
                }
                
                @Override
                public void onCancel(Account account) {
                    super.onCancel(account);
                    // A cancelled sign-in moves the tab selector back to the first tab.
                    mTab.setIndex(0);
                }
            });
        } else {
            mCategoryDetailList.setType(type).setOffset(0);
            BaseListAdapter adapter = (BaseListAdapter) mGridAdapter;
            
            // Notes use their own item layout, while the entity and liked tabs both use the layout
            // that setItemResource returns.
            if ("note".equals(type)) {
               adapter.setGridResource(new ItemResouce(R.layout.event_item_posted_note_));
            }else {
                adapter.setGridResource(new ItemResouce(R.layout.list_entity_new_item));
            }
            
            // The tag records that the item layout changed, and onNotifyBegin checks it on the
            // next data notification.
            mGridView.setTag(new Boolean(true));
            mCategoryDetailList.cancelCurrentRequest();
            refresh();
        }
        
    }
    
    @Override
    protected void onNotifyBegin(int orignalCount, int newCount) {
        BaseListAdapter adapter = (BaseListAdapter) mGridAdapter;
        // When the tag is true, the adapter is detached and reattached, which makes the list view
        // drop views recycled from the old item layout. The tag is then reset so later pages
        // notify through the base class.
        boolean needReset = (Boolean) mGridView.getTag();
        if (!needReset) {
            super.onNotifyBegin(orignalCount, newCount);
        }else {
            if (mGridView instanceof GridView){
                ((GridView) mGridView).setAdapter(null);
                ((GridView) mGridView).setAdapter(adapter);
            }else{
                ((ListView) mGridView).setAdapter(null);
                ((ListView) mGridView).setAdapter(adapter);
            }
            
            mGridView.setTag(new Boolean(false));
        }
    }
    
    // 设置菜单
    @Override
    public int[] setMenuAction() {
        int[] all = {R.menu.action_sort_category};
        return all;
    }
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Returns true only for the sort action, whatever the base class reported.
        super.onOptionsItemSelected(item);
        boolean flag = false;
        switch (item.getItemId()) {
        case R.id.action_sort_category:
            showSortCategoryDialog();
            flag = true;
            break;
        
        default:
            break;
        }
        return flag;
    }
    
}
