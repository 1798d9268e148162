/*
 * Reports the stop, dismisses all dialogs through DialogPopa and raises a static stopped flag that
 * OnResumeManager.onResume clears again, so isStopped tells other code whether the activity is
 * between onStop and the next onResume.
 */
package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class OnStopManager {
    /**
     * Static, shared by every instance.
     */
    private static boolean stopped;
    private final MainActivityController controller;

    public OnStopManager(MainActivityController mainActivityController){
        this.controller = mainActivityController;
    }

    public static boolean isStopped() {
        return stopped;
    }

    public static void setStopped(boolean stopped) {
        OnStopManager.stopped = stopped;
    }

    public void onStop() {
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_STOP);
        DialogPopa.dismissAllDialogs();
        stopped = true;
    }
}
