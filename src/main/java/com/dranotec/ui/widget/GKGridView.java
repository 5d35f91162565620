/*
 * Subclasses GridView with only the three standard view constructors and adds no behavior, so
 * layouts can declare it by this class name.
 */
package com.dranotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GKGridView extends GridView {

    public GKGridView(Context context) {
        super(context);
    }

    public GKGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
