/*
 * Lists only the events whose genre child equals "workshop", by ordering the events node on genre
 * and filtering with equalTo.
 */
package lanvobex.magnovite.ui.fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class WorkshopEvents extends EventListFragment {

    public WorkshopEvents() {}

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("events").orderByChild("genre").equalTo("workshop");
    }
}
