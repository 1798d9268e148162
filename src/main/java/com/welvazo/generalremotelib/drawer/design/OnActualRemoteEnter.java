/*
 * Handles entering a remote. Of the four remote types, only a cable remote changes anything: it
 * gets a TV item in the drawer and, when it carries a TV name, that TV is reported to the drawer
 * callback. The other types only log a line.
 */
package com.welvazo.generalremotelib.drawer.design;

import android.app.Activity;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;
import com.welvazo.generalremotelib.tools.banks.Finals;

class OnActualRemoteEnter extends DrawerCategoryDesignManager implements RemoteObjectCallback {

    OnActualRemoteEnter(Activity activity, DrawerManager drawerManager){
        super(activity, drawerManager);
    }


    @Override
    public void onAcRemote(ACRemoteObj acRemoteObj) {
        System.out.println("drawer designer enter: called on ac remote enter!");
    }

    @Override
    public void onCableRemote(CableRemoteObj cableRemoteObj) {
        setTvItem();
        // A cable remote without a TV name leaves the current TV selection untouched.
        if (cableRemoteObj.getTvName() != null) {
            drawerManager.getDrawerCallback().onTvSelected(cableRemoteObj.getTvName());
        }

    }

    @Override
    public void onTvRemote(TVRemoteObj tvRemoteObj) {
        System.out.println("drawer designer enter: called on tv remote enter!");
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj soundBarRemoteObj) {
        System.out.println("drawer designer enter: called on soundBarRemoteObj enter!");
    }

    /**
     * Adds the TV item at DRAWER_TV_ITEM_POS only when no item tagged DEF_DRAWER_VOL_TAG is in the
     * drawer, so repeated entry adds nothing while that tagged item is present.
     */
    private void setTvItem(){
        if (!isDrawerItemExists(Finals.DEF_DRAWER_VOL_TAG)){
            drawerManager.getDynItemsManager().setTvItem(DRAWER_TV_ITEM_POS );
        }
    }

}
