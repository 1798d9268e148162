/*
 * Runs when the activity resumes: clears OnStopManager's stopped flag and handles a return from
 * background. It then either exits the process if crashedLastRun is set, or registers the
 * headphones and network receivers, resumes the orientation controller and re-shows an existing
 * loading dialog.
 */
package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.GeneralRemoteApp;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.tools.NetworkChangeReceiver;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class OnResumeManager {

    /**
     * Static, so it outlives this instance; set through setCrashedLastRun and read once per
     * resume.
     */
    private static boolean crashedLastRun;
    private final MainActivityController mainActivityController;

    public OnResumeManager(MainActivityController mainActivityController) {
        this.mainActivityController = mainActivityController;
    }

    public void onResume() {
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_RESUME);
        OnStopManager.setStopped(false);
        System.out.println("was in background? :" + GeneralRemoteApp.justCameFromBackground);
        // Runs before the crash check, so the transition timer is stopped even when the process
        // then exits.
        handleCameFromBackground();

        // The flag is cleared before exiting, but System.exit ends the process right away, so the
        // receivers below are never registered on that path.
        if (crashedLastRun){
            crashedLastRun = false;
            System.exit(0);
        } else {

            mainActivityController.getActivity().registerReceiver(mainActivityController.getIrModeSwitchHandler().getHeadphonesReceiver(), mainActivityController.getIrModeSwitchHandler().getHeadphonesFilter());
            mainActivityController.getActivity().registerReceiver(mainActivityController.getNetworkChangeReceiver(), NetworkChangeReceiver.networkIntentFilterMaker());

            if (mainActivityController.getOrientationController() != null) {
                mainActivityController.getOrientationController().onResume();
            }

            if (mainActivityController.getLoadingDialog() != null) {
                mainActivityController.getLoadingDialog().show();
            }
        }
    }

    private void handleCameFromBackground() {
        // The maximize time is stamped only after a real return from background; the timer stop
        // below runs on every resume.
        if (GeneralRemoteApp.justCameFromBackground){
            GeneralRemoteApp.appMinimizedAtLeastOnce = true;
            CrashReporter.appMaximizedTime = System.currentTimeMillis();
            System.out.println("appMaximizedTime: " + CrashReporter.appMaximizedTime);
        }
        ((GeneralRemoteApp) mainActivityController.getActivity().getApplication()).stopActivityTransitionTimer();
    }

    public static boolean isCrashedLastRun() {
        return crashedLastRun;
    }

    public static void setCrashedLastRun(boolean crashedLastRun) {
        OnResumeManager.crashedLastRun = crashedLastRun;
    }
}
