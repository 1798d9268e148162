/*
 * Checks that FirebaseAnonymousSignIn.prepareForStorageAccess resolves with true and that a
 * Firebase user is signed in by the time its handler runs.
 */
package com.welvazo.generalremotelib.tvremote.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.valderen.core.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnonymousSignInTest {

    @Test
    public void preambleResolvesOnceAUserIsSignedIn() {
        final AtomicReference<String> signedInUid = new AtomicReference<>();
        new FirebaseAnonymousSignIn().prepareForStorageAccess().then(new Promise.Handler<Boolean>() {
            @Override
            public void trigger(Promise.Triggered<Boolean> triggered) {
                assertEquals(Boolean.TRUE, triggered.getResult());
                // The uid is stored only inside the handler, so the assertNotNull below also fails
                // when the handler never ran.
                signedInUid.set(FirebaseAuth.getInstance().getCurrentUser().getUid());
            }
        });
        // Runs the main looper so the sign-in completes and the handler is called.
        ShadowLooper.idleMainLooper();

        assertNotNull(signedInUid.get());
    }
}
