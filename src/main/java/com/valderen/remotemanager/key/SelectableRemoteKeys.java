/*
 * Holds several named key lookups in the order they were added and answers hexForKey from
 * whichever one is selected. The first group added is selected automatically, and select switches
 * only to names already added.
 */
package com.valderen.remotemanager.key;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableRemoteKeys implements RemoteKeys {

    private Map<String, RemoteKeys> allRemoteKeys = new HashMap<>();

    private List<String> remoteNames = new ArrayList<>();
    private String selected;

    public void addRemoteKeys(@NonNull String name, @NonNull RemoteKeys remoteKeys) {
        // Duplicates are ignored so that remoteNames stays in step with the map, and an index into
        // listOfOptions maps to the same name through nameAtIndex.
        if (!allRemoteKeys.containsKey(name)) {
            remoteNames.add(name);
            allRemoteKeys.put(name, remoteKeys);
            if (selected == null) {
                selected = name;
            }
        }
    }

    public List<String> listOfOptions() {
        return new ArrayList<>(remoteNames);
    }

    public String nameAtIndex(int index) {
        return remoteNames.get(index);
    }

    public boolean select(@NonNull String name) {
        boolean didSelect = false;
        if (allRemoteKeys.get(name) != null) {
            selected = name;
            didSelect = true;
        }
        return didSelect;
    }

    @Override
    public String hexForKey(String key) {
        // Null until a group has been added, because selected is set only by adding or by
        // selecting a known name.
        return selected != null ? allRemoteKeys.get(selected).hexForKey(key) : null;
    }
}
