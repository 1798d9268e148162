/*
 * Maps key names to hex code strings; adding a name again replaces its hex, and an unknown name
 * yields null.
 */
package com.valderen.remotemanager.key;

import java.util.HashMap;
import java.util.Map;

public class ListOfRemoteKeys implements RemoteKeys {

    private final Map<String, String> keys = new HashMap<>();

    public void addRemoteKey(String name, String hex) {
        keys.put(name, hex);
    }

    @Override
    public String hexForKey(String key) {
        return keys.get(key);
    }
}
