/*
 * Attaches diagnostic state to Crashlytics crash reports as custom keys and breadcrumb log lines.
 * printStatus records fragment, ad, session and startup state and then logs the caught exception,
 * so those keys are in place when it is recorded. reportStatus records startup and restart
 * counters and multi-window state, and reportBitmapBytesCrash records which parts of a remote
 * package's info are null. The counters come from the SharedPrefs singleton, so initSharedPrefs
 * must have run before any of these methods. The static appMaximizedTime is the only state kept
 * here.
 */
package com.welvazo.generalremotelib.tools.crashanalytics;

import android.app.Activity;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.welvazo.generalremotelib.GeneralRemoteApp;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.data.RemotePackageInfo;

public class CrashReporter {

    /**
     * Wall-clock millis at which the app was last maximized. It is public so other code can set
     * it, and 0 means never set, which makes printStatus skip the elapsed-time breadcrumb.
     */
    public static long appMaximizedTime = 0;


    public static void printStatus(ActualRemoteFrag actualRemoteFrag, Exception e) {

        long crashTime = System.currentTimeMillis();

        if (appMaximizedTime != 0) {
            // Integer division truncates to whole seconds, e.g. maximized at 1,000,000 ms and
            // crashed at 1,045,500 ms gives 45.
            int secondsSinceMaximized = (int) ((crashTime - appMaximizedTime) / 1000);
            // Written as a breadcrumb before the exception is logged, so it appears in this
            // crash's log.
            CrashReporter.report("app maximized, then after " + secondsSinceMaximized + " seconds it crashed.");
        }

        // actualRemoteFrag and its fragment callback must be non-null, since both are dereferenced
        // without checks.
        Crashlytics.setBool("Actual Remote: frag visible", actualRemoteFrag.isVisible());
        Crashlytics.setBool("Actual Remote: remote interactive view alive", actualRemoteFrag.getRemoteInteractiveView() != null);
        Crashlytics.setBool("Actual Remote: manager alive", actualRemoteFrag.getFragCallback().getManager() != null);
        Crashlytics.setLong("Crash Time", crashTime);


        // The ad counts as on whenever the fragment holds an ad handler.
        boolean adOn = actualRemoteFrag.getAdHandler() != null;
        Crashlytics.setBool("Ad On", adOn);

        // Assumes MainActivityController.sessionStart holds wall-clock millis, so the difference
        // divided by 1000 gives whole seconds.
        int sessionTimeInSeconds = (int) ((System.currentTimeMillis() - MainActivityController.sessionStart) / 1000);
        Crashlytics.setLong("Total Session Time (seconds)", sessionTimeInSeconds);

        long startupCount = SharedPrefs.getInstance().getAppStartupCount();
        Crashlytics.setLong("Startup Counts", startupCount);

        boolean appMinimizedAtLeastOnce = GeneralRemoteApp.appMinimizedAtLeastOnce;
        Crashlytics.setBool("app minimized at least once", appMinimizedAtLeastOnce);

        // Logged last so every key set above is attached to this exception's report.
        Crashlytics.logException(e);
    }

    public static void report(String msg) {
        Crashlytics.log(msg);
    }

    /**
     * savedInstanceStateAlive is recorded exactly as passed, and the counters are read fresh from
     * preferences on each call.
     */
    public static void reportStatus(Activity activity, boolean savedInstanceStateAlive) {

        long startupCount = SharedPrefs.getInstance().getAppStartupCount();
        Crashlytics.setLong("Startup Counts", startupCount);

        Crashlytics.setBool("savedInstanceStateAlive", savedInstanceStateAlive);

        int appRestartCount = SharedPrefs.getInstance().getAppRestartCount();
        Crashlytics.setInt("app restart times", appRestartCount);

        // isInMultiWindowMode exists only from API 24 (N), so on older devices this key is never
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isInMultiWindowMode = activity.isInMultiWindowMode();
            Crashlytics.setBool("multi window mode", isInMultiWindowMode);
        }

    }


    /**
     * Each nested lookup runs only after its parent value is known to be non-null, so recording
     * the diagnostics cannot throw on a missing background name or image. Both arguments must be
     * non-null.
     */
    public static void reportBitmapBytesCrash(RemotePackage remotePackage, RemotePackageInfo remotePackageInfo) {

        boolean bgNull = remotePackageInfo.backgroundImageName() == null;
        Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_BACKGROUND_NAME_NULL, bgNull);
        if (!bgNull) {
            Crashlytics.setString(CrashReporterFinals.BITMAP_BYTES_CRASH_BACKGROUND_NAME, remotePackageInfo.backgroundImageName());
            // The background image name doubles as the key into the package's content.
            boolean bgContentNull = remotePackage.getContent(remotePackageInfo.backgroundImageName()) == null;
            Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_CONTENT_NULL, bgContentNull);
        }

        boolean imageNull = remotePackageInfo.getImage() == null;
        Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_IMAGE_NULL, imageNull);
        if (!imageNull) {
            // Calls both fetch methods on the image only to record whether each one returns null.
            Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_IMAGE_IMM_FETCH_NULL, remotePackageInfo.getImage().immediateFetch() == null);
            Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_IMAGE_FETCH_NULL, remotePackageInfo.getImage().fetch() == null);
        }

        boolean configurationNull = remotePackageInfo.configuration() == null;
        Crashlytics.setBool(CrashReporterFinals.BITMAP_BYTES_CRASH_CONFIGURATION_NULL, configurationNull);

    }

}
