/*
 * Base for the app's screens: it reports each lifecycle step to CrashReporter under fragName and
 * delays initFrag until two things are true, the app is ready and this fragment has resumed.
 * Either event can come first; each one calls readyToInitFrag, which runs initFrag once the other
 * is also true. onResumed is reset after each run, so initFrag runs once per resume after the app
 * is ready.
 */
package com.welvazo.generalremotelib.frags;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;

public abstract class FragmentPopa extends Fragment {
    /**
     * Static, so it is shared by every subclass; once any fragment is notified, the others init on
     * their next resume without being notified.
     */
    public static boolean appReady=false;
    protected boolean onResumed;
    protected String fragName;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        CrashReporter.report(fragName + " onCreate");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        CrashReporter.report(fragName + " onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        CrashReporter.report(fragName + " onResume");
        super.onResume();
        onResumed=true;
        readyToInitFrag();
    }

    @Override
    public void onPause() {
        CrashReporter.report(fragName + " onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CrashReporter.report(fragName + " onDestroy");
        super.onDestroy();
    }

    public void notifyAppReady(){
        appReady=true;
        readyToInitFrag();
    }

    /**
     * Clearing onResumed stops a second notifyAppReady from running initFrag again before the next
     * resume.
     */
    private void readyToInitFrag(){
        if(appReady && onResumed) {
            initFrag();
            onResumed=false;
        }
    }

    protected abstract void initFrag();
}
