/*
 * Chooses whether this sliding layer intercepts a touch, based on views found by id on every
 * event. If the home list exists and the touch lies inside its no-intercept rectangle, the touch
 * goes to the children. If the banner pager is on its first page, interception is left to the base
 * class regardless of the rectangle.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.R;

/**
 * 首页的优先滑动界面
 */
public class MyViewAbove extends CustomViewAbove {

	public MyViewAbove(Context context) {
		super(context);
	}

	public MyViewAbove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The refreshable view is cast to MyListView so its isInRect test can be reused.
		PullToRefreshAdapterViewBase mListReresh = (PullToRefreshAdapterViewBase) findViewById(R.id.home_listview);
		MyListView mMyListView = mListReresh == null ? null : ((MyListView) mListReresh
				.getRefreshableView());
		ViewPager mViewPager = (ViewPager) findViewById(R.id.home_banner);
		boolean isNeedIntercept = false;
		if (mMyListView == null) {
			isNeedIntercept = true;
		} else {
			if (!mMyListView.isInRect(ev)) {
				isNeedIntercept = true;
			}
		}
		// For example, a touch inside the rectangle returns false when the pager is on item 1, but
		// on item 0 the base class decides.
		if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
			isNeedIntercept = true;
		}
		return isNeedIntercept ? super.onInterceptTouchEvent(ev) : false;
	}

}
