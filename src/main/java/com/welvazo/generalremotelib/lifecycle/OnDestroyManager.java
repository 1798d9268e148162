package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;

public class OnDestroyManager {

    public void onDestroy(){
        CrashReporter.report("[Activity Main] onDestroy");
        // appReady is static and outlives the Activity, so it is cleared here.
        FragmentPopa.appReady = false;
    }

}
