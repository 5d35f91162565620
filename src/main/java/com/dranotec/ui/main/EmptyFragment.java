/*
 * Fragment with no content of its own; it only applies the empty action bar style to its activity,
 * passing null as the title.
 */
package com.dranotec.ui.main;

import android.app.Activity;

import com.dranotec.ui.base.BaseActivity;
import com.dranotec.ui.base.BaseFragment;
import com.dranotec.utils.Utility;

public class EmptyFragment extends BaseFragment {

    public void setActionBar(Activity activity) {
        BaseActivity ba = (BaseActivity)activity;
        Utility.Widget.adapterEmptyActionBar(ba, ba.getSupportActionBar(), null);
    }
}
