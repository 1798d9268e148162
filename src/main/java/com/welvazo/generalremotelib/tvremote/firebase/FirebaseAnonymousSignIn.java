package com.welvazo.generalremotelib.tvremote.firebase;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.welvazo.generalremotelib.tvremote.TVRemoteHelper;
import com.valderen.core.Logger;
import com.valderen.core.Promise;

/**
 * Storage is read as a signed-in Firebase user. Without one, an anonymous user is signed in first.
 */
public class FirebaseAnonymousSignIn implements TVRemoteHelper.StoragePreamble {

    @Override
    public Promise<Boolean> prepareForStorageAccess() {
        final Promise.Defer<Boolean> defer = Promise.defer();
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            // Resolved later on the main thread, as a sign-in is, so RemoteManagerLocalAdapter holds
            // its manager before the stored configuration is reported.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    defer.resolveWithResult(true);
                }
            });
        } else {
            auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Logger.i("Signed in anonymously: %s", auth.getCurrentUser().getUid());
                        defer.resolveWithResult(true);
                    } else {
                        Logger.e("Anonymous sign-in failed: %s", task.getException());
                        defer.rejectWithException(task.getException());
                    }
                }
            });
        }
        return defer.promise;
    }
}
