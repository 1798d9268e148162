/*
 * Undoes onResume's work when the activity pauses: it reports the pause, starts the application's
 * transition timer, unregisters both receivers, releases the manager's view and pauses the
 * orientation controller when present.
 */
package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.GeneralRemoteApp;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class OnPauseManager {

    private final MainActivityController mainActivityController;

    public OnPauseManager(MainActivityController mainActivityController) {
        this.mainActivityController = mainActivityController;
    }

    public void onPause() {
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_PAUSE);
        ((GeneralRemoteApp) mainActivityController.getActivity().getApplication()).startActivityTransitionTimer();

        // Must pair with the registration in OnResumeManager.onResume, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that isn't registered.
        mainActivityController.getActivity().unregisterReceiver(mainActivityController.getIrModeSwitchHandler().getHeadphonesReceiver());
        mainActivityController.getActivity().unregisterReceiver(mainActivityController.getNetworkChangeReceiver());

        if (mainActivityController.getManager() != null) {
            mainActivityController.getManager().releaseView();
        }

        if (mainActivityController.getOrientationController() != null) {
            mainActivityController.getOrientationController().onPause();
        }
    }

}
