/*
 * Checks RemoteConfig's fields before and after a fetch that finds values. The first fetch finds
 * no values file, so every field keeps its default. A second fetch from the sample values file
 * calls the observer once: each field the file names takes the file's value, and the rest keep
 * their defaults. The values file is picked through a system property that setUp and tearDown
 * clear. Each fetch only completes when the main looper is idled.
 */
package com.welvazo.generalremotelib.tools;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        // Cleared before the process reset so the config's first fetch has no file to read.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
        AppHost.newProcess();
        // as GeneralRemoteApp.onCreate does before it makes the config
        SharedPrefs.getInstance().initSharedPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Without this, a later test's config would read the sample values file on its first
        // fetch.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
    }

    @Test
    public void holdsTheDefaultsThenTheFetchedValues() {
        RemoteConfig config = RemoteConfig.getInstance();
        // its own first fetch finds no values file, as with no network
        ShadowLooper.idleMainLooper();
        // Defaults: 10 clicks between interstitials and an empty access key.
        assertEquals(10, config.interstitialClicksInterval);
        assertEquals("", config.primaryAWSAccessKey);

        // A one-element array, because the anonymous observer can only change state through a
        // final reference.
        final int[] updates = {0};
        config.setObserver(new RemoteConfig.RemoteConfCallback() {
            @Override
            public void remoteConfUpdated() {
                updates[0]++;
            }
        });
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, "stubs/remote-config.json");
        config.fetchData();
        // The fetch result is delivered on the main looper, so the observer runs only here.
        ShadowLooper.idleMainLooper();

        assertEquals(1, updates[0]);
        assertEquals(5, config.interstitialClicksInterval);
        assertEquals("sample-remotes", config.primaryBucketName);
        assertEquals("SAMPLEPRIMARYACCESSKEY", config.primaryAWSAccessKey);
        // a value the file lacks keeps its default
        assertEquals(3000, config.interstitialIdleTimeMillis);
    }
}
