package com.welvazo.generalremotelib.drawer.drawerhelpers;

import android.app.Activity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;

public class OnTvSelectedHelper {

    /**
     * tvName must not be null. A remote must have been entered first, since getCurrentRemoteObj is
     * dereferenced below.
     */
    public void onSetTv(Activity activity, DrawerManager drawerManager, String tvName){
       if (tvName.equals(activity.getResources().getString(R.string.no_tv_item))) {
           // Does not return, so the "no TV" choice is still saved to a favorite and passed to
           // onTvSelected.
           drawerManager.getDrawerCallback().callMissingTV();
       }

       RemoteObj currentRemote = drawerManager.getDrawerDesignManager().getCurrentRemoteObj();
       // if we changed a tv while in a remote, remember the change on the saved remote obj which is associated with it
        if (currentRemote.isFav()) {
            drawerManager.getSavedRemotesSharedPrefs().assignTvToRemote(currentRemote.getRemoteName(), tvName);
        }

       drawerManager.getDrawerCallback().onTvSelected(tvName);
    }
}
