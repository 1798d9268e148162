package com.welvazo.generalremotelib.noir;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.tools.NoIrFragCallback;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;

public class NoIrActivity extends FragmentActivity implements NoIrFragCallback {
    private NoIrFragHandler noIrFragHandler;
    /**
     * Static so the fragments can read it through isHasInternalIR() without holding this activity.
     * The value stays until the next onCreate sets it.
     */
    private static boolean hasInternalIR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ir);
        CrashReporter.report("[Activity NoIr] onCreate");

        // A missing extra counts as false.
        hasInternalIR = getIntent().getBooleanExtra("has_no_ir_emitter_defined", false);
        initActivity();
    }

    /**
     * The handler reuses fragments still held by the FragmentManager. Its first replaceFrag only
     * adds the main fragment if the container is empty, so a restored fragment is kept.
     */
    private void initActivity() {
        noIrFragHandler = new NoIrFragHandler(this);
        noIrFragHandler.replaceFrag("no ir main frag");
    }


    // implements methods from NoIrFragCallback
    @Override
    public void openFrag(String fragTag) {
        CrashReporter.report("switch fragment to " + fragTag);
        noIrFragHandler.replaceFrag(fragTag);
    }

    public static boolean isHasInternalIR() {
        return hasInternalIR;
    }

    @Override
    protected void onDestroy() {
        CrashReporter.report("[Activity NoIr] onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        CrashReporter.report("[Activity NoIr] onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        CrashReporter.report("[Activity NoIr] onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        CrashReporter.report("[Activity NoIr] onPaused");
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        CrashReporter.report("[Activity NoIr] onBackPressed");
        super.onBackPressed();
    }


}// end of NoIrActivity
