/*
 * Base record for every remote: an id, a display name, a type string that each subclass
 * constructor fills with its class name, and a favourite flag. createRemoteObj turns a category
 * constant into the matching subclass. getRemoteType lets callers branch on the concrete type
 * through RemoteObjectCallback without instanceof checks.
 */
package com.welvazo.generalremotelib.remotes.objects;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;
import com.welvazo.generalremotelib.tools.banks.Finals;

import java.io.Serializable;

public class RemoteObj implements Serializable, Cloneable
{
    protected String remoteId;
    protected String remoteName;
    /**
     * Left null by this class; only the subclass constructors set it.
     */
    protected String type;
    private boolean fav;


    public String getRemoteId()
    {
        return remoteId;
    }

    public String getRemoteName()
    {
        return remoteName;
    }

    public RemoteObj(String remoteId)
    {
        this.remoteId = remoteId;
    }

    public void setRemoteName(String remoteName)
    {
        this.remoteName = remoteName;
    }

    public String getType()
    {
        return type;
    }

    public boolean isFav()
    {
        return fav;
    }

    /**
     * An unknown category throws NullPointerException with the category in its message; a null
     * category also throws, because switching on a null String does.
     */
    public static RemoteObj createRemoteObj(String remoteID, String remoteCategory)
    {
        RemoteObj remote;
        switch (remoteCategory)
        {
            case Finals.TV_CATEGORY:
                remote = new TVRemoteObj(remoteID);
                break;

            case Finals.AC_CATEGORY:
                remote = new ACRemoteObj(remoteID);
                break;

            case Finals.CABLE_CATEGORY:
                remote = new CableRemoteObj(remoteID);
                break;

            case Finals.SOUND_BAR_CATEGORY:
                remote = new SoundBarRemoteObj(remoteID);
                break;

            default:
                throw new NullPointerException("CATEGORY " + remoteCategory + " IS NOT RECOGNIZED");
        }
        return remote;
    }

    public void setFav(boolean fav)
    {
        this.fav = fav;
    }


    /**
     * Object.clone makes a shallow field-by-field copy; this class's fields are Strings and a
     * boolean, so no mutable state is shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }


    public void getRemoteType(RemoteObjectCallback remoteObjCallback)
    {
        // Every concrete remote type overrides this with its own callback
        remoteObjCallback.onAcRemote((ACRemoteObj) this);
        remoteObjCallback.onCableRemote((CableRemoteObj)this);
        remoteObjCallback.onTvRemote((TVRemoteObj)this);
        remoteObjCallback.onSoundBarRemote((SoundBarRemoteObj)this);
    }
}
