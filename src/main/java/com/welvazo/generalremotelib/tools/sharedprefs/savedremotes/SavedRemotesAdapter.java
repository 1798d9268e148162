/*
 * Looks up and removes saved remotes by name. It reads the list held by the
 * SavedRemotesSharedPrefs it was given. Nothing here writes to preferences, so the caller persists
 * any change.
 */
package com.welvazo.generalremotelib.tools.sharedprefs.savedremotes;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;

class SavedRemotesAdapter {

    private final Activity activity;
    private SavedRemotesSharedPrefs remotesSavedPrefs;

    SavedRemotesAdapter(Activity activity, SavedRemotesSharedPrefs remotesSavedPrefs) {
        this.activity = activity;
        this.remotesSavedPrefs = remotesSavedPrefs;
    }

    /**
     * Matching uses equals on getRemoteName(), so each remote in the list must have a non-null
     * name.
     */
    boolean isRemoteOnFavs(String remoteName) {
        for (RemoteObj remoteObj : remotesSavedPrefs.getRemotesList()) {
            if (remoteObj.getRemoteName().equals(remoteName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first remote whose name matches, or null when none does.
     */
    RemoteObj getRemote(String requestedRemoteName){
        for (RemoteObj remote : remotesSavedPrefs.getRemotesList()){
            if (remote.getRemoteName().equals(requestedRemoteName)){
                return remote;
            }
        }
        return null;
    }

    void deleteRemote(String remoteName) {
        for (RemoteObj remoteObj : remotesSavedPrefs.getRemotesList()) {
            if (remoteObj.getRemoteName().equals(remoteName)) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never advanced after the list changes. Only the first remote with that name is
                // removed.
                remotesSavedPrefs.getRemotesList().remove(remoteObj);
                break;
            }
        }
    }
}
