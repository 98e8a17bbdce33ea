/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry serves.
 * It builds the hit's parameters as a plain map; EasyTracker drops them.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // Plain key names and no hit type, unlike Google Analytics' &ec-style fields.
        builder.map.put("category", category);
        builder.map.put("action", action);
        builder.map.put("label", label);
        builder.map.put("value", value == null ? null : value.toString());
        return builder;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder();
    }

    public Map<String, String> build() {
        return map;
    }
}
