package com.valderen.android.storage;

import java.io.InputStream;

public interface DataStore {
    boolean contains(String key);

    /**
     * Null when the key is not stored.
     */
    byte[] get(String key);

    InputStream getStream(String key);

    /**
     * Reads the stream to its end.
     */
    void store(String key, InputStream dataStream);

    void store(String key, byte[] data);

    void remove(String key);
}
