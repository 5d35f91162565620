/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no registry
 * serves. Written from the app's callers: the menu lies behind the content, and the content
 * (the app's own lib.app.MyViewAbove) slides right to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.app.MyViewAbove;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mViewBehind;
    private final CustomViewAbove mViewAbove;
    private OnOpenedListener mOpenedListener;
    private Drawable mShadow;
    private int mShadowWidth;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mMenuShowing;
    int mTouchMode = TOUCHMODE_FULLSCREEN;

    public SlidingMenu(Context context) {
        super(context);
        mViewBehind = new FrameLayout(context);
        mViewBehind.setVisibility(INVISIBLE);
        addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewAbove = new MyViewAbove(context);
        addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mViewAbove.removeAllViews();
        mViewAbove.addView(view);
    }

    public void setMenu(View view) {
        mViewBehind.removeAllViews();
        mViewBehind.addView(view);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    @SuppressWarnings("deprecation")
    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
    }

    /** The width of content that stays visible while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mViewBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mViewBehind.requestLayout();
        scrollAbove(mMenuShowing ? getMenuWidth() : 0);
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        mTouchMode = mode;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    /**
     * The library's showMenu slides the content open with an animation. This stub moves it at once
     * and calls the listener right away, and only when the menu was closed.
     */
    public void showMenu() {
        boolean wasShowing = mMenuShowing;
        mMenuShowing = true;
        scrollAbove(getMenuWidth());
        if (!wasShowing && mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    public void showContent() {
        mMenuShowing = false;
        scrollAbove(0);
    }

    boolean isMenuShowing() {
        return mMenuShowing;
    }

    int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /** Moves the content x pixels to the right; the menu fades in as it is uncovered. */
    void scrollAbove(float x) {
        mViewAbove.setTranslationX(x);
        mViewBehind.setVisibility(mMenuShowing || x > 0 ? VISIBLE : INVISIBLE);
        int width = getMenuWidth();
        // The library darkens the menu with a black overlay drawn over it. This stub lowers the
        // menu's alpha instead. For example, degree 0.35 with the content at x=0 gives alpha 0.65.
        mViewBehind.setAlpha(width > 0 ? 1 - mFadeDegree * (1 - x / width) : 1);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollAbove(mMenuShowing ? getMenuWidth() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) mViewAbove.getTranslationX();
        if (mShadow != null && left > 0) {
            mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadow.draw(canvas);
        }
    }

    public interface OnOpenedListener {
        void onOpened();
    }
}
