/*
 * Singleton that collects the pieces a RemoteManager needs and hands them to TVRemote. The context
 * configuration and the storage-provider configuration must both be set before getManager(). The
 * storage preamble is optional. Each configure step takes effect only the first time, and later
 * calls are ignored. On the first getManager() it builds an inner Driver. That Driver supplies a
 * storage service reading through the routed fetcher, plus a FirebaseUpdater built from the
 * configuration's version key and preferences.
 */
package com.welvazo.generalremotelib.tvremote;

import android.content.Context;

import com.welvazo.generalremotelib.tvremote.firebase.FirebaseUpdater;
import com.valderen.core.Promise;
import com.valderen.remotemanager.RemoteManager;
import com.valderen.remotemanager.service.RemoteStorageManager;

public class TVRemoteHelper {

    public interface StorageProvidersConfigurator {
        void configure(RoutableResourceFetcher fetcher);
    }

    public interface StoragePreamble {
        Promise<Boolean> prepareForStorageAccess();
    }

    private static TVRemoteHelper instance;

    private TVRemoteConfiguration configuration;
    private StoragePreamble storagePreamble;
    private RoutableResourceFetcher fetcher;
    private TVRemote.Driver driver;

    public synchronized static TVRemoteHelper getInstance() {
        if (instance == null) {
            instance = new TVRemoteHelper();
        }
        return instance;
    }

    public static void configure(Context context) {
        configure(context, null);
    }

    public static void configure(Context context, String packageName) {
        getInstance()._configure(context, packageName);
    }

    public static void configure(StorageProvidersConfigurator configurator) {
        getInstance()._configure(configurator);
    }

    public static void configure(StoragePreamble storagePreamble) {
        getInstance()._configure(storagePreamble);
    }

    public static RemoteManager getManager(RemoteManager.Listener listener) {
        return getInstance()._getManager(listener);
    }

    /**
     * A null package name falls back to the context's own package name.
     */
    private synchronized void _configure(Context context, String packageName) {
        if (configuration == null) {
            configuration = new TVRemoteConfiguration(context,
                    (packageName == null)? context.getPackageName(): packageName);
        }
    }

    /**
     * A new RoutableResourceFetcher is created and passed to the configurator only once, so
     * providers must all be registered in that first call.
     */
    private synchronized void _configure(StorageProvidersConfigurator configurator) {
        if (fetcher == null) {
            fetcher = new RoutableResourceFetcher();
            configurator.configure(fetcher);
        }
    }

    private synchronized void _configure(StoragePreamble storagePreamble) {
        if (this.storagePreamble == null) {
            this.storagePreamble = storagePreamble;
        }
    }

    /**
     * Both checks run only while no driver exists. Once built, the driver is reused, and TVRemote
     * then reuses its manager.
     */
    private RemoteManager _getManager(RemoteManager.Listener listener) {
        if (driver == null) {
            if (configuration == null) {
                throw new RuntimeException(
                        "TVRemoteHelper.configure(context [, packageName]) must be called before getManager()");
            }
            if (fetcher == null) {
                throw new RuntimeException(
                        "TVRemoteHelper.configure(storageProviderConfigurator) must be called before getManager()");
            }
            driver = new Driver();
        }
        return TVRemote.getManager(driver, listener);
    }

    private class Driver implements TVRemote.Driver {

        @Override
        public RemoteManager.StorageServiceCreator getStorageServiceCreator() {
            return new StorageServiceCreator();
        }

        @Override
        public TVRemote.Updater createUpdater(RemoteManager manager) {
            return new FirebaseUpdater(manager,
                    configuration.configurationVersionKey, configuration.sharedPreferences);
        }
    }

    /**
     * Builds the RemoteStorageManager asynchronously. When a preamble is configured, the storage
     * manager is created only after the preamble's promise triggers the handler. Without a
     * preamble it is created at once.
     */
    private class StorageServiceCreator implements RemoteManager.StorageServiceCreator {

        @Override
        public Promise<RemoteStorageManager> createStorageService() {
            final Promise.Defer<RemoteStorageManager> defer = Promise.defer();
            if (storagePreamble != null) {
                storagePreamble.prepareForStorageAccess().then(new Promise.Handler<Boolean>() {
                    @Override
                    public void trigger(Promise.Triggered<Boolean> triggered) throws Exception {
                        // The Boolean the preamble yields is not read, and the storage manager is
                        // created whenever the handler runs.
                        defer.resolveWithResult(createStorageManager());
                    }
                });
            } else {
                defer.resolveWithResult(createStorageManager());
            }
            return defer.promise;
        }

        /**
         * Reads configuration and fetcher when called, so both must still be set, which
         * _getManager checked before the driver was made.
         */
        private RemoteStorageManager createStorageManager() {
            return new RemoteStorageManager(
                    fetcher, configuration.configurationFilename, configuration.dataStore);
        }
    }
}
