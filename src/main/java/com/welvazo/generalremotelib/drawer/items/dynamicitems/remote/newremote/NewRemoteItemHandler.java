/*
 * Adds remotes to the navigation drawer. For a new remote it checks the name, inserts the drawer
 * item, blinks it and opens the drawer, then hands the caller a renamed copy to save. Existing
 * remotes skip the checks and the effects. Both paths first remove the "please add remotes" title
 * if it is shown, then insert the item just below the "My remotes" item.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.newremote;

import android.app.Activity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class NewRemoteItemHandler {

    private Activity activity;
    private DrawerManager drawerManager;
    private DrawerEffectsHandler drawerEffectsHandler;

    public NewRemoteItemHandler(Activity activity, DrawerManager drawerManager) {
        this.activity = activity;
        this.drawerManager = drawerManager;
    }

    /**
     * No name check or effects here, since the remote is already saved; only the title cleanup and
     * the insert.
     */
    public void addExistingRemoteToDrawer(String remoteName, String remoteId) {
        handlePleaseAddRemotesTitle();
        addRemoteToDrawer(remoteName,remoteId);
    }

    // when user makes a new remote we add it to the drawer and we do some effects on the drawer ('fiddle' with the remotes)
    public void tryToAddNewRemoteToDrawer(String remoteName, RemoteObj remoteObj, SaveNewRemoteCallback saveNewRemoteCallback) {
        // An empty or already used name only shows a toast; nothing is added to the drawer and the
        // callback is not called.
        if (remoteName.equals(""))
            MyUtils.showToastMSG(activity, activity.getString(R.string.remote_name_empty_error));
        else if (remoteNameExists(remoteName))
            MyUtils.showToastMSG(activity, activity.getString(R.string.remote_name_taken));
        else {
            handlePleaseAddRemotesTitle();
            IDrawerItem newRemoteItem = addRemoteToDrawer(remoteName,remoteObj.getRemoteId());
            // The drawer item is already in place before the copy is made, so a failed clone
            // leaves it in the drawer without the callback being called.
            doDrawerEffects(newRemoteItem);

            try {
                // The copy takes the typed name, so the caller's remoteObj keeps its own name;
                // only the copy is passed on to be saved.
                RemoteObj objCopy = (RemoteObj) remoteObj.clone();
                objCopy.setRemoteName(remoteName);
                saveNewRemoteCallback.onNewRemoteSaved(objCopy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePleaseAddRemotesTitle() {
        if (pleaseAddRemotesTitleExists())
            drawerManager.getDynItemsManager().deleteNoRemotesTitle();
    }

    private IDrawerItem addRemoteToDrawer(String remoteName, String remoteId) {
        // Inserting at the header position plus one puts the newest remote first, above the ones
        // added earlier.
        int placeToAddRemote = drawerManager.getMyRemotesItemPos() + 1;
        IDrawerItem newRemoteItem = drawerManager.getDynItemsManager().createNewRemoteItem(remoteName,remoteId);
        drawerManager.getDrawer().addItemAtPosition(newRemoteItem, placeToAddRemote);
        drawerManager.getDrawer().getAdapter().notifyAdapterDataSetChanged();

        return newRemoteItem;
    }

    private void doDrawerEffects(IDrawerItem newRemoteItem) {
        // Created on first use and reused for every later new remote.
        if (drawerEffectsHandler == null)
            drawerEffectsHandler = new DrawerEffectsHandler();

        drawerEffectsHandler.fiddleWithTheRemotes(drawerManager, newRemoteItem);
        drawerManager.openDrawer();
    }

    private boolean remoteNameExists(String remoteName) {
        return drawerManager.isRemoteNameExists(remoteName);
    }

    private boolean pleaseAddRemotesTitleExists(){
       return drawerManager.getDynItemsManager().pleaseAddRemotesTitleExists(activity);
    }

    public interface SaveNewRemoteCallback {
        void onNewRemoteSaved(RemoteObj remoteObj);
    }
}
