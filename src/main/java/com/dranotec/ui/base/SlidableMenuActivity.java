/*
 * Sets up a sliding side menu for subclass activities. onCreate styles the menu and enables
 * full-screen swiping only when slidable() returns true. It then puts the fragment returned by
 * onPostSlidingMenu into the menu frame, and opening the menu calls that fragment's onMenuOpen.
 */
package com.dranotec.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidableMenuActivity extends MySlidableMenuActivity {

    protected void onHomeClicked() {
        getSlidingMenu().showMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.menu_frame);

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
        sm.setShadowDrawable(R.drawable.menu_shadow);
        sm.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        sm.setFadeDegree(0.1f);
        sm.setTouchModeAbove(slidable() ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // mMenuFragment must be set here, before the opened listener below can use it.
        mMenuFragment = onPostSlidingMenu();
        transaction.replace(R.id.menu_frame, mMenuFragment);
        transaction.commit();

        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            public void onOpened() {
                mMenuFragment.onMenuOpen();
            }
        });
    }
    protected BaseMenuFragment mMenuFragment;
    /**
     * Runs after the offset set above, so this default replaces it with the
     * zero_sliding_menu_offset dimension; a subclass that returns a real menu overrides this
     * method.
     */
    protected BaseMenuFragment onPostSlidingMenu() {
        getSlidingMenu().setBehindOffsetRes(R.dimen.zero_sliding_menu_offset);
        return new EmptyMenuFragment();
    }

    protected boolean slidable() {
        return true;
    }

    public class EmptyMenuFragment extends BaseMenuFragment {
        @Override
        public void onMenuOpen() {
            // Opening the default empty menu closes the whole activity instead of showing
            // anything.
            finish();
        }
    }
}
