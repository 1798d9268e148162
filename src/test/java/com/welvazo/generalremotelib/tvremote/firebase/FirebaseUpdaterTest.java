/*
 * Runs full app starts against the local S3 server to check how the remote config's version value
 * decides what the updater downloads, and when the progress dialog appears. Each start() writes a
 * copy of the sample config values with the version replaced and resets the config's cached
 * instance. It then ends the previous activity, clears process state, starts MainActivity and
 * returns the number of S3 requests that start made. savedVersion reads back the version the app
 * stored in default shared preferences. setUp starts the servers and clears the app's own
 * preferences so each test begins as a fresh install.
 */
package com.welvazo.generalremotelib.tvremote.firebase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import host.AppHost;
import host.S3Server;

import static host.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUpdaterTest {
    /**
     * Key in default shared preferences under which the app saves the config version it last acted
     * on.
     */
    private static final String VERSION_KEY = "com_bravovik_RemoteforFetchTV_version";
    private S3Server s3;
    private ActivityController<MainActivity> running;

    @Before
    public void freshInstall() throws Exception {
        // Starts S3Server over stubs/bundle, sets the endpoint and values-file properties, and
        // installs the IR emitter.
        s3 = AppHost.startServers();
        // the host's start of this test counted one start already
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void stop() {
        s3.stop();
    }

    @Test
    public void aNewVersionRefreshesTheIndexAndOneEndingInFEverything() throws Exception {
        assertEquals(10, start("1")); // first start: index and the 9 files it lists
        assertEquals("1", savedVersion());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // download done by then

        // S3 requests of each later start: index only, everything, nothing for an empty value
        assertArrayEquals(new int[]{1, 10, 0}, new int[]{start("2"), start("3f"), start("")});
        // The empty value in the last start left the saved "3f" unchanged.
        assertEquals("3f", savedVersion());
    }

    @Test
    public void progressShowsDownloadingWhenTheDownloadStillRuns5sAfterStart() throws Exception {
        s3.stop(); // the index fetch fails and is tried again every 5 s
        // With the server stopped, every index fetch fails, so the download keeps running well
        // past 5 s.
        newProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Waits for the manager's creation, which gives the 5 s count below its starting point.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RemoteManagerLocalAdapter.getManager() != null;
            }
        }));
        // At 4.9 s no progress dialog is shown yet; 0.2 s later, past 5 s, it is.
        idle(4900);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("Downloading remotes…", shadowOf(dialog).getTitle().toString());
    }

    /** Starts the app in a new process with the remote config's version value; the S3 requests it made. */
    private int start(String version) throws Exception {
        String values = new String(Files.readAllBytes(new File("stubs/remote-config.json").toPath()), StandardCharsets.UTF_8);
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        // Only replaces the text _version": "1" exactly as written in the sample file; if the text
        // differs, the file's own value stays.
        Files.write(file.toPath(), values.replace("_version\": \"1\"", "_version\": \"" + version + "\"").getBytes(StandardCharsets.UTF_8));
        // The config's next fetch reads this temporary copy.
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, file.getAbsolutePath());
        Field fetched = FirebaseRemoteConfig.class.getDeclaredField("instance");
        fetched.setAccessible(true);
        fetched.set(null, null); // a start more than an hour later: the last fetch is stale
        // Ends the previous start's activity first, so only one MainActivity runs per start.
        if (running != null) running.pause().stop().destroy();
        newProcess();
        // Taken after the reset and before the activity starts, so the difference counts only this
        // start's requests.
        int before = s3.requestCount();
        running = AppHost.startMainActivity();
        // Runs the main looper until the manager reports no configuration event source; the
        // returned flag is not checked.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RemoteManagerLocalAdapter.getManager().getConfigurationEventSource() == null;
            }
        });
        idle(5000); // when the progress dialog would show
        return s3.requestCount() - before;
    }

    /**
     * Also calls Application.onCreate again, since a new process would run it before any activity.
     */
    private static void newProcess() throws Exception {
        AppHost.newProcess();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static String savedVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the app has never saved a version.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(VERSION_KEY, null);
    }
}
