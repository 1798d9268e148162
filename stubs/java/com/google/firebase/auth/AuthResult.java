// Stand-in for Firebase Auth's sign-in result (sign-in service, not to be had here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
