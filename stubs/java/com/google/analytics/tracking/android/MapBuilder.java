// Stand-in for Google Analytics v3 (MapBuilder): builds the parameter map of an event hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.map.put("&t", "event");
        builder.map.put("&ec", category);
        builder.map.put("&ea", action);
        if (label != null) builder.map.put("&el", label);
        if (value != null) builder.map.put("&ev", String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
