/*
 * Attaches a sliding side menu to each activity and hands that menu's events to a menu fragment.
 * onCreate styles the menu, installs the fragment returned by onPostSlidingMenu into the menu
 * frame, and calls that fragment's onMenuOpen each time the menu opens. By default the menu holds
 * an EmptyMenuFragment, so opening the menu runs onSlidingCloseActivity and finishes the activity.
 * Subclasses change this by overriding onPostSlidingMenu, slidable and onSlidingCloseActivity.
 */
package com.dranotec.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dranotec.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BaseActivity extends MySlidableMenuActivity {
public class EmptyMenuFragment extends BaseMenuFragment {
		
		@Override
		public void onMenuOpen() {
			onSlidingCloseActivity();
			finish();
		}
	}
	
	protected void onHomeClicked(){
		getSlidingMenu().showMenu();
	}
	
	protected void onSlidingCloseActivity(){
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);

		setBehindContentView(R.layout.menu_frame);

		SlidingMenu sm = getSlidingMenu();

		sm.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		sm.setShadowDrawable(R.drawable.menu_shadow);
		sm.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		sm.setFadeDegree(0.1f);
		// When slidable returns false, the menu cannot be opened by touch, though onHomeClicked
		// can still open it.
		sm.setTouchModeAbove(slidable() ? SlidingMenu.TOUCHMODE_FULLSCREEN
				: SlidingMenu.TOUCHMODE_NONE);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// Called after the default offset is set, so the default version's
		// zero_sliding_menu_offset replaces sliding_menu_offset. The field is also set before the
		// opened listener below can run.
		mMenuFragment = onPostSlidingMenu();
		t.replace(R.id.menu_frame, mMenuFragment);
		t.commit();

		// 设置Sliding Menu Agents
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				mMenuFragment.onMenuOpen();
			}
		});
	}
	protected BaseMenuFragment onPostSlidingMenu(){
		getSlidingMenu()
		.setBehindOffsetRes(
				R.dimen.zero_sliding_menu_offset);
		return new EmptyMenuFragment();
	};
	

	protected boolean slidable() {
		return true;
	}

	protected BaseMenuFragment mMenuFragment;
}
