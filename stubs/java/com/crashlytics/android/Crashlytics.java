// Stand-in for Crashlytics (crash-report service, not served): reports and keys go to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Only writes logcat; real Crashlytics attaches logs, keys and non-fatals to uploaded reports.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static void setBool(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public static void setLong(String key, long value) {
        setString(key, String.valueOf(value));
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "Key " + key + " = " + value);
    }
}
