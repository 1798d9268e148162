// Stand-in for Firebase Auth (sign-in service): anonymous users kept in the app's preferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.AppContext;

import java.security.SecureRandom;

/**
 * An anonymous sign-in makes a user with a new uid, kept for the app's later starts.
 */
public class FirebaseAuth {

    private static final String PREFS = "firebase_auth";
    private static final String UID = "uid";
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static FirebaseAuth instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private FirebaseAuth(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per running application.
     */
    public static synchronized FirebaseAuth getInstance() {
        Context context = AppContext.get();
        if (instance == null || instance.context != context) {
            instance = new FirebaseAuth(context);
        }
        return instance;
    }

    /**
     * Null until a user has signed in.
     */
    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString(UID, null);
        return uid != null ? new FirebaseUser(uid) : null;
    }

    public Task<AuthResult> signInAnonymously() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        prefs.edit().putString(UID, uid.toString()).commit();
        final FirebaseUser user = new FirebaseUser(uid.toString());
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
