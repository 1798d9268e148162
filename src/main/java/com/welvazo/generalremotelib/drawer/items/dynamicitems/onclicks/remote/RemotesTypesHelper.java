/*
 * Receives the typed remote object from RemoteObj.getRemoteType and opens it in the remote
 * fragment through DrawerManager. All four remote kinds take this same route, with one extra step
 * for cable.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.onclicks.remote;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

class RemotesTypesHelper implements RemoteObjectCallback {

    private final DrawerManager drawerManager;

    RemotesTypesHelper(final DrawerManager drawerManager) {
        this.drawerManager = drawerManager;
    }

    @Override
    public void onAcRemote(ACRemoteObj acRemoteObj) {
        drawerManager.callActualRemoteFragment(acRemoteObj);
    }

    @Override
    public void onCableRemote(CableRemoteObj cableRemoteObj) {
        // Only the cable path closes the drawer again here before opening the fragment; the click
        // listener has already closed it once.
        drawerManager.closeDrawer();
        drawerManager.callActualRemoteFragment(cableRemoteObj);
    }

    @Override
    public void onTvRemote(TVRemoteObj tvRemoteObj) {
        drawerManager.callActualRemoteFragment(tvRemoteObj);
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj soundBarRemoteObj) {
        drawerManager.callActualRemoteFragment(soundBarRemoteObj);
    }
}
