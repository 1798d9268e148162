/*
 * Checks that OnStopManager.onStop closes each DialogPopa still showing (one with the default
 * theme, one with an explicit dialog theme) and sets the process-wide stopped flag.
 */
package com.welvazo.generalremotelib.tools;

import android.app.Activity;

import com.welvazo.generalremotelib.lifecycle.OnStopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogPopaTest {

    @Test
    public void stoppingClosesEveryShownDialog() throws Exception {
        // Clears static state, including DialogPopa's list of shown dialogs and OnStopManager's
        // stopped flag, so nothing left from an earlier test counts here.
        AppHost.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPopa first = new DialogPopa(activity);
        DialogPopa second = new DialogPopa(activity, android.R.style.Theme_Dialog);
        first.show(first);
        second.show(second);
        assertTrue(first.isShowing() && second.isShowing());

        // The manager is built with null, and the assertions below show that onStop still closes
        // both dialogs.
        new OnStopManager(null).onStop();

        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
        assertTrue(OnStopManager.isStopped());
    }
}
