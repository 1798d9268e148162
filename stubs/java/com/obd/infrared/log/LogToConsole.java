// Stand-in for the Android InfraRed library's console log (not served): messages go to logcat.
package com.obd.infrared.log;

import android.util.Log;

/**
 * Writes the library's messages to logcat under one tag.
 */
public class LogToConsole {
    private final String tag;

    public LogToConsole(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
