/*
 * Unpacks a whole zip archive, from a raw Android resource or any input stream, into an in-memory
 * map from entry name to bytes when the object is built. Lookups never touch the archive again:
 * getContent returns the stored array, and getStream wraps it in a fresh ByteArrayInputStream. The
 * constructor consumes and closes the given stream.
 */
package com.valderen.remotemanager.data;

import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipRemotePackage implements RemotePackage {

    private static final String TAG = "ZipRemotePackage";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Holds only entries whose byte count matched their declared size; a later entry with the same
     * name replaces an earlier one.
     */
    private Map<String, byte[]> files = new HashMap<>();

    public ZipRemotePackage(Resources resources, int resId) {
        this(resources.openRawResource(resId));
    }

    public ZipRemotePackage(InputStream is) {
        loadPackage(new ZipInputStream(is));
    }

    /**
     * A read error stops loading at the failing entry but keeps the entries already loaded; the
     * finally block closes the zip, and with it the source stream, on every path.
     */
    private void loadPackage(ZipInputStream zis) {
        try {
            ZipEntry zentry;
            while ((zentry = zis.getNextEntry()) != null) {
                if (!zentry.isDirectory()) {
                    loadFile(zentry.getName(), (int) zentry.getSize(), zis);
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                zis.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void loadFile(String name, int size, ZipInputStream zis) throws IOException {
        // The starting capacity is capped at BUFFER_SIZE: a declared size of 100 starts at 100
        // bytes, while 50000 starts at 8192 and grows as needed; an unknown size of -1 also starts
        // at 8192.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(size > 0 ? Math.min(size, BUFFER_SIZE) : BUFFER_SIZE);
        byte[] chunk = new byte[BUFFER_SIZE];
        int rcount;
        while ((rcount = zis.read(chunk, 0, chunk.length)) > 0) {
            buffer.write(chunk, 0, rcount);
        }
        int loadedSize = buffer.size();
        // ZipEntry reports -1 when the size is not known in advance, and such entries are accepted
        // as read. Otherwise the byte count must match exactly, or the entry is dropped and only
        // logged.
        boolean successful = size < 0 || loadedSize == size;
        if (successful) {
            files.put(name, buffer.toByteArray());
            Log.d(TAG, "Loaded '" + name + "' with size: " + loadedSize);
        } else {
            Log.d(TAG, "Failed loading '" + name + "' only " + loadedSize + "bytes loaded out of " + size + "bytes");
        }
    }

    @Override
    public byte[] getContent(String filename) {
        return files.get(filename);
    }

    @Override
    public InputStream getStream(String filename) {
        byte[] content = getContent(filename);
        return content != null ? new ByteArrayInputStream(content) : null;
    }
}
