/*
 * Reports the activity's destroy to CrashReporter, then clears the static FragmentPopa.appReady
 * flag shared with other code.
 */
package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class OnDestroyManager {

    public void onDestroy(){
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_DESTROY);
        FragmentPopa.appReady = false;
    }

}
