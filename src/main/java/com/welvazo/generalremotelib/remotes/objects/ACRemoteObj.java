/*
 * Holds the state of an air-conditioner remote: a degree, a fan power and a mode string, on top of
 * the id, name and type kept by RemoteObj. getRemoteType hands the object to the callback's AC
 * branch.
 */
package com.welvazo.generalremotelib.remotes.objects;

import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class ACRemoteObj extends RemoteObj
{
    /**
     * Mode values a caller can store through setMode; the setter itself accepts any string.
     */
    public static final String COLD = "cold";
    public static final String HOT = "hot";
    public static final String FAN = "fan";

    private int degree;
    private int fanPower;
    private String mode;

    public ACRemoteObj(String remoteId, String remoteName, int degree, int fanPower, String mode)
    {
        super(remoteId);
        this.remoteName = remoteName;
        this.degree = degree;
        this.fanPower = fanPower;
        this.mode = mode;
        // Records the runtime class name, which RemotesObjMapManager.getRemoteClass maps back to
        // this class.
        type =getClass().getName();

    }

    public ACRemoteObj(String remoteId)
    {
        super(remoteId);
        type = getClass().getName();
    }

    public int getDegree()
    {
        return degree;
    }

    public void setDegree(int degree)
    {
        this.degree = degree;
    }

    public int getFanPower()
    {
        return fanPower;
    }

    public void setFanPower(int fanPower)
    {
        this.fanPower = fanPower;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }


    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjCallback)
    {
        remoteObjCallback.onAcRemote(this);
    }
}
