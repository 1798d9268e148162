/*
 * Builds the shared RemoteManager once per process and hands it out through a static getter. init
 * shows a delayed downloading dialog, then builds at once when RemoteConfig already holds a
 * primary AWS access key. Otherwise it registers itself as the config observer and fetches, so
 * that remoteConfUpdated builds the manager later. Building registers a Firebase sign-in and two
 * S3 resource fetchers keyed by the config's bucket refs, configures TVRemoteHelper and creates
 * the manager. After that, if remote downloads still haven't completed by a later startup, app
 * data is wiped and the app restarted.
 */
package com.welvazo.generalremotelib.tools;

import android.os.Handler;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;
import com.welvazo.generalremotelib.tvremote.TVRemote;
import com.welvazo.generalremotelib.tvremote.TVRemoteHelper;
import com.welvazo.generalremotelib.tvremote.aws.AWSS3ResourceFetcher;
import com.welvazo.generalremotelib.tvremote.firebase.FirebaseAnonymousSignIn;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.valderen.core.Logger;
import com.valderen.irwave.WaveIR;
import com.valderen.remotemanager.RemoteManager;

import java.lang.ref.WeakReference;

public class RemoteManagerLocalAdapter implements RemoteConfig.RemoteConfCallback {

    /**
     * Static, so it outlives both the adapter and the activity; the null checks on it gate the
     * whole build, and reviveManager can replace it.
     */
    private static RemoteManager manager;
    private static int initCount = 0;
    private static RemoteConfig remoteConfig;
    /**
     * Held weakly so the adapter doesn't keep the activity alive, though initManager and
     * retryFailingRemotes call get() on it without a null check.
     */
    private WeakReference<MainActivityController> mainActivityController;

    /**
     * Set only by setCredentials and read when the storage configurator runs, so setCredentials
     * must run before the manager build triggers that configurator.
     */
    private AWSCredentialsProvider primaryCredentials;
    private AWSCredentialsProvider secondaryCredentials;

    public RemoteManagerLocalAdapter() {
    }

    public void init(WeakReference<MainActivityController> mainActivityController, boolean savedInstanceStateAlive) {
        // Once the manager exists, a second call does nothing, even from a new adapter, and that
        // adapter's controller reference stays unset.
        if (manager == null) {
            this.mainActivityController = mainActivityController;
            // initCount is never incremented, so this always reports 0.
            CrashReporter.report(String.format(CrashReporterFinals.MANAGER_INIT_COUNT, "" + initCount));
            initDownloadDialog();
            remoteConfig = RemoteConfig.getInstance();
            if (hasAwsKeys()) {
                setCredentials();
                initManager();
            } else {
                remoteConfig.setObserver(this);
                remoteConfig.fetchData();
            }
        }
    }

    public static RemoteManager getManager() {
        return manager;
    }

    @Override
    public void remoteConfUpdated() {
        // The manager == null check stops a second build if the config updates again after the
        // manager exists.
        if (hasAwsKeys()){
            if (manager == null){
                setCredentials();
                initManager();
            }
        }
    }

    /**
     * The string is resolved now; 5000 ms later the progress dialog is shown only if a download is
     * still running. new Handler() binds to the calling thread's Looper, so this must run on a
     * Looper thread. No dialog is shown once the activity is gone.
     */
    private void initDownloadDialog() {
        final String downloading = mainActivityController.get().getActivity().getResources().getString(R.string.downloading);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivityController controller = mainActivityController.get();
                if (controller != null && controller.getActivity() != null && !controller.getActivity().isDestroyed())
                    TVRemote.showProgress(controller.getProgressDialog(), downloading);

            }
        }, Finals.STARTUP_WAIT_UNTIL_SHOW_DOWNLOADING_DIALOG_MILLIS);
    }

    private RemoteManager initManager() {


        registerProviders();
        // Hardware volume keys then adjust the stream that WaveIR plays its output on.
        mainActivityController.get().getActivity().setVolumeControlStream(WaveIR.getOutputStream());
        Logger.defaultLogger().attachReporter(new Logger.ConsoleReporter("Logger"));
        TVRemoteHelper.configure(mainActivityController.get().getActivity());
        // Providers, the sign-in and the activity are all configured before getManager builds the
        // manager.
        manager = TVRemoteHelper.getManager(mainActivityController.get());
        manager.setLocale("en");

        CrashReporter.report(CrashReporterFinals.MANAGER_BUILD_COMPLETED + (manager == null));

        retryFailingRemotes();

        return manager;
    }

    private void registerProviders() {
        TVRemoteHelper.configure(new FirebaseAnonymousSignIn());
        TVRemoteHelper.configure(new TVRemoteHelper.StorageProvidersConfigurator() {
            @Override
            public void configure(RoutableResourceFetcher fetcher) {
                fetcher.setProvider(remoteConfig.primaryBucketRef,
                        new AWSS3ResourceFetcher(primaryCredentials, remoteConfig.primaryBucketName));
                fetcher.setProvider(remoteConfig.secondaryBucketRef,
                        new AWSS3ResourceFetcher(secondaryCredentials, remoteConfig.secondaryBucketName));
            }
        });
    }

    private void retryFailingRemotes() {
        SharedPrefs sp = SharedPrefs.getInstance();
        int startupCount = SharedPrefs.getInstance().getAppStartupCount();
        Log.d("restartLogger", "appStartCount: " + startupCount);
        if (!sp.getDownloadRemotesOnceCompleted()) {
            // Example: a launch counted as 1 with no completed download is left alone. At a count
            // of 2, prefs are cleared, a config refetch is flagged, app data is cleared and the
            // app restarts. The refetch flag is set after clearSharedPrefs so the clear doesn't
            // erase it.
            if (startupCount > 1) {
                CrashReporter.report(String.format("App startup count is %s, and remotes were not downloaded." +
                        "trying to refetch them", "" + startupCount));
                Log.d("restartLogger", "CLEARING CACHE");
                sp.clearSharedPrefs();
                sp.setReFetchFBRemoteConfig(true);
                MyUtils.clearAppData(mainActivityController.get().getActivity().getApplicationContext());
                mainActivityController.get().restartApp();
                Log.d("restartLogger", "RESTART APP");

            }
        }
    }

    private boolean hasAwsKeys() {
        // Only the primary access key decides readiness, and an empty string counts as missing,
        // the same as null.
        return remoteConfig.primaryAWSAccessKey != null && !remoteConfig.primaryAWSAccessKey.isEmpty();
    }

    private void setCredentials() {
        // The getters read remoteConfig's fields on each call instead of copying them, so the
        // providers return the config's current values.
        primaryCredentials = new StaticCredentialsProvider(new AWSCredentials() {

            @Override
            public String getAWSAccessKeyId() {
                return remoteConfig.primaryAWSAccessKey;
            }

            @Override
            public String getAWSSecretKey() {
                return remoteConfig.primaryAWSSecretKey;
            }
        });

        secondaryCredentials = new StaticCredentialsProvider(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return remoteConfig.secondaryAWSAccessKey;
            }

            @Override
            public String getAWSSecretKey() {
                return remoteConfig.secondaryAWSSecretKey;
            }
        });
    }

    /**
     * Replaces the static manager with one bound to the given listener, whether or not a manager
     * already exists.
     */
    public static void reviveManager(RemoteManager.Listener listener){
        manager = TVRemoteHelper.getManager(listener);
    }
}
