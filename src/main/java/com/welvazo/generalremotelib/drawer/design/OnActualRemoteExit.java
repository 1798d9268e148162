/*
 * Handles leaving a remote and mirrors the enter handler. Leaving a cable remote removes the TV
 * item the enter path inserts, while leaving any other remote type only logs a line.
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
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

class OnActualRemoteExit extends DrawerCategoryDesignManager implements RemoteObjectCallback {

    OnActualRemoteExit(Activity activity, DrawerManager drawerManager){
        super(activity, drawerManager);
    }

    @Override
    public void onAcRemote(ACRemoteObj acRemoteObj) {
        System.out.println("drawer designer exit: called on ac remote exit!");
    }

    @Override
    public void onCableRemote(CableRemoteObj cableRemoteObj) {
        // The lookup uses the same tag the enter path checks. Removal at DRAWER_TV_ITEM_POS runs
        // only while that tagged item is present, so exiting when no TV item was added does not
        // touch whatever sits at that position.
        IDrawerItem tvItem = drawerManager.getDrawer().getDrawerItem(Finals.DEF_DRAWER_VOL_TAG);
        if (tvItem != null) {
            drawerManager.getDynItemsManager().removeTvItem(DRAWER_TV_ITEM_POS);
        }
        // remove the tv from the drawer
    }

    @Override
    public void onTvRemote(TVRemoteObj tvRemoteObj) {
        System.out.println("drawer designer exit:  called on tv remote exit!");
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj soundBarRemoteObj) {
        System.out.println("drawer designer exit:  called on tv remote exit!");
    }


}
