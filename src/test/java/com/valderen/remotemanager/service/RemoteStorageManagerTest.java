/*
 * Drives a RemoteStorageManager against an in-memory fetcher and a LocalDataStore in a temporary
 * folder. It checks the first sync, a second manager started over the filled store, and a forced
 * refresh in which one zip is missing. The test class is itself the managers' listener: updates
 * counts the callbacks, and updatedOffMain notes whether any callback came off the main looper.
 * Server holds every fetch until answerAll runs. answerAll resolves each batch on a worker thread
 * and then idles the main looper, so results reach the manager off the main thread and its
 * callbacks run before the next batch is taken.
 */
package com.valderen.remotemanager.service;

import android.os.Looper;

import com.valderen.android.events.ProgressEventSource;
import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.android.storage.LocalDataStore;
import com.valderen.core.Promise;
import com.valderen.remotemanager.TestBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteStorageManagerTest implements RemoteStorageManager.Listener {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private int updates = 0;
    private boolean updatedOffMain = false;

    /**
     * Both managers in the test report here, so updates keeps rising from the first manager to the
     * second.
     */
    @Override
    public void remoteConfigurationUpdated(RemoteStorageManager manager) {
        updates++;
        updatedOffMain |= Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * Answers the fetches from the files once answerAll runs, on a thread of its own as a network
     * fetcher does.
     */
    static class Server implements ResourceFetcher<InputStream> {
        final Map<String, byte[]> files;
        final List<String> fetched = new ArrayList<>();
        final List<Runnable> waiting = new ArrayList<>();
        /**
         * The largest number of fetches that were queued and unanswered at the same time.
         */
        int mostWaiting = 0;
        /**
         * Volatile because it is set on the answering thread and read on the test thread; it
         * becomes true if any stream read happens on the main looper.
         */
        volatile boolean readOnMain = false;

        Server(Map<String, byte[]> files) {
            this.files = files;
        }

        @Override
        public synchronized Promise<InputStream> fetch(final String key) {
            fetched.add(key);
            final Promise.Defer<InputStream> defer = Promise.defer();
            // Looked up when fetch is called, not when the fetch is answered, so a file put back
            // or removed afterwards only affects later fetches. The index retry and the dropped
            // zip in the test both depend on this.
            final byte[] content = files.get(key);
            waiting.add(() -> {
                if (content == null) {
                    defer.rejectWithException(new FileNotFoundException(key));
                } else {
                    defer.resolveWithResult(new ByteArrayInputStream(content) {
                        @Override
                        public synchronized int read(byte[] b, int off, int len) {
                            readOnMain |= Looper.myLooper() == Looper.getMainLooper();
                            return super.read(b, off, len);
                        }
                    });
                }
            });
            mostWaiting = Math.max(mostWaiting, waiting.size());
            return defer.promise;
        }

        /**
         * Loops because answering can make the manager fetch more: once the index resolves and the
         * main looper idles, the files it lists are queued and answered in the next pass. The
         * batch is copied under the lock so that fetches made while it runs go into a fresh list.
         * join and idle make each pass finish before the emptiness check.
         */
        void answerAll() throws InterruptedException {
            while (!waiting.isEmpty()) {
                List<Runnable> batch;
                synchronized (this) {
                    batch = new ArrayList<>(waiting);
                    waiting.clear();
                }
                Thread thread = new Thread(() -> batch.forEach(Runnable::run));
                thread.start();
                thread.join();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void syncsBundleThenUsesStoreThenDropsFailedRemote() throws Exception {
        Map<String, byte[]> files = TestBundle.files();
        byte[] index = files.remove(TestBundle.INDEX);
        Server server = new Server(files);
        LocalDataStore store = new LocalDataStore(dir.getRoot());
        RemoteStorageManager manager = new RemoteStorageManager(server, TestBundle.INDEX, store);
        manager.setListener(this);
        List<ProgressEventSource.Event> events = new ArrayList<>();
        manager.getEventSource().subscribe((source, event) -> events.add(event));

        // The index is not there yet: it is tried again after a pause.
        server.answerAll();
        // The rejected index fetch produces no update.
        assertEquals(0, updates);
        files.put(TestBundle.INDEX, index);
        // Five seconds of main-looper time let the delayed retry of the index fire, and this time
        // it finds the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.answerAll();

        // Two index fetches, the failed one and its retry, then six further fetches.
        assertEquals(2 + 6, server.fetched.size());
        // At most five of those fetches were waiting unanswered at the same time.
        assertEquals(5, server.mostWaiting);
        assertFalse(server.readOnMain);
        assertTrue(store.contains("{r1}remotes/alpha.zip") && store.contains("cat/cable.png"));
        assertEquals(1, updates);
        assertFalse(updatedOffMain);
        assertEquals(new HashSet<>(Arrays.asList("alpha", "zeta")), new HashSet<>(manager.allSupportedRemotes()));
        assertEquals("Alpha Remote", manager.textForStringId("alpha", "en"));
        // The event at index 1 carries the fetching message, the one before the last reports 100
        // percent, and the last marks a successful completion.
        assertEquals("fetching_resources", events.get(1).message);
        ProgressEventSource.Event last = events.get(events.size() - 1);
        assertEquals(100, events.get(events.size() - 2).percent);
        assertTrue(last.type == ProgressEventSource.Event.Type.COMPLETE && last.successful);

        // Started again over the same store, it fetches nothing.
        Server again = new Server(files);
        RemoteStorageManager second = new RemoteStorageManager(again, TestBundle.INDEX, store);
        second.setListener(this);
        // The shared counter reaches two with nothing answered, so the second manager reported a
        // configuration from the store alone.
        assertEquals(2, updates);
        assertTrue(again.fetched.isEmpty());
        assertEquals(2, second.allSupportedRemotes().size());

        // A remote whose zip fails to download is dropped.
        files.remove("{r1}remotes/zeta.zip");
        // events is cleared before the refresh's source is subscribed, so only the refresh's
        // events are counted.
        ProgressEventSource refresh = second.refresh(true);
        events.clear();
        refresh.subscribe((source, event) -> events.add(event));
        again.answerAll();
        // One index fetch and six others; the missing zip's fetch is rejected with
        // FileNotFoundException.
        assertEquals(1 + 6, again.fetched.size());
        assertEquals(Arrays.asList("alpha"), second.allSupportedRemotes());
        assertFalse(events.get(events.size() - 1).successful);
    }
}
