package com.welvazo.generalremotelib.tools;

import android.support.annotation.NonNull;
import android.util.Log;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Lazily created singleton over Firebase Remote Config. The public fields hold the most recently
 * read values.
 */
public class RemoteConfig {

    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static RemoteConfig remoteConfig;
    /**
     * Only one observer is held; setting a new one replaces the old.
     */
    public RemoteConfCallback remoteConfCallback;

    //when set, the AWS keys and bucket details are also read from the remote config
    private static boolean fetchUnsafe = true;

    //The things that we choose here will be visible and usable in
    //  the RemoteConfig instance from wherever we want
    public long interstitialClicksInterval;
    public int interstitialIdleTimeMillis;
    public String aliexpressExternalIrUrl, diyYouTubeUrl, latestVersionName;

    //AWS access details, primary and secondary
    String primaryAWSAccessKey, primaryAWSSecretKey, primaryBucketRef, primaryBucketName,
            secondaryAWSAccessKey, secondaryAWSSecretKey, secondaryBucketRef, secondaryBucketName;

    public interface RemoteConfCallback {
        void remoteConfUpdated();
    }

    private RemoteConfig() {
        //get the instance of the remote configuration

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //default config settings
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        //preparing the xml for fetching info
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Fills the fields from the defaults or the last activated values, so they can be used
        // before the fetch completes. No observer can be set yet, so none is notified here.
        refreshData();
        fetchData();
    }

    public static RemoteConfig getInstance() {
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfig();
        }
        return remoteConfig;
    }

    public void setObserver(RemoteConfCallback remoteConfCallback) {
        this.remoteConfCallback = remoteConfCallback;
    }

    public void fetchData() {

        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        long cacheExpiration = 3600; // 1 hour in seconds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
                || SharedPrefs.getInstance().isReFetchFBRemoteConfig()) {
            // 0 forces a server round trip on every fetch. This happens in developer mode or when
            // the shared-prefs refetch flag is set.
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();

                            refreshData();
                        } else {
                            Log.d("restartLogger", task.getException().toString());
                            CrashReporter.report(CrashReporterFinals.REMOTE_CONFIG_FETCH_FAILED + task.getException().toString());
                        }
                    }
                });

    }

    //reads the current values into the fields and notifies the observer
    private void refreshData() {
        interstitialClicksInterval = mFirebaseRemoteConfig.getLong(Finals.INTERSTITIAL_CLICKS_INTERVAL_REF);
        // Narrowed to int, so values above 2,147,483,647 ms (about 24.8 days) wrap around.
        interstitialIdleTimeMillis = (int) mFirebaseRemoteConfig.getLong(Finals.INTERSTITIAL_IDLE_WAIT_TIME_REF);
        // When the flag is off, these fields keep their earlier values, which are null if they
        // were never read.
        if (fetchUnsafe) {
            primaryAWSAccessKey = mFirebaseRemoteConfig.getString(Finals.PRIMARY_AWS_ACCESS_KEY_REF);
            primaryAWSSecretKey = mFirebaseRemoteConfig.getString(Finals.PRIMARY_AWS_SECRET_KEY_REF);
            primaryBucketRef = mFirebaseRemoteConfig.getString(Finals.PRIMARY_BUCKET_REF_KEY);
            primaryBucketName = mFirebaseRemoteConfig.getString(Finals.PRIMARY_BUCKET_NAME_KEY);

            secondaryAWSAccessKey = mFirebaseRemoteConfig.getString(Finals.SECONDARY_AWS_ACCESS_KEY_REF);
            secondaryAWSSecretKey = mFirebaseRemoteConfig.getString(Finals.SECONDARY_AWS_SECRET_KEY_REF);
            secondaryBucketRef = mFirebaseRemoteConfig.getString(Finals.SECONDARY_BUCKET_REF_KEY);
            secondaryBucketName = mFirebaseRemoteConfig.getString(Finals.SECONDARY_BUCKET_NAME_KEY);
        }

        aliexpressExternalIrUrl = mFirebaseRemoteConfig.getString(Finals.ALIEXPRESS_EXTERNAL_IR_URL_KEY);
        diyYouTubeUrl = mFirebaseRemoteConfig.getString(Finals.DIY_YOUTUBE_URL_KEY);
        latestVersionName = mFirebaseRemoteConfig.getString(Finals.LATEST_VERSION_NAME_KEY);

        // Runs after every refresh, including each successful fetch. With no observer set, the
        // update passes unnoticed.
        if (remoteConfCallback != null) {
            remoteConfCallback.remoteConfUpdated();
        }
    }

}
