/*
 * Wraps an OnScrollListenner and, each time a list or grid comes to rest, checks whether its last
 * item reached the bottom and reports an estimated scroll offset. onScroll is forwarded unchanged.
 * onScrollStateChanged is forwarded at the end of each call unless the idle checks return early.
 */
package com.dranotec.ui.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class OnTouchBottomListener implements AbsListView.OnScrollListener {
    private int lastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;
    /**
     * A no-op placeholder; the only constructor replaces it with the given listener.
     */
    private OnScrollListenner onScrollListenner = new OnScrollListenner() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onTouchBottom() {

        }

        @Override
        public void onScrolledOffset(int offset) {

        }
    };

    public OnTouchBottomListener(OnScrollListenner onScrollListenner) {
        this.onScrollListenner = onScrollListenner;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Runs before the count check; a list with no child is not full, so nothing follows.
            if (!isItemFull(view)) {
                // Returning here also skips the forwarding at the end, so in this case the wrapped
                // listener gets no idle notification.
                return;
            }

            // Applies only when the adapter's last item is the last visible one.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (view.getCount() == 0)
                    return;
                int count = view.getChildCount();
                View v = view.getChildAt(count - 1);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int y = location[1];
                // The stored values are reset to 0 below on every idle pass, so this compares
                // against 0. With 20 items, last visible position 19 and the child's y at 1500,
                // onTouchBottom fires; it would not with position 0 or y 0.
                if (view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {
                    lastVisiblePosition = view.getLastVisiblePosition();
                    lastVisiblePositionY = y;
                    onScrollListenner.onTouchBottom();
                }
            }
            lastVisiblePosition = 0;
            lastVisiblePositionY = 0;
            // lastView is not null here, because isItemFull found a last child.
            View lastView = view.getChildAt(view.getChildCount() - 1);


            int numColumns = 1;

            if (view instanceof GridView) {
                numColumns = getNumColumnsCompat((GridView) view);
            }

            // Estimates the offset as row height times the rows above: a 200px child, last visible
            // position 9 and 3 columns give 200*9/3 = 600.
            int space = lastView.getHeight() * view.getLastVisiblePosition() / numColumns;
            onScrollListenner.onScrolledOffset(space);
        }
            // Forwarded for every scroll state, after the idle work above.
            onScrollListenner.onScrollStateChanged(view, scrollState);



    }

    // True when the last visible child reaches the bottom edge of the list.
    private boolean isItemFull(AbsListView view){
        // Passes when the last child's bottom on screen is at or below the list's top plus its
        // height minus both paddings; with top 100, height 1000 and no padding, the bottom must be
        // at least 1100.
        int parentHeight = view.getHeight();
        int[] parentLoc = new int[2];
        view.getLocationOnScreen(parentLoc);

        View lastView = view.getChildAt(view.getChildCount()-1);
        if (lastView == null) {
            return false;
        }
        int[] lastLoc = new int[2];
        lastView.getLocationOnScreen(lastLoc);

        return lastLoc[1]+lastView.getHeight()>=parentLoc[1]+view.getHeight()-view.getPaddingBottom()-view.getPaddingTop();
    }

    /**
     * API 11 and later read the column count directly. Older versions divide the grid width by the
     * first child's measured width, so 720/240 = 3, and give -1 when that is unknown.
     */
    private int getNumColumnsCompat(GridView view) {
        int columns = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            columns = getNumColumnsCompat11(view);

        } else {
            int children = view.getChildCount();
            if (children > 0) {
                int width = view.getChildAt(0).getMeasuredWidth();
                if (width > 0) {
                    columns = view.getWidth() / width;
                }
            }
            if (columns <= 0)
                columns = -1;
        }
        return columns;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getNumColumnsCompat11(GridView view) {
        return view.getNumColumns();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollListenner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Adds bottom-reached and offset callbacks to the standard scroll callbacks.
     */
    public interface OnScrollListenner extends AbsListView.OnScrollListener {
        void onTouchBottom();

        void onScrolledOffset(int offset);
    }

}
