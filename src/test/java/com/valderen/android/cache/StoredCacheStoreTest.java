/*
 * Tests a disk-backed cache store and a reference-counted holder. StoredCacheStore writes each
 * entry to a file named by the key's SHA-1 under the given root. When a second CacheStore is
 * passed as a fast layer, reads go through it first and fill it under that same hashed name.
 * MemoryStore is that fast layer: a HashMap that reads each stream fully and returns a fresh
 * stream over the stored bytes.
 */
package com.valderen.android.cache;

import com.valderen.core.QUtils;
import com.valderen.core.RefCountValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StoredCacheStoreTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Expected hashed name of key "k"; it is both the file name on disk and the key in the fast
     * store.
     */
    private static final String SHA1_OF_K = "13fbd79c3d390e5d6585a21e11ff5ec1970cff0c";

    // Reads what it is handed and hands back a copy.
    static class MemoryStore implements CacheStore {
        final Map<String, byte[]> entries = new HashMap<>();

        @Override
        public InputStream get(String key) {
            byte[] value = entries.get(key);
            return value != null ? new ByteArrayInputStream(value) : null;
        }

        @Override
        public InputStream put(String key, InputStream value) {
            // The whole stream is read into bytes and stored; get then returns a new stream over
            // them.
            entries.put(key, QUtils.bytesFromStream(value));
            return get(key);
        }
    }

    private static String read(InputStream stream) {
        return new String(QUtils.bytesFromStream(stream));
    }

    @Test
    public void keepsEntriesInSha1FilesBehindFastStore() {
        StoredCacheStore store = new StoredCacheStore(dir.getRoot());
        assertNull(store.get("k"));
        assertEquals("v", read(store.put("k", new ByteArrayInputStream("v".getBytes()))));
        File file = new File(dir.getRoot(), SHA1_OF_K);
        assertTrue(file.isFile());

        MemoryStore fast = new MemoryStore();
        StoredCacheStore withFast = new StoredCacheStore(dir.getRoot(), fast);
        assertEquals("v", read(withFast.get("k")));
        // The fast store is keyed by the hashed name, not by "k".
        assertTrue(fast.entries.containsKey(SHA1_OF_K));
        assertTrue(file.delete());
        // With the file deleted, the entry still comes from the fast store; the plain store, which
        // has no fast layer, returns null.
        assertEquals("v", read(withFast.get("k")));
        assertNull(store.get("k"));
    }

    @Test
    public void aWriteThatFailsPartwayLeavesNoEntry() {
        StoredCacheStore store = new StoredCacheStore(dir.getRoot());
        InputStream failing = new InputStream() {
            private int read;

            @Override
            public int read() throws IOException {
                // Yields 'v' three times, then fails on the fourth read.
                if (read++ < 3) return 'v';
                throw new IOException("disk full");
            }
        };
        // The failed write returns null and leaves no readable entry, not even the three bytes
        // already read.
        assertNull(store.put("k", failing));
        assertNull(store.get("k"));
    }

    @Test
    public void refCountValueHoldsValueWhileRetained() {
        RefCountValue<String> value = new RefCountValue<>();
        // set succeeds only when the holder is empty, so the second set is refused.
        assertTrue(value.set("a"));
        assertFalse(value.set("b"));
        assertEquals("a", value.retain());
        // The set counts as one hold: after one retain, the first release returns null and keeps
        // the value; the second release returns it and empties the holder.
        assertNull(value.release());
        assertEquals("a", value.get());
        assertEquals("a", value.release());
        assertNull(value.get());
        assertNull(value.retain());
        assertNull(value.release());
        assertTrue(value.set("b"));
    }
}
