/*
 * Application subclass that, at process start, sets up the shared preferences singleton, starts
 * Crashlytics through Fabric and creates the remote config instance. It also keeps two static
 * flags about the app's background state. startActivityTransitionTimer arms a one-shot timer that
 * sets justCameFromBackground after 2000 ms. stopActivityTransitionTimer cancels that timer and
 * clears the flag, so a stop that arrives within those 2000 ms leaves the flag false.
 */
package com.welvazo.generalremotelib;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralRemoteApp extends Application {
    public static boolean justCameFromBackground = false;
    public static boolean appMinimizedAtLeastOnce;

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;



    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.getInstance().initSharedPrefs(this);
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }
        RemoteConfig.getInstance();
    }

    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                System.out.println("changed was in background to true!");
                // Runs on the Timer's own background thread, so this static flag is written off
                // the main thread.
                justCameFromBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public void stopActivityTransitionTimer() {
        // The null checks cover a stop call that arrives before any start, when neither field has
        // been assigned yet.
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }
        System.out.println("changed was in background to false!");

        justCameFromBackground = false;
    }
}
