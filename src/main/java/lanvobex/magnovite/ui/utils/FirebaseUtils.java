package lanvobex.magnovite.ui.utils;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseUtils {
    /**
     * The database instance that all screens share.
     */
    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }
}
