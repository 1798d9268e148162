/*
 * Starts the app as its 1st, 10th, 11th and 45th start and checks that a RateUsDialog appears only
 * on the 10th and 45th. On the 10th start, the first positive click turns the dialog into the star
 * step with new texts, and a second positive click opens the store page for the app's package. On
 * the 45th start, the negative button closes the dialog. Each round resets the process, seeds
 * startupCount with one less than the start, re-runs onCreate and launches MainActivity.
 */
package com.welvazo.generalremotelib.recommend;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.welvazo.generalremotelib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;
import host.S3Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    private S3Server s3;

    @After
    public void stop() {
        s3.stop();
    }

    @Test
    public void onTheTenthAndFortyFifthStartPositiveGoesToTheStarsThenThePlayStoreAndNegativeCloses() throws Exception {
        // The servers are started inside the test, and the method run after the test stops them.
        s3 = AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        for (int start : new int[]{1, 10, 11, 45}) {
            AppHost.newProcess();
            // the starts before this one, the first of which downloaded the remotes
            app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("startupCount", start - 1).commit();
            app.onCreate();
            // ShadowDialog's list keeps dialogs from earlier rounds, so only the dialogs after
            // this index belong to this start.
            int shown = ShadowDialog.getShownDialogs().size();
            MainActivity activity = AppHost.startMainActivity().get();
            RateUsDialog dialog = null;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog d : dialogs.subList(shown, dialogs.size())) {
                // If several RateUsDialogs were shown, the last one is taken.
                if (d instanceof RateUsDialog) dialog = (RateUsDialog) d;
            }
            assertEquals(start == 10 || start == 45, dialog != null);
            if (dialog == null) continue;
            assertTrue(dialog.isShowing());
            TextView positive = dialog.findViewById(R.id.rate_us_positive_tv);
            View stars = dialog.findViewById(R.id.stars_lav);
            // The stars stay hidden until the first positive click.
            assertEquals(View.GONE, stars.getVisibility());
            if (start == 45) {
                dialog.findViewById(R.id.rate_us_negative_tv).performClick();
                assertFalse(dialog.isShowing());
                continue;
            }
            positive.performClick();
            assertEquals(View.GONE, dialog.findViewById(R.id.rate_us_title_tv).getVisibility());
            assertEquals(app.getString(R.string.rate_us_content_2), ((TextView) dialog.findViewById(R.id.rate_us_content_tv)).getText().toString());
            assertEquals(app.getString(R.string.rate_us_positive_2), positive.getText().toString());
            assertEquals(View.VISIBLE, stars.getVisibility());
            // The first positive click only changes the dialog; the store opens on the second.
            assertNull(shadowOf(activity).getNextStartedActivity());
            positive.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // A market link with the app's package id.
            assertEquals("market://details?id=com.bravovik.RemoteforFetchTV", store.getDataString());
        }
    }
}
