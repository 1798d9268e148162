/*
 * Saves a remote to the favourites. saveRemote asks the dynamic items manager to add it to the
 * drawer, with this object as callback. When the add is confirmed, the remote is dispatched by
 * type to a handler that shows a toast with its name, and is then stored in the saved remotes
 * preferences. A cable remote also gets the last used TV attached before it is stored.
 */
package com.welvazo.generalremotelib.drawer.drawerhelpers;

import android.app.Activity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.newremote.NewRemoteItemHandler;
import com.welvazo.generalremotelib.remotes.objects.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.remotes.objects.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

public class SaveRemoteManager implements RemoteObjectCallback, NewRemoteItemHandler.SaveNewRemoteCallback {


    /**
     * Set by saveRemote before the add request, so the later callbacks have an activity for toasts
     * and a drawer manager for storage. The no-argument constructor leaves them null.
     */
    private Activity activity;
    private DrawerManager drawerManager;

    public SaveRemoteManager(){

    }


    public void saveRemote(Activity activity, DrawerManager drawerManager, String remoteName, RemoteObj remoteObj){
        setInstances(activity, drawerManager);

        // Nothing is stored here directly. Storage happens in onNewRemoteSaved once the items
        // manager reports that the remote was added.
        drawerManager.getDynItemsManager().tryToAddNewRemote(remoteName, remoteObj, this);
    }


    private void setInstances(Activity activity, DrawerManager drawerManager){
        this.activity = activity;
        this.drawerManager = drawerManager;
    }

    @Override
    public void onNewRemoteSaved(RemoteObj savedRemoteObj) {
        // Type dispatch runs before addRemote, so a cable remote already carries its TV name when
        // it is handed to the saved remotes preferences.
        savedRemoteObj.getRemoteType(this);
        drawerManager.getSavedRemotesSharedPrefs().addRemote(savedRemoteObj);


    }

    @Override
    public void onAcRemote(ACRemoteObj acRemoteObj) {
        MyUtils.showToastMSG(activity, activity.getString(R.string.favs_remote_added, acRemoteObj.getRemoteName()));
    }

    @Override
    public void onCableRemote(CableRemoteObj cableRemoteObj) {
         // we save the cable remote while is on a previously added tv, and therefore
        // no change is done to the drawer.
       cableRemoteObj.setTvName(SharedPrefs.getInstance().getLastTV());
       System.out.println("saved remote with the tv name: " +SharedPrefs.getInstance().getLastTV());

        MyUtils.showToastMSG(activity, activity.getString(R.string.favs_remote_added, cableRemoteObj.getRemoteName()));
    }

    @Override
    public void onTvRemote(TVRemoteObj tvRemoteObj) {
        System.out.println("drawer save remotes helper: doing nothing more then just a save! tv item not modified");
        MyUtils.showToastMSG(activity, activity.getString(R.string.favs_remote_added, tvRemoteObj.getRemoteName()));
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj soundBarRemoteObj) {
        MyUtils.showToastMSG(activity, activity.getString(R.string.favs_remote_added, soundBarRemoteObj.getRemoteName()));
    }


}
