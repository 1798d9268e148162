/*
 * Starts the app with Firebase Remote Config values read from a temporary copy of
 * stubs/remote-config.json in which latestVersionName is replaced, then checks when the
 * UpdatesDialog appears. The file is named through a system property, which @After clears along
 * with stopping the servers, so later tests see the default values.
 */
package com.welvazo.generalremotelib;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvazo.generalremotelib.updates.UpdatesDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;

import host.AppHost;
import host.S3Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateEnforcerTest {

    private S3Server s3;

    @After
    public void stop() {
        s3.stop();
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
    }

    /** Starts the app (versionName 1.0.0) with the console's latestVersionName, the updates dialog if shown. */
    private UpdatesDialog startWithLatestVersion(String latest) throws Exception {
        s3 = AppHost.startServers();
        // Only latestVersionName changes; every other stub value is kept as read.
        JsonObject values = new JsonParser().parse(new FileReader("stubs/remote-config.json")).getAsJsonObject();
        values.addProperty("latestVersionName", latest);
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(values.toString());
        }
        // Set before newProcess and onCreate so that the app's fetch reads this file.
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, file.getAbsolutePath());
        AppHost.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        // the app's own fetch is activated before the activity starts
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.startMainActivity();
        // Returns the last UpdatesDialog among the shown dialogs, or null when none was shown.
        UpdatesDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdatesDialog) shown = (UpdatesDialog) dialog;
        }
        return shown;
    }

    @Test
    public void aNewerVersionShowsTheUpdatesDialogWhoseButtonOpensThePlayStore() throws Exception {
        UpdatesDialog dialog = startWithLatestVersion("1.1.0");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_rv).performClick();
        // The click gets 400 ms of looper time before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bravovik.RemoteforFetchTV", store.getDataString());
        // The dialog stays showing after the button click and again after a back press.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTwoDigitMinorPartIsNewerThanNine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionName is raised to 1.9.0. Comparing the parts as numbers puts 10
        // above 9, whereas a string comparison of "10" and "9" would not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        assertTrue(startWithLatestVersion("1.10.0").isShowing());
    }

    @Test
    public void aVersionNewerOnlyInItsLastPartShowsNoDialog() throws Exception {
        // 1.0.9 differs from 1.0.0 only in its third part, and no UpdatesDialog is among the shown
        // dialogs.
        assertNull(startWithLatestVersion("1.0.9"));
    }
}
