/*
 * Holds a value or an exception that is set once, and runs the handlers registered for it. Defer
 * is the side that settles the promise. then and any chain a new promise through onSettled, which
 * either queues the handler or runs it at once. settle stores the result under the lock and runs
 * the queued handlers outside it. An exception from a user handler becomes the rejection of the
 * chained promise, while one from an internal queued handler is only logged.
 */
package com.valderen.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later. Handlers run on the thread that settles the promise, or at once on
 * the caller's thread when it is already settled; a promise settles only once.
 */
public class Promise<T> {
    public interface Handler<T> {
        void trigger(Triggered<T> triggered) throws Exception;
    }

    public static class Triggered<T> {
        private final T result;
        private final Exception exception;

        Triggered(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public T getResult() {
            return result;
        }

        public Exception getException() {
            return exception;
        }
    }

    public static class Defer<T> {
        public final Promise<T> promise = new Promise<>();

        public void resolveWithResult(T result) {
            promise.settle(new Triggered<>(result, null));
        }

        public void rejectWithException(Exception exception) {
            promise.settle(new Triggered<T>(null, exception));
        }
    }

    /**
     * Null until the promise settles; guarded by this object's lock, together with waiting.
     */
    private Triggered<T> triggered;
    private final List<Handler<T>> waiting = new ArrayList<>();

    public static <T> Defer<T> defer() {
        return new Defer<>();
    }

    public static <T> Promise<T> withException(Exception exception) {
        Defer<T> defer = defer();
        defer.rejectWithException(exception);
        return defer.promise;
    }

    /**
     * The handler runs on success only. The returned promise settles like this one once the
     * handler is done, or fails with what the handler throws.
     */
    public Promise<T> then(Handler<T> handler) {
        return chain(handler, false);
    }

    /**
     * The handler runs on success and on failure.
     */
    public Promise<T> any(Handler<T> handler) {
        return chain(handler, true);
    }

    private Promise<T> chain(final Handler<T> handler, final boolean always) {
        final Defer<T> next = defer();
        onSettled(new Handler<T>() {
            @Override
            public void trigger(Triggered<T> triggered) {
                // When then skips its handler because of a failure, the failure still passes to
                // next unchanged.
                if (always || triggered.exception == null) {
                    try {
                        handler.trigger(triggered);
                    } catch (Exception ex) {
                        // A handler that throws turns the chained promise into a rejection even
                        // when this one succeeded, so later then handlers are skipped.
                        next.rejectWithException(ex);
                        return;
                    }
                }
                next.promise.settle(triggered);
            }
        });
        return next.promise;
    }

    private void onSettled(Handler<T> handler) {
        Triggered<T> settled;
        synchronized (this) {
            settled = triggered;
            // Checking and queueing under one lock means a handler is either queued before settle
            // copies the list or sees the stored result, so it is never lost.
            if (settled == null) {
                waiting.add(handler);
            }
        }
        if (settled != null) {
            run(handler, settled);
        }
    }

    private void settle(Triggered<T> settled) {
        List<Handler<T>> handlers;
        synchronized (this) {
            // A second settle is ignored, so the first result wins.
            if (triggered != null) {
                return;
            }
            triggered = settled;
            handlers = new ArrayList<>(waiting);
            waiting.clear();
        }
        // Handlers run outside the lock, so a handler may chain to or settle other promises
        // without holding it.
        for (Handler<T> handler : handlers) {
            run(handler, settled);
        }
    }

    private static <T> void run(Handler<T> handler, Triggered<T> triggered) {
        try {
            handler.trigger(triggered);
        } catch (Exception ex) {
            Logger.e("Promise handler failed: %s", ex);
        }
    }
}
