/*
 * Checks that the handler's headphone receiver, registered with the handler's own filter, follows
 * the headset-plug broadcast's "state" extra: 1 marks the headphones plugged and 0 marks them
 * unplugged.
 */
package com.welvazo.generalremotelib.ircode;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IRModeSwitchHandlerTest {

    @Test
    public void headsetPlugBroadcastReachesTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // null is passed for the constructor argument; the receiver path runs without it.
        IRModeSwitchHandler handler = new IRModeSwitchHandler(null);
        // registered as OnResumeManager registers it
        activity.registerReceiver(handler.getHeadphonesReceiver(), handler.getHeadphonesFilter());

        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Broadcasts are delivered through the main looper, so it must be idled before the flag is
        // read or the flag would still be stale.
        ShadowLooper.idleMainLooper();
        assertTrue(handler.getHeadphonesPlugged());

        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(handler.getHeadphonesPlugged());
    }
}
