/*
 * Stand-in for SlidingMenu's CustomViewAbove (com.jeremyfeinstein.slidingmenu.lib), which no
 * registry serves. It holds the content and turns a horizontal drag on it into sliding the menu
 * open or closed; subclasses (the app's MyViewAbove) decide which touches reach this.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartX;
    private boolean mDragging;

    public CustomViewAbove(Context context) {
        this(context, null);
    }

    public CustomViewAbove(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private SlidingMenu getMenu() {
        return (SlidingMenu) getParent();
    }

    private void onDown(MotionEvent ev) {
        // Raw coordinates, because this view itself moves while dragged.
        mDownX = ev.getRawX();
        mDownY = ev.getRawY();
        mStartX = getTranslationX();
        mDragging = false;
    }

    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging) {
            SlidingMenu menu = getMenu();
            float dx = ev.getRawX() - mDownX;
            float dy = ev.getRawY() - mDownY;
            // A closed menu opens only by a rightward swipe, and only in TOUCHMODE_FULLSCREEN.
            boolean allowed = menu.isMenuShowing() || (menu.mTouchMode == SlidingMenu.TOUCHMODE_FULLSCREEN && dx > 0);
            mDragging = allowed && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // While the menu is open, a touch on the content only closes it.
                return getMenu().isMenuShowing();
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        SlidingMenu menu = getMenu();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return menu.isMenuShowing() || menu.mTouchMode == SlidingMenu.TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float x = mStartX + ev.getRawX() - mDownX;
                    menu.scrollAbove(Math.max(0, Math.min(menu.getMenuWidth(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && getTranslationX() > menu.getMenuWidth() / 2f) {
                    menu.showMenu();
                } else if (mDragging || menu.isMenuShowing()) {
                    menu.showContent();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
