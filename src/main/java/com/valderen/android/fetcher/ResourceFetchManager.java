/*
 * Runs groups of keys through a fetcher while capping how many fetches run at once. add queues a
 * group and calls startFetches, which begins keys in group order until running reaches
 * maxConcurrent. When a fetch ends, its handled defer posts endFetch to the main thread. endFetch
 * updates the group and overall counts, reports progress, completes a group whose keys have all
 * ended, and fills the freed slots. stop marks the queued groups canceled, so fetches that end
 * later change no counts.
 */
package com.valderen.android.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.valderen.android.events.ProgressEventSource;
import com.valderen.core.Promise;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the keys of the groups added, at most maxConcurrent at a time. Each content goes to
 * onContent on the thread that answered the fetch, so streams are read off the main thread; the
 * fetch ends when onContent's defer settles. onBeginFetch, onEndFetch, onComplete and the progress
 * events come on the main thread. Used from the main thread.
 */
public class ResourceFetchManager<T> {

    public interface FetchHandler<T> {
        void onBeginFetch(String key);
        void onContent(String key, T content, Promise.Defer<T> defer) throws Exception;
        void onEndFetch(String key, boolean successful);
        void onComplete(int total, int failed, int canceled);
    }

    public static class FetchGroup<T> {
        private final List<String> keys;
        private final FetchHandler<T> handler;
        /**
         * started indexes the next key to begin; ended and failed count finished fetches and
         * change only in endFetch on the main thread.
         */
        private int started = 0;
        private int ended = 0;
        private int failed = 0;
        /**
         * Volatile because the fetch handler reads it on the thread that answered the fetch, while
         * stop sets it on the main thread.
         */
        private volatile boolean canceled = false;

        public FetchGroup(List<String> keys, FetchHandler<T> handler) {
            this.keys = new ArrayList<>(keys);
            this.handler = handler;
        }
    }

    private final int maxConcurrent;
    private final ResourceFetcher<T> fetcher;
    private final ProgressEventSource.Base eventSource = new ProgressEventSource.Base();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchGroup<T>> groups = new LinkedList<>();
    private int running = 0;
    /**
     * total sums the keys of every group added and is the divisor of the progress percent; with
     * three keys and one ended, the progress is 100 * 1 / 3 = 33.
     */
    private int total = 0;
    private int ended = 0;
    private int failed = 0;
    private boolean stopped = false;

    public ResourceFetchManager(int maxConcurrent, ResourceFetcher<T> fetcher) {
        this.maxConcurrent = maxConcurrent;
        this.fetcher = fetcher;
    }

    public ProgressEventSource getProgressEventSource() {
        return eventSource;
    }

    public void add(FetchGroup<T> group) {
        if (stopped) {
            return;
        }
        if (group.keys.isEmpty()) {
            // An empty group completes at once and is never queued, because no fetch of it would
            // ever reach the completion check in endFetch.
            group.handler.onComplete(0, 0, 0);
            return;
        }
        groups.add(group);
        total += group.keys.size();
        startFetches();
    }

    /**
     * Drops every key not yet fetched and the results of fetches under way; each unfinished group
     * completes with those keys counted as canceled.
     */
    public void stop() {
        stopped = true;
        List<FetchGroup<T>> unfinished = new ArrayList<>(groups);
        groups.clear();
        for (FetchGroup<T> group : unfinished) {
            group.canceled = true;
            // The canceled count covers both unstarted keys and keys still running; a group of
            // five keys with two ended completes as 5 total and 3 canceled.
            group.handler.onComplete(group.keys.size(), group.failed, group.keys.size() - group.ended);
        }
    }

    private void startFetches() {
        for (FetchGroup<T> group : new ArrayList<>(groups)) {
            // Earlier groups fill the free slots first; a later group starts keys only once every
            // earlier group has begun all of its keys.
            while (!stopped && running < maxConcurrent && group.started < group.keys.size()) {
                running++;
                fetch(group, group.keys.get(group.started++));
            }
        }
    }

    private void fetch(final FetchGroup<T> group, final String key) {
        group.handler.onBeginFetch(key);
        final Promise.Defer<T> handled = Promise.defer();
        // handled settles only once the fetch is over, either by onContent on success or by the
        // rejection below, and its handler moves the end of the fetch to the main thread.
        handled.promise.any(new Promise.Handler<T>() {
            @Override
            public void trigger(final Promise.Triggered<T> triggered) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endFetch(group, key, triggered.getException() == null);
                    }
                });
            }
        });
        fetcher.fetch(key).then(new Promise.Handler<T>() {
            @Override
            public void trigger(Promise.Triggered<T> triggered) throws Exception {
                // A canceled group's content is not handed to onContent; the throw becomes a
                // rejection of handled through the any below.
                if (group.canceled) {
                    throw new InterruptedException("Canceled");
                }
                group.handler.onContent(key, triggered.getResult(), handled);
            }
        }).any(new Promise.Handler<T>() {
            @Override
            public void trigger(Promise.Triggered<T> triggered) {
                // A failed fetch, a cancel or an exception from onContent rejects handled; if
                // onContent had already settled it, the promise ignores this second settle.
                if (triggered.getException() != null) {
                    handled.rejectWithException(triggered.getException());
                }
            }
        });
    }

    private void endFetch(FetchGroup<T> group, String key, boolean successful) {
        // The slot is freed even for a canceled group, so its late ends still call startFetches,
        // though stopped blocks any new start.
        running--;
        if (!group.canceled) {
            group.ended++;
            ended++;
            if (!successful) {
                group.failed++;
                failed++;
            }
            group.handler.onEndFetch(key, successful);
            eventSource.notify(ProgressEventSource.Events.progress(100 * ended / total, ended, failed, 0));
            if (group.ended == group.keys.size()) {
                groups.remove(group);
                group.handler.onComplete(group.keys.size(), group.failed, 0);
            }
        }
        startFetches();
    }
}
