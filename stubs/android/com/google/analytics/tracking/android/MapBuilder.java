/*
 * Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android): builds
 * the parameter map of a hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * set is private in this stub, unlike Google Analytics v3, where MapBuilder.set is public.
 */
public class MapBuilder {
    private final Map<String, String> mParams = new HashMap<String, String>();

    private MapBuilder set(String key, Object value) {
        if (value != null) {
            mParams.put(key, value.toString());
        }
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label).set("&ev", value);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
