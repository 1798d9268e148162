/*
 * Maps a stored type string, as written by each RemoteObj subclass constructor from
 * getClass().getName(), back to its Class object.
 */
package com.welvazo.generalremotelib.remotes.objects;

public class RemotesObjMapManager
{
    private static final String CLASS_NOT_FOUND_EXC = "it seems like you havent added the remote object into RemoteOBjMapManager. " +
            "I can't read the class name.";

    /**
     * Compares against the fully qualified names of the four subclasses; any other string throws
     * RuntimeException with CLASS_NOT_FOUND_EXC, and a null type throws NullPointerException from
     * equals.
     */
    public static Class<? extends RemoteObj> getRemoteClass(String type)
    {
        Class<? extends RemoteObj> remoteClass;

        if (type.equals(ACRemoteObj.class.getName()))
        {
            remoteClass = ACRemoteObj.class;
        }else if (type.equals(CableRemoteObj.class.getName()))
        {
            remoteClass = CableRemoteObj.class;
        }else if (type.equals(TVRemoteObj.class.getName()))
        {
            remoteClass = TVRemoteObj.class;
        }else if (type.equals(SoundBarRemoteObj.class.getName()))
        {
            remoteClass = SoundBarRemoteObj.class;
        }
        else
        {
            throw new RuntimeException(CLASS_NOT_FOUND_EXC);
        }

        return remoteClass;
    }
}
