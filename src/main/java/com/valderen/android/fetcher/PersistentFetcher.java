package com.valderen.android.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.valderen.core.Logger;
import com.valderen.core.Promise;
import com.valderen.core.QUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Fetches one key, trying again after a pause until it arrives, and hands it to the listener on
 * the main thread. A stream is read to its end on the thread that answered, so the listener gets
 * it in memory and no network stream is read on the main thread.
 */
public class PersistentFetcher<T> {

    public interface Listener<T> {
        void fetcherRetrieved(String key, T resource);
    }

    static final long RETRY_PAUSE_MS = 5000;

    private final ResourceFetcher<T> fetcher;
    private final String key;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener<T> listener;
    private boolean fetching = false;

    public PersistentFetcher(ResourceFetcher<T> fetcher, String key) {
        this.fetcher = fetcher;
        this.key = key;
    }

    public PersistentFetcher<T> setListener(Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing while a fetch is already under way.
     */
    public void start() {
        if (!fetching) {
            fetching = true;
            tryFetch();
        }
    }

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            tryFetch();
        }
    };

    private void tryFetch() {
        fetcher.fetch(key).any(new Promise.Handler<T>() {
            @Override
            public void trigger(Promise.Triggered<T> triggered) {
                final T resource = (triggered.getException() == null) ? inMemory(triggered.getResult()) : null;
                if (resource != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fetching = false;
                            if (listener != null) {
                                listener.fetcherRetrieved(key, resource);
                            }
                        }
                    });
                } else {
                    Logger.e("Fetch(%s) failed, trying again: %s", key, triggered.getException());
                    mainHandler.postDelayed(retry, RETRY_PAUSE_MS);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T inMemory(T resource) {
        if (resource instanceof InputStream) {
            byte[] bytes = QUtils.bytesFromStream((InputStream) resource);
            return (bytes != null) ? (T) new ByteArrayInputStream(bytes) : null;
        }
        return resource;
    }
}
