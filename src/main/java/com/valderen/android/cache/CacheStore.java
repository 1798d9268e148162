package com.valderen.android.cache;

import java.io.InputStream;

public interface CacheStore {
    /**
     * Null when the key is not kept.
     */
    InputStream get(String key);

    /**
     * Keeps the stream's content and returns a stream to read it from; that may be the given stream
     * itself when the store did not read it.
     */
    InputStream put(String key, InputStream value);
}
