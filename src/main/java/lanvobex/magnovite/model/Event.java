/*
 * Plain data holder for one event: text fields, the counts and limits for registration, and two
 * maps of registrations that start as empty maps rather than null. With @Parcel, Parceler copies
 * these public fields when the object is wrapped, and it uses the no-argument constructor when
 * unwrapping.
 */
package lanvobex.magnovite.model;

import org.parceler.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * An event under "events/<key>". Travels between screens as Parcels.wrap(event) under
 * "EXTRA_EVENT".
 */
@Parcel
public class Event {
    public String eventID;
    public String title;
    public String body;
    public String rules;
    public String genre;
    public String prize;
    public String winners;
    public String date_time;
    public String downloadURL;
    public int registerCount;
    public int limit;
    public int maxReg;
    public int minReg;
    public int regCost;
    public Map<String, String> registers = new HashMap<>();
    public Map<String, Map<String, String>> registergroup = new HashMap<>();

    public Event() {
    }
}
