// Stand-in for Firebase Auth's AuthResult, given by the in-memory sign-in stand-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
