/*
 * Plugs a MyListView subclass into the pull-to-refresh framework. The base class calls
 * createRefreshableView to build the inner list. The inner list reports its overscroll back to the
 * outer view so that a pull can start. Empty-view calls are routed through the outer view before
 * they reach ListView. Pulling is vertical only.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh list whose refreshable view is a MyListView, so the home screen and MyViewAbove
 * can cast it. Modelled on PullToRefreshListView, without its in-list loading views.
 */
public class PullToRefreshMyListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshMyListView(Context context) {
		super(context);
	}

	public PullToRefreshMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The inner list gets the same attrs as the outer view, so list attributes set in XML
		// apply to the inner list as well.
		ListView lv = new InternalListView(context, attrs);
		// The attrs carry this view's own id; the inner list gets another one.
		lv.setId(android.R.id.list);
		return lv;
	}

	private class InternalListView extends MyListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// Overscroll past the ends of the list is forwarded to the outer view so it can react
			// to the pull, while the list's own result is still returned.
			OverscrollHelper.overScrollBy(PullToRefreshMyListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}

		@Override
		public void setEmptyView(View emptyView) {
			// A call on the inner list is sent to the outer view's setEmptyView, so both entry
			// points take the same path.
			PullToRefreshMyListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Calls plain ListView behaviour through super, which skips the redirect above and so
			// cannot loop back into it.
			super.setEmptyView(emptyView);
		}
	}
}
