// The host's side of a start: what the OS and the servers do around the app under Robolectric.
package host;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * startServers() serves the sample bundle from the S3 stand-in, points the app's settings at it and
 * at the sample remote config values, and installs the IR emitter. startMainActivity() starts the
 * app, sends the connectivity broadcast the system sends when the network is up and waits for the
 * first screen. A process keeps the app's static state between starts, as Robolectric keeps one
 * class loader for all tests: newProcess() ends the activities the test started and clears it, as
 * a process ends with its activities and a new one starts without them.
 */
public class AppHost {

    public static final long TIMEOUT_MILLIS = 60000;

    private static final String[][] PROCESS_STATE = {
            {"com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter", "manager", "remoteConfig"},
            {"com.welvazo.generalremotelib.tools.RemoteConfig", "remoteConfig"},
            {"com.welvazo.generalremotelib.tvremote.TVRemoteHelper", "instance"},
            {"com.welvazo.generalremotelib.tvremote.TVRemote", "manager", "updater"},
            {"com.welvazo.generalremotelib.RemotesSorter", "remoteSorter"},
            {"com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs", "sharedPrefs", "sp"},
            {"com.welvazo.generalremotelib.ircode.IRHandler", "externalIR", "emitterDefined"},
            {"com.welvazo.generalremotelib.lifecycle.OnStopManager", "stopped"},
            {"com.welvazo.generalremotelib.lifecycle.OnResumeManager", "crashedLastRun"},
            {"com.welvazo.generalremotelib.RemoteValidator", "configurationUpdateTries"},
            {"com.welvazo.generalremotelib.frags.companyselect.CompanyAdapter", "companies", "companiesCopy"},
            {"com.welvazo.generalremotelib.frags.categoryselect.CategoryGridAdapter", "categories"},
            {"com.welvazo.generalremotelib.frags.FragmentPopa", "appReady"},
            {"com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag", "currentManufacture"},
            {"com.welvazo.generalremotelib.frags.remoteselect.RemotesSelectAdapter", "lister"},
            {"com.welvazo.generalremotelib.tools.DialogPopa", "shownDialogs"},
            {"com.valderen.irwave.WaveIR", "driver"},
            {"com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance"},
    };

    /** The activities startMainActivity() started, which newProcess() ends. */
    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    public static S3Server startServers() throws IOException {
        S3Server s3 = S3Server.start(new File("stubs/bundle"));
        System.setProperty(S3Server.ENDPOINT_PROPERTY, s3.endpoint());
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, new File("stubs/remote-config.json").getAbsolutePath());
        IrEmitter.install();
        return s3;
    }

    public static ActivityController<MainActivity> startMainActivity() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(controller);
        controller.get().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        final MainActivity activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownFragment(activity) != null;
            }
        });
        return controller;
    }

    /** The fragment on screen, or null. */
    public static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.isVisible() && fragment.getView() != null && fragment.getView().getWidth() > 0) {
                return fragment;
            }
        }
        return null;
    }

    /** Runs the main looper, giving the app's background threads time, until the condition holds. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits until the IR emitter has sent count patterns: the app sends them on a background task. */
    public static boolean waitForSent(final int count) throws Exception {
        return waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IrEmitter.SENT.size() >= count;
            }
        });
    }

    /** Lets the given time pass on the main thread and runs what is due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The shown text view under view whose text is text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clears the app's process-wide static state, as a new process starts without it. */
    public static void newProcess() throws Exception {
        for (ActivityController<MainActivity> started : STARTED) {
            // an earlier test's activity ended with that test's application
            if (started.get().getApplication() == RuntimeEnvironment.getApplication()) started.close();
        }
        STARTED.clear();
        for (String[] state : PROCESS_STATE) {
            Class<?> type = Class.forName(state[0]);
            for (int i = 1; i < state.length; i++) {
                Field field = type.getDeclaredField(state[i]);
                field.setAccessible(true);
                Class<?> kind = field.getType();
                if (Modifier.isFinal(field.getModifiers())) {
                    ((Collection<?>) field.get(null)).clear();
                } else {
                    field.set(null, kind == boolean.class ? (Object) false : kind == int.class ? (Object) 0 : null);
                }
            }
        }
    }
}
