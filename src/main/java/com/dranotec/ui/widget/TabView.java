/*
 * Builds a row of equal-width tabs from an array of titles and tracks which one is highlighted.
 * Clicks only notify the listener. setTabIndex moves the green underline and white background from
 * the previous tab to the given one, records it, then notifies, so a listener must call
 * setTabIndex to show a click.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotec.R;
import com.dranotec.utils.LOG;

public class TabView {
    private static final String MESSAGE_TAB_SELECTED = "On tab %s selected, unselect %s ";
    private final Context mContext;
    private final String[] mSectionTabResource;
    // column 1 holds each tab's underline image
    private final ImageView[][] mTabViews;
    private final View[] mTabContains;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Starts at 0, though no tab is highlighted until setTabIndex is first called; setTabIndex
     * clears this index before highlighting the new one.
     */
    private int mCurrentIndex = 0;

    public TabView(Context context, String[] sectionTabResource, LinearLayout tab) {
        mContext = context;
        mSectionTabResource = sectionTabResource;
        mTabViews = new ImageView[mSectionTabResource.length][2];
        mTabContains = new View[mSectionTabResource.length];
        initTab(tab);
    }

    /**
     * index must lie within the title array or the array access throws; selecting the current tab
     * clears and re-highlights it and still notifies.
     */
    public void setTabIndex(int index) {
        LOG.i("dranotec.ui", String.format(MESSAGE_TAB_SELECTED, index, mCurrentIndex));
        mTabViews[mCurrentIndex][1].setBackgroundResource(R.drawable.shape_transparent);
        mTabContains[mCurrentIndex].setBackgroundDrawable(null);
        mTabViews[index][1].setBackgroundColor(mContext.getResources().getColor(R.color.green));
        mTabContains[index].setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mCurrentIndex = index;
        if (mOnItemSelectedListener != null)
            mOnItemSelectedListener.onItemSelected(index, mTabContains[index]);
    }

    public int getTabIndex() {
        return mCurrentIndex;
    }

    private void initTab(LinearLayout tab) {
        for (int i = 0; i < mSectionTabResource.length; i++) {
            View view = View.inflate(mContext, R.layout.tab_item, null);
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectedListener != null)
                        mOnItemSelectedListener.onItemSelected(index, v);
                }
            });

            // The stored view is the one clicks report, so both notification paths hand the
            // listener the same tab view.
            mTabContains[i] = view;
            TextView title = (TextView) view.findViewById(R.id.tab_title);
            title.setText(mSectionTabResource[i]);
            mTabViews[i][1] = (ImageView) view.findViewById(R.id.tab_line);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tab.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setmOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int i, View v);
    }
}
