// Stand-in for the LG IR blaster SDK (a device SDK, not served): patterns go to the log.
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class IRBlaster {

    private static final String TAG = "IRBlaster";

    private IRBlaster() {
    }

    /**
     * Only LG devices carry the SDK.
     */
    public static boolean isSdkSupported(Context context) {
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The callback hears IRBlasterReady afterwards on the main thread.
     */
    public static IRBlaster getIRBlaster(Context context, final IRBlasterCallback callback) {
        if (!isSdkSupported(context)) {
            return null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.IRBlasterReady();
            }
        });
        return new IRBlaster();
    }

    public void sendIRPattern(int frequency, int[] pattern) {
        Log.i(TAG, "sendIRPattern " + frequency + " Hz " + Arrays.toString(pattern));
    }

    public void stopIR() {
        Log.i(TAG, "stopIR");
    }
}
