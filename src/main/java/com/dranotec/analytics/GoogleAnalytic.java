/*
 * Lazily created singleton around the Google Analytics library's GoogleAnalytics and Tracker.
 * initialize must run before any other method; the application's onCreate calls it at startup. It
 * sets a dispatch period, turns dry run off, limits logging to errors, and listens to the default
 * shared preferences to toggle app-wide opt-out. onCreate(Activity) stores the activity's class
 * name as the screen name on the tracker, onStart sends an app view that carries it, and onEvent
 * sends category and action pairs.
 */
package com.dranotec.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalytic {
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
    private static final int GA_DISPATCH_PERIOD = 60;
    private static final boolean GA_IS_DRY_RUN = false;
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.ERROR;
    private static GoogleAnalytic instance;
    private GoogleAnalytics mGa;
    private Tracker mTracker;
    /**
     * Preferences keep their listeners only weakly, so this one is held here for the app's life.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mTrackingListener;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static GoogleAnalytic instance() {
        if (instance == null) {
            instance = new GoogleAnalytic();
        }
        return instance;
    }

    public void initialize(final Context context) {
        mGa = GoogleAnalytics.getInstance(context);
        mTracker = mGa.getTracker(GA_PROPERTY_ID);
        // The library takes this period in seconds, so queued hits go out about once a minute.
        GAServiceManager.getInstance()
                .setLocalDispatchPeriod(GA_DISPATCH_PERIOD);

        // With dry run off, hits are really sent instead of only being logged locally.
        mGa.setDryRun(GA_IS_DRY_RUN);
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

        // Set the opt out flag when user updates a tracking preference.
        SharedPreferences userPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        userPrefs
                .registerOnSharedPreferenceChangeListener(mTrackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(
                            SharedPreferences sharedPreferences, String key) {
                        // Only TRACKING_PREF_KEY matters. A missing value reads as false, which
                        // turns opt-out off; storing true stops all tracking.
                        if (key.equals(TRACKING_PREF_KEY)) {
                            GoogleAnalytics
                                    .getInstance(context)
                                    .setAppOptOut(
                                            sharedPreferences.getBoolean(key,
                                                    false));
                        }
                    }
                });
    }

    private GoogleAnalytic() {
    }

    /**
     * Both getters throw IllegalArgumentException until initialize has run.
     */
    public Tracker getGaTracker() {
        if (mTracker != null) {
            return mTracker;
        } else {
            throw new IllegalArgumentException("Not initlization exception ");
        }
    }

    public GoogleAnalytics getAnalytics() {
        if (mGa != null) {
            return mGa;
        } else {
            throw new IllegalArgumentException("Not initlization exception ");
        }
    }

    public void onEvent(String catagory, String action) {
        // Sends an empty label.
        onEvent(catagory, action, "");
    }

    public void onEvent(String catagory, String action, String label) {
        // Each call adds a fixed value of 1, so a report's value total equals its event count.
        mTracker.send(MapBuilder.createEvent(
                catagory,
                action,
                label,
                1L) // event value
                .build());
    }

    public void onCreate(Activity activity) {
        if (null != activity) {
            String name = activity.getClass().getSimpleName();
            // "&cd" is the screen-name field. Set on the tracker, it stays on later hits, so after
            // opening MainActivity the next onStart reports "MainActivity".
            mTracker.set("&cd", name);
        }
    }

    /**
     * Should follow onCreate(Activity), since the app view takes the screen name set there last.
     */
    public void onStart() {
        // Send a screen view.
        mTracker.send(MapBuilder
                .createAppView()
                .build());
    }
}
