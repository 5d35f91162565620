/*
 * Holds one shared DisplayMetrics snapshot for the process. initialize must run before any getter,
 * because the width and height getters read the stored field directly.
 */
package com.dranotec.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the context given to initialize.
 */
public class DisplayManager {
    private static DisplayManager ourInstance = new DisplayManager();

    private DisplayMetrics mDisplayMetrics;

    public static DisplayManager instance() {
        return ourInstance;
    }

    private DisplayManager() {
    }

    /**
     * A later call replaces the stored metrics with those of the new context.
     */
    public void initialize(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    public int getDisplayWidth() {
        return mDisplayMetrics.widthPixels;
    }

    public int getDisplayHeight() {
        return mDisplayMetrics.heightPixels;
    }
}
