// Stand-in helper for the Firebase stand-ins: the application context that FirebaseApp would hold.
package com.google.firebase;

import android.content.Context;

public final class AppContext {

    private AppContext() {
    }

    /**
     * The running application, as the framework's ActivityThread knows it. The Firebase calls take
     * no Context, so the stand-ins look it up here.
     */
    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("No application is running");
    }
}
