/*
 * Starts the servers, a new process with cleared app_sp preferences, the application's onCreate
 * and then the main activity, whose start runs the first validation. Four further validate calls
 * on the same manager must each succeed.
 */
package com.welvazo.generalremotelib;

import android.content.Context;

import com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.S3Server;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteValidatorTest {

    private S3Server s3;

    /**
     * Stops the servers that the test started.
     */
    @After
    public void stop() {
        s3.stop();
    }

    @Test
    public void aDownloadThatValidatesAtTheFifthTryIsValid() throws Exception {
        s3 = AppHost.startServers();
        AppHost.newProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().onCreate();
        AppHost.startMainActivity();
        // the start validated the download; more tries, as after failed downloads, up to the fifth
        for (int i = 1; i <= 4; i++) {
            assertTrue(RemoteValidator.validate(RemoteManagerLocalAdapter.getManager()));
        }
    }
}
