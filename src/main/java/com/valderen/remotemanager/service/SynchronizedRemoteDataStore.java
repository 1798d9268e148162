/*
 * Keeps a local DataStore in step with a remote bundle. It fetches the configuration index, stores
 * it and parses it into a RemoteBundleConfiguration, then downloads and stores the remote, TV,
 * asset and values files the index lists through a ResourceFetchManager. start either reprocesses
 * an index already stored or triggers a full refresh. refresh restarts the index fetch and returns
 * a new ProgressEventSource that receives messages, forwarded download progress and a final
 * complete event. The listener hears dataStoreUpdateComplete when an update ends, successful or
 * not, and reads are delegated to the wrapped store.
 */
package com.valderen.remotemanager.service;

import android.util.Log;

import com.valderen.android.events.EventSource;
import com.valderen.android.events.ProgressEventSource;
import com.valderen.android.fetcher.PersistentFetcher;
import com.valderen.android.fetcher.ResourceFetchManager;
import com.valderen.android.fetcher.ResourceFetcher;
import com.valderen.android.storage.DataStore;
import com.valderen.core.Promise;
import com.valderen.core.XMLNode;
import com.valderen.remotemanager.configuration.RemoteBundleConfiguration;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class SynchronizedRemoteDataStore implements PersistentFetcher.Listener<InputStream>, DataStore, EventSource.Observer<ProgressEventSource.Event> {

    private static final String TAG = "SyncRemoteDataStore";
    /**
     * Upper bound handed to ResourceFetchManager for the number of downloads running at once.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 5;

    private final String configurationKey;
    private final ResourceFetcher<InputStream> resourceFetcher;
    private final DataStore dataStore;
    private final PersistentFetcher<InputStream> configurationFetcher;
    /**
     * Non-null only while resource downloads are running; it also serves as the guard that keeps a
     * second download from starting over the first.
     */
    private ResourceFetchManager<InputStream> fetchManager;
    /**
     * When false, files already in the store are not downloaded again. Each refresh sets it, and
     * the refresh at startup with nothing stored sets it to true.
     */
    private boolean downloadAllAssets = false;
    private WeakReference<Listener> listener = new WeakReference<>(null);

    private RemoteBundleConfiguration configuration;

    public SynchronizedRemoteDataStore(ResourceFetcher<InputStream> resourceFetcher, String configurationKey, DataStore dataStore) {
        this.configurationKey = configurationKey;
        this.resourceFetcher = resourceFetcher;
        // The fetcher hands the downloaded index to fetcherRetrieved on this object.
        this.configurationFetcher = new PersistentFetcher<>(resourceFetcher, configurationKey).setListener(this);
        this.dataStore = dataStore;
    }

    public void start() {
        startupLoadConfiguration();
    }

    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Each call replaces the event source, so observers of an earlier call's source get no further
     * events. The first event is a fetching_index message; later progress arrives through
     * fetcherRetrieved and onObservableEvent.
     */
    public synchronized ProgressEventSource refresh(boolean downloadAllAssets) {
        this.eventSource = new ProgressEventSource.Base();
        this.downloadAllAssets = downloadAllAssets;
        this.eventSource.notify(ProgressEventSource.Events.message("fetching_index"));
        configurationFetcher.start();
        return this.eventSource;
    }

    /**
     * Null before any refresh, and again once a complete event has been sent.
     */
    public ProgressEventSource getEventSource() {
        return this.eventSource;
    }

    public RemoteBundleConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void fetcherRetrieved(String key, InputStream resource) {
        // The index is saved before it is parsed, so the next start finds it through
        // dataStore.contains and does not fetch it.
        dataStore.store(configurationKey, resource);
        if (this.eventSource != null) {
            this.eventSource.notify(ProgressEventSource.Events.progress(100, 1, 0, 0));
        }
        updateConfiguration();
    }

    private void startupLoadConfiguration() {
        // When an index is stored from an earlier run, start only reprocesses it; only when none
        // exists does it refresh and download every listed file.
        if (dataStore.contains(configurationKey)) {
            updateConfiguration();
        } else {
            refresh(true);
        }
    }

    private void updateConfiguration() {
        // Reports failure when the stored index cannot be read, so the listener is still told that
        // the update ended.
        InputStream configurationStream = dataStore.getStream(configurationKey);
        if (configurationStream != null) {
            updateConfiguration(XMLNode.parse(configurationStream));
        } else {
            notifyUpdateComplete(false);
        }
    }

    private void updateConfiguration(XMLNode configuration) {
        // An index that arrives while files are still downloading is not processed; it stays
        // stored under configurationKey.
        if (fetchManager == null) {
            // Every file the index lists, filtered by downloadList, goes into one list so that a
            // single FetchGroup covers them all.
            List<String> files = new LinkedList<>();
            this.configuration = new RemoteBundleConfiguration(configuration);
            addDownloadableResources(files, this.configuration.remoteFilenames());
            addDownloadableResources(files, this.configuration.tvFilenames());
            addDownloadableResources(files, this.configuration.assetFilenames());
            addDownloadableResources(files, this.configuration.valuesFilenamesForLocale(null));
            if (files.size() > 0) { //There are files to download
                fetchManager = new ResourceFetchManager<>(MAX_CONCURRENT_DOWNLOADS, resourceFetcher);
                if (this.eventSource != null) {
                    this.eventSource.notify(ProgressEventSource.Events.message("fetching_resources"));
                }
                // Subscribing forwards each download progress event to the current refresh's event
                // source through onObservableEvent.
                fetchManager.getProgressEventSource().subscribe(this);
                fetchManager.add(new ResourceFetchManager.FetchGroup<>(files, storeResourcesHandler()));
            } else {
                // Nothing is left to fetch, for example when every file is already stored and
                // downloadAllAssets is false, so the update completes at once as successful.
                notifyUpdateComplete(true);
            }
        } else {
            Log.w(TAG, "Already downloading files");
        }
    }

    private ProgressEventSource eventSource = null;

    @Override
    public void onObservableEvent(EventSource<ProgressEventSource.Event> source, ProgressEventSource.Event event) {
        if (this.eventSource != null) {
            this.eventSource.notify(event);
        }
    }

    /**
     * The event source is dropped after its complete event, so later progress cannot be reported
     * against a finished refresh. The listener is told even when no refresh was started, as at
     * startup with a stored index.
     */
    private void notifyUpdateComplete(boolean successful) {
        if (eventSource != null) {
            eventSource.notify(ProgressEventSource.Events.complete(successful));
            eventSource = null; //Finished can not use progress source any more
        }
        Listener listener = this.listener.get();
        if (listener != null) {
            listener.dataStoreUpdateComplete(this, successful);
        }
    }

    private ResourceFetchManager.FetchHandler<InputStream> storeResourcesHandler() {
        return new ResourceFetchManager.FetchHandler<InputStream>() {
            @Override
            public void onBeginFetch(String key) {

            }

            @Override
            public void onContent(String key, InputStream content, Promise.Defer<InputStream> defer) throws Exception {
                dataStore.store(key, content);
                defer.resolveWithResult(null);
            }

            @Override
            public void onEndFetch(String key, boolean successful) {
                // Each failed key is reported to the current configuration.
                if (!successful && configuration != null) {
                    configuration.failedDownloadOfResource(key);
                }
            }

            @Override
            public void onComplete(int total, int failed, int canceled) {
                // A single failed download marks the whole update unsuccessful, while canceled
                // ones do not: total 10 with failed 1 gives false. fetchManager is cleared before
                // notifying, so the next index can start a download.
                boolean successful = failed == 0;
                Log.d(TAG, "sync complete with " + total + " files and " + failed + " failed");
                fetchManager.stop();
                fetchManager = null;
                notifyUpdateComplete(successful);
            }
        };
    }

    private void addDownloadableResources(List<String> list, List<String> resources) {
        list.addAll(downloadList(resources));
    }

    private List<String> downloadList(List<String> resources) {
        // With downloadAllAssets set, the list passes through unchanged, so files already stored
        // are fetched and stored again.
        if (!downloadAllAssets) {
            List<String> filteredList = new LinkedList<>();
            for (String resource : resources) {
                if (!dataStore.contains(resource)) {
                    filteredList.add(resource);
                }
            }
            resources = filteredList;
        }
        return resources;
    }

    /**
     * Parses the stored file on every call and returns null when the store has no such file.
     */
    public XMLNode getXML(String name) {
        InputStream is = dataStore.getStream(name);
        return is != null ? XMLNode.parse(is) : null;
    }

    @Override
    public InputStream getStream(String name) {
        return dataStore.getStream(name);
    }

    @Override
    public boolean contains(String key) {
        return dataStore.contains(key);
    }

    @Override
    public void store(String key, InputStream dataStream) {

    }

    @Override
    public byte[] get(String key) {
        return dataStore.get(key);
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void store(String key, byte[] data) {

    }

    public interface Listener {
        void dataStoreUpdateComplete(SynchronizedRemoteDataStore dataStore, boolean successful);
    }

}
