/*
 * Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android). Plain: it
 * sends no hit anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
