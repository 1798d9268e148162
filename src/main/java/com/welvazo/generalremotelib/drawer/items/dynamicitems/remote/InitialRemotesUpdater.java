/*
 * Fills the drawer at startup from saved preferences: all remotes are loaded, then each one is
 * added as a drawer item in list order through DynItemsManager.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.remote;

import com.welvazo.generalremotelib.drawer.DrawerManager;

public class InitialRemotesUpdater {
    public InitialRemotesUpdater() {
    }

    public void updateRemotes(DrawerManager drawerManager) {
        drawerManager.getSavedRemotesSharedPrefs().loadAllRemotes();
        // The count is read once after loading; names and ids are then read by index from the same
        // list.
        int remotesCount = drawerManager.getSavedRemotesSharedPrefs().getRemotesList().size();
        for(int i = 0; i < remotesCount; i++){
            String remoteName = drawerManager.getSavedRemotesSharedPrefs().getRemotesList().get(i).getRemoteName();
            String remoteId = drawerManager.getSavedRemotesSharedPrefs().getRemotesList().get(i).getRemoteId();
            drawerManager.getDynItemsManager().addExistingRemoteToDrawer(remoteName, remoteId);
        }
    }
}
