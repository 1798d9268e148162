/*
 * Supplies a promise of the content for a key.
 */
package com.valderen.android.fetcher;

import com.valderen.core.Promise;

public interface ResourceFetcher<T> {
    Promise<T> fetch(String key);
}
