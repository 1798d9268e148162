/*
 * Converts headset-plug broadcasts into one boolean callback; any other broadcast this receiver
 * gets is ignored.
 */
package com.welvazo.generalremotelib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the headset plug state. The broadcast's "state" extra is 1 when plugged and 0 when not.
 */
public class HeadphoneReceiver extends BroadcastReceiver {
    private final HeadphoneCallback headphoneCallback;

    public interface HeadphoneCallback {
        void headphonePluggedIn(boolean plugged);
    }

    public HeadphoneReceiver(HeadphoneCallback headphoneCallback) {
        this.headphoneCallback = headphoneCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing extra reads as 0 and counts as unplugged, and so does any value other than
            // exactly 1.
            headphoneCallback.headphonePluggedIn(intent.getIntExtra("state", 0) == 1);
        }
    }
}
