/*
 * Drives a row of tab panels found by id under a root view. Each panel gets a title, and clicking
 * it calls setIndex, which moves the selection line and reports the index to the listener. GKTab
 * holds one panel's title text and underline.
 */
package com.dranotec.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranotec.R;

public class GKTabContain {
    private final AdapterView.OnItemSelectedListener mItemSelectedListener;
    private final GKTab[] mGKTab;
    /**
     * Starts at the constructor's index, but no tab is drawn as selected until the first setIndex
     * call.
     */
    private int mCurrentIndex;

    /**
     * titles needs at least as many entries as res, and each panel must contain views with the ids
     * title and line.
     */
    public GKTabContain(int[] res, View root, String[] titles, int index,
                        AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mGKTab = new GKTab[res.length];
        for (int i = 0; i < res.length; i++) {
            mGKTab[i] = new GKTab((ViewGroup) root.findViewById(res[i]), titles[i]);
            final int in = i;
            mGKTab[i].mPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setIndex(in);

                }
            });

        }
        mCurrentIndex = index;

        mItemSelectedListener = onItemSelectedListener;

    }

    /**
     * Every call notifies the listener, even when the current tab is chosen again, passing a null
     * adapter view and id 0. From tab 0, setIndex(2) clears tab 0's line, colors tab 2's line and
     * passes 2 on.
     */
    public void setIndex(int index) {
        mGKTab[mCurrentIndex].unselect();
        mGKTab[index].select();
        mCurrentIndex = index;
        mItemSelectedListener.onItemSelected(null, null, index, 0);
    }

    /**
     * titles must have at least one entry per tab.
     */
    public void updateTitle(String[] titles) {
        for (int i = 0; i < mGKTab.length; i++) {
            mGKTab[i].setTitle(titles[i]);
        }
    }

    public static class GKTab {
        final ViewGroup mPanel;
        final TextView title;
        final View line;

        private static final int SELECT_RES = R.color.blue;

        public GKTab(ViewGroup panel, String titleText) {
            mPanel = panel;
            title = (TextView) mPanel.findViewById(R.id.title);
            title.setText(titleText);
            line = mPanel.findViewById(R.id.line);
        }

        public void setTitle(String text) {
            title.setText(text);
        }

        public void select() {
            line.setBackgroundResource(SELECT_RES);
        }

        public void unselect() {
            line.setBackgroundDrawable(null);

        }
    }

}
