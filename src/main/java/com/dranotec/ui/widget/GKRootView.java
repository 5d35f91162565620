/*
 * A LinearLayout subclass whose two constructors only forward their arguments, adding no behaviour
 * of its own.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GKRootView extends LinearLayout {

    public GKRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKRootView(Context context) {
        super(context);
    }

}
