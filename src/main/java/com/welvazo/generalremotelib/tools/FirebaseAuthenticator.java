/*
 * Ensures a Firebase user exists. The constructor checks for a current user and only when none is
 * present starts an anonymous sign-in, whose outcome is passed to the callback. When a user
 * already exists the callback is never invoked, so callers must read the current user themselves
 * in that case.
 */
package com.welvazo.generalremotelib.tools;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mikepenz.iconics.Iconics;

//keeps the firebase authentication logic; signs in anonymously when there is no current user
public class FirebaseAuthenticator {

    private FirebaseAuth mAuth;

    private final Activity activity;
    private final FirebaseAuthMakerCallback firebaseAuthMakerCallback;

    public interface FirebaseAuthMakerCallback {
        void userSignedIn(FirebaseUser user);
    }

    public FirebaseAuthenticator(Activity activity, FirebaseAuthMakerCallback firebaseAuthMakerCallback) {
        this.activity = activity;
        this.firebaseAuthMakerCallback = firebaseAuthMakerCallback;

        mAuth = FirebaseAuth.getInstance();

        FirebaseUser currentUser = mAuth.getCurrentUser();

        if (currentUser == null) {
            signInAnon();
        }
    }

    //sign in anonymously will create a new anonymous user and report it to the callback
    private void signInAnon() {

        // The listener is scoped to the activity, so it is removed when the activity stops, and a
        // result that arrives after that is not delivered.
        mAuth.signInAnonymously()
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(Iconics.TAG, "signInAnonymously:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            firebaseAuthMakerCallback.userSignedIn(user);

                        } else {
                            Log.w(Iconics.TAG, "signInAnonymously:failure", task.getException());
                            // On failure the callback receives null, so implementations must
                            // handle a null user.
                            firebaseAuthMakerCallback.userSignedIn(null);
                        }
                    }
                });
    }


}
