/*
 * Exposes a synchronized remote bundle to the app: the lists of remotes, TVs, locales and assets,
 * localized strings, key selectors and the zip packages of single remotes. It owns a
 * SynchronizedRemoteDataStore, starts it on construction and listens for each completed update. At
 * that point it swaps in the new configuration, rebuilds the per-locale string tables from the
 * stored values files and tells its own weakly held listener. Until the first update installs a
 * configuration, the query methods return empty collections or null.
 */
package com.valderen.remotemanager.service;

import android.util.Log;

import com.valderen.android.events.ProgressEventSource;
import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.android.storage.DataStore;
import com.valderen.core.XMLNode;
import com.valderen.remotemanager.configuration.RemoteBundleConfiguration;
import com.valderen.remotemanager.configuration.RemoteInfo;
import com.valderen.remotemanager.data.LazyZipRemotePackage;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.data.ZipRemotePackage;
import com.valderen.remotemanager.key.RemoteKeysParser;
import com.valderen.remotemanager.key.SelectableRemoteKeys;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteStorageManager implements SynchronizedRemoteDataStore.Listener {

    private static final String TAG = "RemoteStorageManager";

    private final SynchronizedRemoteDataStore store;

    /**
     * Rebuilt as a fresh map on each configuration update and then assigned in one step.
     */
    private Map<String, LocaleStrings> strings = new HashMap<>();

    private RemoteBundleConfiguration configuration;

    public RemoteStorageManager(ResourceFetcher<InputStream> resourceFetcher, String configurationName, DataStore store) {
        this.store = new SynchronizedRemoteDataStore(resourceFetcher, configurationName, store);
        this.store.setListener(this);
        this.store.start();
    }

    /**
     * Falls back to the id itself when no table exists for the locale or the table has no entry
     * for it. With a null locale, an arbitrary loaded locale is used: with tables for two locales,
     * whichever one the HashMap iterates first supplies the text.
     */
    public String textForStringId(String id, String locale) {
        if (locale == null) {
            locale = anySupportedLocale();
        }
        if (locale != null) {
            LocaleStrings localeStrings = strings.get(locale);
            if (localeStrings != null) {
                id = localeStrings.lookup(id);
            }
        }
        return id;
    }

    /**
     * HashMap key order is unspecified, so which locale comes back is not fixed.
     */
    private String anySupportedLocale() {
        Set<String> locales = strings.keySet();
        return locales.size() == 0 ? null : locales.iterator().next();
    }

    /**
     * If a configuration is already loaded, the new listener is told at once, so a listener
     * registered after startup still gets the current state. Only a weak reference is kept, so the
     * listener must be held elsewhere.
     */
    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
        if (configuration != null) {
            notifyConfigurationUpdates();
        }
    }

    public ProgressEventSource refresh(boolean downloadAllAssets) {
        return store.refresh(downloadAllAssets);
    }

    public ProgressEventSource getEventSource() {
        return store.getEventSource();
    }

    public List<String> allSupportedRemotes() {
        return configuration != null ? configuration.remoteIds() : Collections.<String>emptyList();
    }

    public List<String> allSupportedTVs() {
        return configuration != null ? configuration.tvIds() : Collections.<String>emptyList();
    }

    public Set<String> allLocales() {
        return configuration != null ? configuration.supportedLocales() : Collections.<String>emptySet();
    }

    public Set<String> listOfAssets() {
        return configuration != null ? configuration.listOfAssets(): Collections.<String>emptySet();
    }

    public String pathOfAsset(String name) {
        return configuration != null ? configuration.pathOfAsset(name): null;
    }

    public InputStream streamOfAsset(String name) {
        String path = pathOfAsset(name);
        return path != null ? store.getStream(path) : null;
    }

    /**
     * Builds a new selector on every call by merging the key groups of every TV file in the
     * configuration; a file missing from the store yields null XML and adds nothing.
     */
    public SelectableRemoteKeys tvSelector() {
        SelectableRemoteKeys remoteKeys = new SelectableRemoteKeys();
        if (configuration != null) {
            for (String tvFile : configuration.tvFilenames()) {
                RemoteKeysParser.addSelectableRemoteKeys(remoteKeys, store.getXML(tvFile));
            }
        }
        return remoteKeys;
    }

    /**
     * With lazy set, the package reopens the stored zip for each file request. Otherwise the whole
     * archive is read into memory now, and null comes back if the store has no such file.
     */
    public RemotePackage getRemotePackage(String name, boolean lazy) {
        RemoteInfo remoteInfo = getRemoteInfo(name);
        return remoteInfo != null ? remotePackageWithFilename(remoteInfo.path, lazy): null;
    }

    public RemoteInfo getRemoteInfo(String name) {
        return configuration != null ? configuration.remoteInfo(name) : null;
    }

    private RemotePackage remotePackageWithFilename(String filename, boolean lazy) {
        RemotePackage rp;
        if (!lazy) {
            InputStream is = store.getStream(filename);
            rp = is != null ? new ZipRemotePackage(is) : null;
        } else {
            rp = new LazyZipRemotePackage(store, filename);
        }
        return rp;
    }

    /**
     * Per-locale table from string name to text; lookup falls back to the id when there is no
     * entry.
     */
    private static class LocaleStrings {
        private Map<String, String> values = new HashMap<>();
        String lookup(String id) {
            String value = id != null ? values.get(id) : null;
            return value != null ? value : id;
        }
        void add(String id, String value) {
            values.put(id, value);
        }
    }

    @Override
    public void dataStoreUpdateComplete(SynchronizedRemoteDataStore dataStore, boolean successful) {
        Log.d(TAG, "Sync update complete: " + successful);
        RemoteBundleConfiguration updatedConfiguration = dataStore.getConfiguration();
        if (successful || updatedConfiguration != null) {
            configuration = updatedConfiguration;
            loadLocaleConfiguration();
        }
        notifyConfigurationUpdates();
    }

    /**
     * The new map is filled completely before it replaces the field.
     */
    private void loadLocaleConfiguration() {
        Map<String, LocaleStrings> strings = new HashMap<>();
        for (String locale : configuration.supportedLocales()) {
            strings.put(locale, localeStringsFromFiles(configuration.valuesFilenamesForLocale(locale)));
        }
        this.strings = strings;
    }

    /**
     * Files are read in list order, so a name defined in a later file overrides an earlier one.
     * Files missing from the store are skipped, and string entries without a name attribute are
     * dropped.
     */
    private LocaleStrings localeStringsFromFiles(List<String> files) {
        LocaleStrings localeStrings = new LocaleStrings();
        for (String file : files) {
            XMLNode resources = store.getXML(file);
            if (resources != null) {
                for (XMLNode string : resources.nodes) {
                    if (string.tag.equals("string")) {
                        String name = string.attributeValue("name");
                        String value = string.text;
                        if (name != null) {
                            localeStrings.add(name, value);
                        }
                    }
                }
            }
        }
        return localeStrings;
    }

    private void notifyConfigurationUpdates() {
        Listener listener = this.listener.get();
        if (listener != null) {
            listener.remoteConfigurationUpdated(this);
        }
    }

    /**
     * Starts as an empty reference so that notifyConfigurationUpdates can call get without a null
     * check.
     */
    private WeakReference<Listener> listener = new WeakReference<>(null);

    public interface Listener {
        void remoteConfigurationUpdated(RemoteStorageManager manager);
    }
}
