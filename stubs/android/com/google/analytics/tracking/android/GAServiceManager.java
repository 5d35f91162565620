/*
 * Stand-in for Google Analytics v3's GAServiceManager (com.google.analytics.tracking.android).
 * Plain: nothing is dispatched.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager sInstance = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }
}
