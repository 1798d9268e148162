/*
 * Hosts a flow of three fragments and reads from its launching intent a boolean saying whether an
 * internal emitter exists. It keeps that flag in a static field, which the fragments read through
 * isHasInternalIR(). onCreate builds a NoIrFragHandler that puts the main fragment in place, and
 * later fragment switches come back through openFrag(). Each lifecycle step and back press is
 * reported to CrashReporter.
 */
package com.welvazo.generalremotelib.noir;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.tools.NoIrFragCallback;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;

public class NoIrActivity extends FragmentActivity implements NoIrFragCallback {
    private NoIrFragHandler noIrFragHandler;
    /**
     * Static, so it holds the value from the most recent onCreate across instances; false when the
     * extra is absent.
     */
    private static boolean hasInternalIR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ir);
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_CREATE);

        hasInternalIR = getIntent().getBooleanExtra(Finals.NO_IR_ACTIVITY_EMITTER_TYPE_KEY, false);
        initActivity();
    }

    private void initActivity() {
        // A new handler is made on every onCreate; its first replaceFrag adds the main fragment
        // only if the container is still empty, as on a fresh start rather than after recreation.
        noIrFragHandler = new NoIrFragHandler(this);
        noIrFragHandler.replaceFrag("no ir main frag");
    }


    // implements methods from NoIrFragCallback
    @Override
    public void openFrag(String fragTag) {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_REPLACE_FRAG + fragTag);
        noIrFragHandler.replaceFrag(fragTag);
    }

    public static boolean isHasInternalIR() {
        return hasInternalIR;
    }

    @Override
    protected void onDestroy() {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_STOP);
        super.onStop();
    }

    @Override
    protected void onResume() {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_RESUME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ON_BACK_PRESSED);
        super.onBackPressed();
    }


}// end of NoIrActivity
