/*
 * Keeps every event in the static list, pairing the arguments as key, then value.
 */
package io.ellefen.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the analytics service: keeps each event, its name under "event" and its parameters. */
public class Analytics {

    public static final List<Map<String, Object>> events = new ArrayList<>();

    public static void log(String name, Object... keysAndValues) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", name);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        events.add(event);
    }
}
