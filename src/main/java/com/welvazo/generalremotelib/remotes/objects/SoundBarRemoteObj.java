/*
 * Sound-bar remote with no fields beyond RemoteObj; it sets its type to its class name and
 * dispatches to onSoundBarRemote.
 */
package com.welvazo.generalremotelib.remotes.objects;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class SoundBarRemoteObj extends RemoteObj
{

    SoundBarRemoteObj(String remoteId)
    {
        super(remoteId);
        type = getClass().getName();
    }



    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjCallback)
    {
        remoteObjCallback.onSoundBarRemote(this);
    }


}
