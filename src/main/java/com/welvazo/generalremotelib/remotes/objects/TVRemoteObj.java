/*
 * TV remote with no extra fields; the package-private constructor records the class name as type,
 * and getRemoteType calls onTvRemote.
 */
package com.welvazo.generalremotelib.remotes.objects;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class TVRemoteObj extends RemoteObj
{
    TVRemoteObj(String remoteId)
    {
        super(remoteId);
        this.type = getClass().getName();
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjCallback)
    {
        remoteObjCallback.onTvRemote(this);
    }

}
