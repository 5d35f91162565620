/*
 * Subclasses ScrollView with only the three standard view constructors and adds no behavior, so
 * layouts can declare it by this class name.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GKScrollView extends ScrollView {

    public GKScrollView(Context context) {
        super(context);
    }

    public GKScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GKScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
