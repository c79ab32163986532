/*
 * Holds an event's name, its registration limit and a map of registrations; the constructor sets
 * only the name and limit and leaves the map empty.
 */
package lanvobex.magnovite.model;

import java.util.HashMap;
import java.util.Map;

public class RegCount {
    public Map<String, String> regEvent = new HashMap<>();
    public String eventName;
    public int limit;

    RegCount() {

    }

    public RegCount(String eventName, int limit) {
        this.eventName = eventName;
        this.limit = limit;
    }
}
