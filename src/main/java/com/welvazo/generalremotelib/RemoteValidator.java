/*
 * Checks a downloaded remote set: every remote needs an image and background content, and every
 * asset must stream at least one byte. It reports either success with the elapsed time or failure,
 * each tagged with a static call counter. remoteConfigurationUpdated keeps re-downloading while
 * this returns false. Once the counter reaches MAX_REMOTE_DOWNLOAD_TRIES, a failure throws Error
 * instead.
 */
package com.welvazo.generalremotelib;

import android.util.Log;

import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.core.QUtils;
import com.valderen.remotemanager.RemoteManager;

import java.io.InputStream;

/**
 * this class validates that the remote manager is valid
 */
class RemoteValidator {


    /**
     * Counts every call in the process, successful ones included, and is never reset. With a limit
     * of 5, calls one to four fail and return false, and a failing fifth call throws.
     */
    private static int configurationUpdateTries;


    public static boolean validate(RemoteManager remoteManager) {
        long startMillis = System.currentTimeMillis();
        configurationUpdateTries++;
        boolean isValid = true;
        // Stops at the first remote that lacks an image or background content; an empty remote
        // list passes this loop.
        for (String remoteName : remoteManager.allRemotes()) {
            if (remoteManager.getRemotePackageInfo(remoteName).getImage() == null) {
                isValid = false;
                break;
            }

            if (remoteManager.getRemotePackage(remoteName).getContent(remoteManager.getRemotePackageInfo(remoteName).backgroundImageName()) == null) {
                isValid = false;
                break;
            }
        }

        InputStream inputStream;
        byte readBuffer[];
        // Each asset is read fully into memory, and a null or empty buffer marks the set invalid.
        for (String assetNameWithExtension : remoteManager.allAssets()) {
            inputStream = remoteManager.streamOfAsset(assetNameWithExtension);
            readBuffer = QUtils.bytesFromStream(inputStream);
            if (readBuffer == null || readBuffer.length == 0) {
                isValid = false;
                break;
            }
        }
        if (isValid) {
            long validateTime = System.currentTimeMillis() - startMillis;
            Log.d("RemoteValidatoe", "validation was success, it took" + validateTime + " millis to complete");
            // The format string receives the try count and the elapsed milliseconds, both
            // converted to strings.
            CrashReporter.report(String.format(CrashReporterFinals.REMOTE_VALIDATOR_SUCCESS, configurationUpdateTries + "", validateTime + ""));
        } else {
            CrashReporter.report(String.format(CrashReporterFinals.REMOTE_VALIDATOR_FAILED, configurationUpdateTries + ""));
        }
        // From the fifth call on, a failed validation throws an Error instead of returning false.
        if (configurationUpdateTries >= Finals.MAX_REMOTE_DOWNLOAD_TRIES && !isValid) {
            throw new Error("Remote validation failed, tried redownloading the remotes 5 times. make sure config file is good");
        } else
            return isValid;
    }
}
