package com.dranotec.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes: MainActivity changes pages only through setCurrentItem, after its
 * sign-in check, and horizontal swipes are left to the sliding menu.
 */
public class GKViewPager extends ViewPager {

    public GKViewPager(Context context) {
        super(context);
    }

    public GKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
