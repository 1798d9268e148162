/*
 * Adjusts the drawer when the user enters or leaves a remote screen. Each call builds a fresh
 * enter or exit handler and hands it to the remote, which calls back the handler method matching
 * its own type. The entered remote is kept so that exit dispatches on the same object. An exit
 * before any enter does nothing.
 */
package com.welvazo.generalremotelib.drawer.design;

import android.app.Activity;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;

public class DrawerCategoryDesignManager {

    /**
     * Drawer position where the enter and exit handlers insert and remove the TV item.
     */
    static final int DRAWER_TV_ITEM_POS = 2;

    protected DrawerManager drawerManager;
    protected final Activity activity;
    private RemoteObj currentRemoteObj;

    public DrawerCategoryDesignManager(Activity activity, DrawerManager drawerManager){
        this.drawerManager = drawerManager;
        this.activity = activity;
    }

    public void onEnterActualRemote(RemoteObj remoteObj){
       currentRemoteObj = remoteObj;

        OnActualRemoteEnter onActualRemoteEnter = new OnActualRemoteEnter(activity, drawerManager);
        remoteObj.getRemoteType(onActualRemoteEnter);
    }

    public void onExitActualRemote(){
        OnActualRemoteExit onActualRemoteExit = new OnActualRemoteExit(activity, drawerManager);
        if (currentRemoteObj != null) {
            currentRemoteObj.getRemoteType(onActualRemoteExit);
        }
    }

    boolean isDrawerItemExists(String drawerItemTag){
        return drawerManager.getDrawer().getDrawerItem(drawerItemTag) != null;
    }


    public RemoteObj getCurrentRemoteObj() {
        return currentRemoteObj;
    }
}
