package com.valderen.remotemanager.data;

import java.io.InputStream;

/**
 * The files of one remote: its config.xml, images and so on. Both methods give null for a missing
 * file.
 */
public interface RemotePackage {
    byte[] getContent(String filename);

    InputStream getStream(String filename);
}
