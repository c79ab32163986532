// Stand-in for Firebase's FirebaseOptions: holds nothing, the local services need no settings.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private FirebaseOptions() {
    }

    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions();
    }
}
