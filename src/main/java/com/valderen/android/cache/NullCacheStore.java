package com.valderen.android.cache;

import java.io.InputStream;

/**
 * Keeps nothing: every get misses and put hands the stream back unread.
 */
public class NullCacheStore implements CacheStore {
    public static final NullCacheStore instance = new NullCacheStore();

    @Override
    public InputStream get(String key) {
        return null;
    }

    @Override
    public InputStream put(String key, InputStream value) {
        return value;
    }
}
