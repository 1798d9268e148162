/*
 * Checks how RoutableResourceFetcher picks a provider for each key. A leading {name} prefix is
 * stripped and names the provider. A key with no prefix goes to the default provider. A prefix
 * naming no provider rejects the promise with UnknownProvider.
 */
package com.welvazo.generalremotelib.tvremote;

import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.core.Promise;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoutableResourceFetcherTest {

    /**
     * Records each key it receives and returns a deferred promise that nothing settles, so only
     * the routing is observed.
     */
    private static ResourceFetcher<InputStream> recorder(final List<String> keys) {
        return key -> {
            keys.add(key);
            return Promise.<InputStream>defer().promise;
        };
    }

    @Test
    public void routesKeyToProviderNamedInItsPrefix() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        RoutableResourceFetcher fetcher = new RoutableResourceFetcher();
        fetcher.setProvider("r1", recorder(first));
        fetcher.setProvider("r2", recorder(second));
        fetcher.fetch("{r2}remotes/a.zip");
        // No prefix and no default set yet: the key reached r1 unchanged.
        fetcher.fetch("app.xml");
        // Only the first prefix is stripped, so r1 receives "{r2}b".
        fetcher.fetch("{r1}{r2}b");
        fetcher.setDefaultProvider("r2");
        fetcher.fetch("tvs/sets.xml");
        assertEquals(Arrays.asList("app.xml", "{r2}b"), first);
        assertEquals(Arrays.asList("remotes/a.zip", "tvs/sets.xml"), second);

        final List<Exception> failures = new ArrayList<>();
        // The rejection is seen right after fetch returns, with no looper run, so the
        // unknown-provider failure is delivered synchronously.
        fetcher.fetch("{r3}c").any(triggered -> failures.add(triggered.getException()));
        assertTrue(failures.get(0) instanceof RoutableResourceFetcher.UnknownProvider);
    }
}
