// Stand-in for Firebase Auth's FirebaseUser: an account of the in-memory sign-in stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;
    private String displayName;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // An unset display name clears it here; Firebase leaves the name unchanged.
        displayName = request.displayName;
        FirebaseAuth.getInstance().notifyListeners();
        return Tasks.forResult(null);
    }
}
