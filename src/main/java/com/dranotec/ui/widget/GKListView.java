/*
 * A ListView subclass whose constructors only forward their arguments, so it behaves as a plain
 * ListView, including when inflated from XML.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GKListView extends ListView {

    public GKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKListView(Context context) {
        super(context);

    }
}
