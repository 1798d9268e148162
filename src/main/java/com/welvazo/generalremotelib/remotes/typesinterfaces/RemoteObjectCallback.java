/*
 * Visitor for the four concrete remote classes: each subclass's getRemoteType calls the one method
 * matching it with itself already typed, so implementers handle each kind without casting.
 */
package com.welvazo.generalremotelib.remotes.typesinterfaces;

import com.welvazo.generalremotelib.remotes.objects.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.TVRemoteObj;

public interface RemoteObjectCallback
{
    void onAcRemote(ACRemoteObj remote);

    void onCableRemote(CableRemoteObj remote);

    void onTvRemote(TVRemoteObj remote);

    void onSoundBarRemote(SoundBarRemoteObj remote);
}
