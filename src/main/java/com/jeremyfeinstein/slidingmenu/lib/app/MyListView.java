/*
 * A ListView that can be given a rectangle in which it declines to intercept touches, so its
 * children receive the whole gesture there. The rectangle is set with setNotInterceptRect, and its
 * bottom test adds an offset set by setScrollHeight. MyViewAbove calls the same isInRect test to
 * make its own interception choice. The view also reports each adapter swap to an optional
 * listener before the swap happens.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyListView extends ListView {
	int rectX = 0;
	int rectY = 0;
	/**
	 * With the end corner at -1 and the start at 0, no point can be inside until
	 * setNotInterceptRect is called.
	 */
	int rectEndX = -1;
	int rectEndY = -1;
	boolean needIntercept = true;
	/**
	 * At Integer.MAX_VALUE, the sum in isInRect exceeds any rectEndY, so the rectangle never
	 * matches until setScrollHeight sets a real offset.
	 */
	private int mScrollY = Integer.MAX_VALUE;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollHeight(int y) {
		mScrollY = y;
	}

	/**
	 * Default callback does nothing; callers subclass it and override onAdapterChange.
	 */
	public static class AdapterChangeListener {
		public void onAdapterChange(ListAdapter old, ListAdapter newAdapter) {
		}
	}

	public AdapterChangeListener getmAdapterChangeListener() {
		return mAdapterChangeListener;
	}

	public void setAdapterChangeListener(
			AdapterChangeListener mAdapterChangeListener) {
		this.mAdapterChangeListener = mAdapterChangeListener;
	}

	private AdapterChangeListener mAdapterChangeListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Masking drops the pointer index, so secondary pointer events do not match DOWN or UP and
		// leave the flag unchanged.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			needIntercept = !isInRect(ev);
			break;
		case MotionEvent.ACTION_UP:
			needIntercept = true;
			break;
		}
		// A DOWN inside the rect keeps interception off until the next UP or DOWN, so the whole
		// gesture goes to the children.
		return needIntercept ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setNotInterceptRect(int x, int y, int ex, int ey) {
		rectX = x;
		rectY = y;
		rectEndX = ex;
		rectEndY = ey;
	}

	public boolean isInRect(MotionEvent ev) {
		// The offset applies only to the bottom bound. For example, with rectEndY 300 and offset
		// 50, a touch at y 260 fails because 310 > 300.
		if (ev.getX() >= rectX && ev.getX() <= rectEndX && ev.getY() >= rectY
				&& ev.getY() + mScrollY <= rectEndY)
			return true;
		else
			return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is read before super replaces it, so the listener sees both adapters.
		ListAdapter old = getAdapter();
		if (mAdapterChangeListener != null) {
			mAdapterChangeListener.onAdapterChange(old, adapter);
		}
		super.setAdapter(adapter);
	}

}
