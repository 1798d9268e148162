/*
 * Reads single entries out of a zip archive kept in a DataStore, reopening and scanning the
 * archive on every request instead of holding its contents in memory. getContent goes through
 * getStream, which wraps the stored bytes in a ZipInputStream and advances it to the requested
 * entry.
 */
package com.valderen.remotemanager.data;

import com.valderen.android.storage.DataStore;
import com.valderen.core.QUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LazyZipRemotePackage implements RemotePackage {

    private final String zipFile;
    private final DataStore store;

    public LazyZipRemotePackage(DataStore store, String zipFile) {
        this.store = store;
        this.zipFile = zipFile;
    }

    @Override
    public byte[] getContent(String filename) {
        InputStream is = getStream(filename);
        return is != null ? QUtils.bytesFromStream(is): null;
    }

    @Override
    public InputStream getStream(String filename) {
        InputStream zipFileStream = store.getStream(zipFile);
        return zipFileStream != null ? getZipStream(new ZipInputStream(zipFileStream), filename) : null;
    }

    /**
     * Returns the ZipInputStream itself, positioned at the matching entry, so reads end at that
     * entry's end; the caller then owns the stream and must close it. Names must match exactly,
     * and directory entries are passed over even when their names match.
     */
    private InputStream getZipStream(ZipInputStream zis, String filename) {
        ZipEntry zentry;
        try {
            while((zentry = zis.getNextEntry()) != null) {
                if (!zentry.isDirectory() && zentry.getName().equals(filename)) {
                    return zis;
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when no file entry matches or reading fails.
        // Nothing is handed on then, so the zip is closed here.
        try {
            zis.close();
        } catch (IOException ignored) {
        }
        return null;
    }
}
