/*
 * Lists the entities a user filed under one tag, reusing BaseListFragment with a TagEntityList
 * built from the user id and the tag.
 */
package com.dranotec.ui.user;

import android.app.Activity;
import android.view.View;

import com.dranotec.R;
import com.dranotec.models.User.TagEntityList;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.main.BaseListFragment;
import com.dranotec.ui.main.ItemResouce;
import com.dranotec.utils.Utility;

import java.util.Observer;

class UserTagEntityFragment extends BaseListFragment implements Observer {
    String mTag;

    String[] mCategoryArray;

    public  UserTagEntityFragment(long user_id, String tag) {
        super(new TagEntityList(user_id, tag), R.layout.feed);
        mTag = tag;
    }

    @Override
    public void setActionBar(Activity activity) {
        BaseActivity a = (BaseActivity) activity;
        // The host must be a BaseActivity; a tag of "travel" gives the title "标签 #travel".
        a.getSupportActionBar().setTitle(String.format("标签 #%s",mTag));
    }
    @Override
    public void onAdapterViewBegin(View view) {
        super.onAdapterViewBegin(view);
        // Hides the feed layout's tab view after the base setup has run.
        view.findViewById(R.id.tab).setVisibility(View.GONE);
    }

    @Override
    protected ItemResouce setItemResource() {
        return new ItemResouce(R.layout.list_entity_new_item);
    }

    @Override
    protected void analyticEntityClick() {
        // The preview label, for example TAG_travel for the tag travel, is set before the base
        // analytics call runs.
        Utility.Information.setPreview(String.format("TAG_%s",mTag));
        super.analyticEntityClick();
    }

    @Override
    public int[] setMenuAction() {
        // An empty array, so this screen offers no menu actions.
        return new int[0];

    }


}
