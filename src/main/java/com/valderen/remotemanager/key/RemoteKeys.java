/*
 * Looks up the hex code for a named key; the Null variant is one shared instance that answers null
 * for every key.
 */
package com.valderen.remotemanager.key;

public interface RemoteKeys {

    String hexForKey(String key);

    public static class Null implements RemoteKeys {
        public static final Null instance = new Null();
        @Override
        public String hexForKey(String key) {
            return null;
        }
    }
}
