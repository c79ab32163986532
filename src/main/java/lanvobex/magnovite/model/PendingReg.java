/*
 * Records which events a participant's registration is still pending for, in a string map, and can
 * turn itself into a map for a database write.
 */
package lanvobex.magnovite.model;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class PendingReg {

    public String participantsEmail;
    public Map<String, String> pendingeventKey = new HashMap<>();

    public PendingReg(String participantsEmail, Map<String, String> pendingeventKey) {
        this.participantsEmail = participantsEmail;
        this.pendingeventKey = pendingeventKey;
    }

    PendingReg() {

    }

    @Exclude
    public Map<String,Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("participantsEmail", participantsEmail);
        result.put("pendingeventKey", pendingeventKey);
        return result;
    }
}
