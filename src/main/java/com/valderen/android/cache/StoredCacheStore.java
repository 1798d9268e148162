/*
 * Two-level cache that keeps each entry as a file under cacheDir and passes streams through a
 * faster CacheStore placed in front of it. Both levels use the hashed form of the caller's key,
 * and every put ends by reading the entry back through get.
 */
package com.valderen.android.cache;

import com.valderen.android.Hash;
import com.valderen.core.QUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StoredCacheStore implements CacheStore {
	private final CacheStore fastCacheStore;
	private final File cacheDir;

	public StoredCacheStore(File cacheDir) {
		this(cacheDir, null);
	}

	public StoredCacheStore(File cacheDir, CacheStore fastCacheStore) {
		super();
		// A null fast store is replaced by NullCacheStore.instance, so get and put can call it
		// without null checks.
		this.fastCacheStore = (fastCacheStore != null) ? fastCacheStore : NullCacheStore.instance;
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	@Override
	public InputStream get(String key) {
		String internalKey = prepareKey(key);
		InputStream result = fastCacheStore.get(internalKey);
		if (result == null) {
			try {
				// A missing file throws FileNotFoundException, an IOException, so a miss in both
				// levels returns null.
				FileInputStream fis = new FileInputStream(new File(cacheDir, internalKey));
				// The fast store's put returns the stream to hand back; when that is not the file
				// stream, the file stream is closed here because no caller will get it.
				InputStream stored = fastCacheStore.put(internalKey, fis);
				if (fis != stored) {
					fis.close();
				}
				result = stored;
			} catch (IOException ex) {
			}
		}
		return result;
	}

	@Override
	public InputStream put(String key, InputStream value) {
		String internalKey = prepareKey(key);
		value = fastCacheStore.put(internalKey, value);
		File file = new File(cacheDir, internalKey);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				QUtils.copyStreamTo(value, fos);
			} finally {
				fos.close();
			}
		} catch (IOException ex) {
			// A partly written file would be read back as the whole entry.
			file.delete();
		}
		// Passes the original key, because get hashes it again; passing internalKey would look up
		// a hash of the hash.
		return get(key);
	}

	private String prepareKey(String key) {
		return Hash.sha1(key);
	}
}
