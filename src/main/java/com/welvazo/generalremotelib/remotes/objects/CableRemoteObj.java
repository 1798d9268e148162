/*
 * Cable remote that adds a settable TV name to the RemoteObj fields and routes getRemoteType to
 * the callback's cable branch.
 */
package com.welvazo.generalremotelib.remotes.objects;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class CableRemoteObj extends RemoteObj
{
    private String tvName;

    /**
     * Package-private, so outside the package these are made through RemoteObj.createRemoteObj.
     */
    CableRemoteObj(String remoteId)
    {
        super(remoteId);
        this.type = getClass().getName();
    }

    public void setTvName(String tvName)
    {
        this.tvName = tvName;
    }

    public String getTvName()
    {
        return tvName;
    }

    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjCallback)
    {
        remoteObjCallback.onCableRemote(this);
    }
}
