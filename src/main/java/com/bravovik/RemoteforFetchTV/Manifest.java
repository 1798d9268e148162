/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package com.bravovik.RemoteforFetchTV;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.bravovik.RemoteforFetchTV.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
