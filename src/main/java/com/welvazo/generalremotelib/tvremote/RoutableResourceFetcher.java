/*
 * Routes fetch requests to one of several named ResourceFetchers. The name comes from a
 * "{provider}" prefix on the key, or from the default provider when there is no prefix. The prefix
 * is removed before the inner fetcher sees the key. Unknown or missing providers give a failed
 * Promise carrying UnknownProvider instead of throwing.
 */
package com.welvazo.generalremotelib.tvremote;

import android.support.annotation.NonNull;

import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.core.Logger;
import com.valderen.core.Promise;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoutableResourceFetcher implements ResourceFetcher<InputStream> {

    private String defaultProviderKey;
    private final Map<String, ResourceFetcher<InputStream>> providers = new HashMap<>();

    /**
     * The first provider registered becomes the default unless setDefaultProvider() is called
     * later. Registering a name twice replaces the earlier fetcher.
     */
    public void setProvider(String provider,@NonNull  ResourceFetcher<InputStream> fetcher) {
        if (defaultProviderKey == null) {
            defaultProviderKey = provider;
        }
        providers.put(provider, fetcher);
    }

    public void setDefaultProvider(String providerKey) {
        defaultProviderKey = providerKey;
    }

    @Override
    public Promise<InputStream> fetch(String key) {
        // For example, "{local}remotes.xml" goes to the "local" fetcher as "remotes.xml", and
        // "remotes.xml" goes to the default provider unchanged.
        ProviderKey providerKey = new ProviderKey(key, defaultProviderKey);
        if (providerKey.provider != null) {
            ResourceFetcher<InputStream> fetcher = providers.get(providerKey.provider);
            if (fetcher != null) {
                return fetcher.fetch(providerKey.key);
            }
        }
        Logger.e("Fetch(%s) with no known provider", key);
        // Reached when there is no prefix and no default, or when the named provider was never
        // registered.
        return Promise.withException(new UnknownProvider());
    }

    public class UnknownProvider extends Exception { }

    // Splits a "{provider}key" string; keys without a prefix use the default provider.
    private static class ProviderKey {
        final String provider;
        final String key;

        /**
         * The lazy match stops at the first closing brace, so "{a}b}c" gives provider "a" and key
         * "b}c".
         */
        final static Pattern pattern = Pattern.compile("^\\{(.*?)\\}");

        ProviderKey(String key, String defaultProvider) {
            Matcher m = pattern.matcher(key);
            if (m.find()) {
                provider = m.group(1);
                // The substring skips the provider name plus its two braces: "{local}x" has a
                // provider of length 5, so the key starts at index 7 and is "x".
                this.key = key.substring(provider.length() + 2);
            } else {
                provider = defaultProvider;
                this.key = key;
            }
        }
    }
}
