/*
 * The two scenarios follow the same sequence: reset to a fresh install, start MainActivity, and,
 * where a later start is wanted, end the first activity and simulate a new process before starting
 * again. Progress lines are printed to standard output before and after each step that may end the
 * JVM, so RestartTest can tell from the text how far the scenario got. start waits for
 * RemoteManagerLocalAdapter's manager to exist, and newProcess re-runs the application's onCreate
 * after AppHost resets its state.
 */
package com.bravovik.RemoteforFetchTV;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import host.AppHost;
import host.S3Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts of the app that end its process, run by RestartTest in a JVM of their own: main runs the
 * scenario named by its argument and prints what the app set when the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartScenario {

    public static void main(String[] args) {
        // Request.method runs only the named test method, under the Robolectric runner that
        // @RunWith names on this class.
        Result result = new JUnitCore().run(Request.method(RestartScenario.class, args[0]));
        System.out.println("scenario returned: " + result.getFailures());
        // Status 3 is reached only when the scenario returns without the app ending the JVM;
        // RestartTest requires status 0, so a scenario that just completes fails there, with the
        // failures printed above to show why.
        System.exit(3);
    }

    @Test
    public void laterStartWithUnfinishedDownload() throws Exception {
        S3Server s3 = AppHost.startServers();
        // The servers are stopped straight after they start, so no remote download can finish on
        // either start.
        s3.stop(); // the remotes never download
        installed();
        ActivityController<MainActivity> first = start();
        System.out.println("first start goes on");
        // The first activity goes through its whole lifecycle before the simulated new process.
        first.pause().stop().destroy();
        newProcess();
        final Application app = RuntimeEnvironment.getApplication();
        // An empty file under this name is left in the files folder before the second start.
        new File(app.getFilesDir(), "remotes-partial.zip").createNewFile();
        // A shutdown hook runs when the JVM exits, System.exit included, so it prints the alarm,
        // preferences and data folder as they are at the moment the app ends the process.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // When no alarm is scheduled this is null and the hook throws, so its lines are
                // missing and RestartTest's match fails.
                ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
                // Example: an alarm set for 400 ms after the app's call prints as a little under
                // 400 by the time the hook runs.
                System.out.println("alarm in " + (alarm.triggerAtTime - System.currentTimeMillis()) + " ms starts "
                        + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
                // A TreeMap sorts the keys, so the printed order is stable for RestartTest's exact
                // string match.
                System.out.println("prefs " + new TreeMap<>(app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).getAll()));
                System.out.println("data " + Arrays.toString(new File(app.getApplicationInfo().dataDir).list()));
            }
        });
        // This start is expected to end the process, so the line below must never print.
        start();
        System.out.println("second start goes on");
    }

    @Test
    public void exitDialog() throws Exception {
        AppHost.startServers();
        installed();
        MainActivity activity = AppHost.startMainActivity().get();
        // The back press is expected to bring up the exit dialog, which ShadowDialog then reports
        // as the latest one.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the dismissal that follows the click take effect before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("no: dialog showing " + ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("yes: the app goes on");
    }

    /** Starts the app and waits for its remote manager, not for a screen. */
    static ActivityController<MainActivity> start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The connectivity broadcast is sent only after setup, once the activity's own create code
        // has run.
        controller.get().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Readiness here means the remote manager exists, whichever fragment is on screen.
                return RemoteManagerLocalAdapter.getManager() != null;
            }
        });
        return controller;
    }

    /** As just installed: the host's start of the scenario counted one start already. */
    private static void installed() throws Exception {
        // commit writes synchronously, so the cleared preferences are on disk before the simulated
        // new process reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
    }

    private static void newProcess() throws Exception {
        AppHost.newProcess();
        // The same Application object has onCreate called again after AppHost resets, so the app's
        // startup code runs as it would in a new process.
        RuntimeEnvironment.getApplication().onCreate();
    }
}
