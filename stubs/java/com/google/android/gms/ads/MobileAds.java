// Stand-in for the mobile ads SDK (ad service): initializing writes to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "Initialized for " + applicationCode);
    }
}
