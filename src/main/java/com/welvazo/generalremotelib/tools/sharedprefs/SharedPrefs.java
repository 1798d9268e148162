/*
 * Keeps the app's settings and counters in one private SharedPreferences file behind a lazily
 * created singleton. initSharedPrefs must be called with a Context before any getter or setter,
 * because it opens the file and creates the single Editor reused by every write. The first call in
 * a process also raises the stored startup count by one, and later calls do nothing. Some writes
 * use commit, which is synchronous and writes to disk before returning, while others use apply,
 * which returns at once. The last remote is stored as a string produced by GSonHelper.
 */
package com.welvazo.generalremotelib.tools.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.sharedprefs.savedremotes.GSonHelper;

public class SharedPrefs {

    private static SharedPrefs sharedPrefs;
    /**
     * Guards initSharedPrefs so that setup and the startup-count increment happen once per
     * singleton.
     */
    private boolean spInitiated;

    private static SharedPreferences sp;
    /**
     * One Editor shared by every setter. Each put is followed by its own commit or apply.
     */
    private SharedPreferences.Editor editor;

    private GSonHelper gSonHelper;

    /**
     * Name of the preferences file. The key strings below are what is stored on disk, so renaming
     * one makes existing installs read that value's default.
     */
    private static final String APP_SP = "app_sp";
    private static final String CURRENT_TV_KEY = "currentTV";
    private static final String EXTERNAL_IR_TOGGLED_KEY = "externalIRToggled";
    private static final String IR_WORKS_KEY = "irWorks";
    private static final String LAST_REMOTE_KEY = "lastRemote";
    private static final String ON_INTERNAL_VOL = "isOnInternalVol";
    private static final String VIBRATE_KEY = "vibrate";
    private static final String STARTUP_COUNT_KEY = "startupCount";
    private static final String RESTART_COUNT_KEY = "restartedCount";
    private static final String DOWNLOAD_REMOTES_ONCE_COMPLETED = "downloadRemotesOnceComp";
    private static final String IS_FETCH_REMOTE_CONFIG = "fetchRemoteConfig";
    private static final String VOL_SET_ONCE = "volSetOnce";

    private SharedPrefs() {
    }

    /**
     * Lazily creates the instance without opening any preferences, so getters called before
     * initSharedPrefs have no SharedPreferences to read.
     */
    public static SharedPrefs getInstance() {
        if (sharedPrefs == null)
            sharedPrefs = new SharedPrefs();
        return sharedPrefs;
    }

    /**
     * Idempotent: a stored count of 4 becomes 5 on the first call, and a second call returns the
     * same singleton unchanged.
     */
    public SharedPrefs initSharedPrefs(Context context) {
        if (spInitiated) {
            return sharedPrefs;
        } else {
            setInstances(context);
            // Runs after setInstances because it needs both sp and editor.
            addToStartupCount();
            spInitiated = true;
            return sharedPrefs;
        }
    }

    private void setInstances(Context context) {
        sp = context.getSharedPreferences(APP_SP, Context.MODE_PRIVATE);
        editor = sp.edit();
        gSonHelper = new GSonHelper();
    }

    /**
     * Uses commit so the new count is on disk before startup continues. With no stored value, the
     * default 0 makes the first launch store 1.
     */
    private void addToStartupCount() {
        int startupCount = getAppStartupCount();
        startupCount++;
        editor.putInt(STARTUP_COUNT_KEY, startupCount);
        editor.commit();
    }

    public int getAppStartupCount() {
        return sp.getInt(STARTUP_COUNT_KEY, 0);
    }

    public int getAppRestartCount() {
        return sp.getInt(RESTART_COUNT_KEY, 0);
    }

    public boolean getIRWorks() {
        return sp.getBoolean(IR_WORKS_KEY, false);
    }

    /**
     * Can only set the flag to true. clearSharedPrefs is the only way here to return it to its
     * default of false.
     */
    public void setIRWorks() {
        editor.putBoolean(IR_WORKS_KEY, true);
        editor.commit();
    }

    public boolean getExternalIRChecked() {
        return sp.getBoolean(EXTERNAL_IR_TOGGLED_KEY, false);
    }

    public void externalIRToggled(boolean checked) {
        editor.putBoolean(EXTERNAL_IR_TOGGLED_KEY, checked);
        editor.commit();
    }


    public boolean getVibrateMode() {
        // Vibration defaults to on when never set.
        return sp.getBoolean(VIBRATE_KEY, true);
    }

    public void setVibrateMode(boolean vibrate) {
        editor.putBoolean(VIBRATE_KEY, vibrate);
        editor.commit();
    }

    public String getLastTV() {
        // Returns null until a TV has been saved.
        return sp.getString(CURRENT_TV_KEY, null);
    }

    public void setLastTV(String currentTV) {
        editor.putString(CURRENT_TV_KEY, currentTV);
        editor.commit();
    }

    public void setLastRemote(RemoteObj remoteObj) {
        String lastRemoteAsString = gSonHelper.remoteObjToStrObj(remoteObj);
        editor.putString(LAST_REMOTE_KEY, lastRemoteAsString);
        editor.apply();
    }

    public RemoteObj getLastRemote() {
        // The empty-string default marks a missing remote, so an absent value and a stored empty
        // string both return null.
        String lastRemoteObjAsString = sp.getString(LAST_REMOTE_KEY, "");
        if (lastRemoteObjAsString.equals(""))
            return null;
        else
            return gSonHelper.StringObjToRemoteObj(lastRemoteObjAsString);
    }

    /**
     * A one-way flag that nothing here resets except clearSharedPrefs.
     */
    public void setDownloadRemotesOnceCompleted() {
        editor.putBoolean(DOWNLOAD_REMOTES_ONCE_COMPLETED, true);
        editor.apply();
    }

    public boolean getDownloadRemotesOnceCompleted() {
        return sp.getBoolean(DOWNLOAD_REMOTES_ONCE_COMPLETED, false);
    }

    public void setVolumeSetOnce(boolean set) {
        editor.putBoolean(VOL_SET_ONCE, set);
        editor.commit();
    }

    public boolean getVolumeSetOnce() {
        return sp.getBoolean(VOL_SET_ONCE, false);
    }

    public void setReFetchFBRemoteConfig(boolean set) {
        editor.putBoolean(IS_FETCH_REMOTE_CONFIG, set);
        editor.apply();
    }

    public boolean isReFetchFBRemoteConfig() {
        boolean fetchNow = sp.getBoolean(IS_FETCH_REMOTE_CONFIG, false);
        // Writes the value to logcat on every read.
        Log.d("restartLogger", "fetch now: " + fetchNow);
        return fetchNow;
    }

    /**
     * Removes every key, including the startup and restart counts, so later reads return their
     * defaults. The breadcrumb is logged before the clear.
     */
    public void clearSharedPrefs() {
        CrashReporter.report(String.format(CrashReporterFinals.SHARED_PREFS_CLEARED));
        editor.clear();
        editor.apply();
    }

    /**
     * Read-increment-commit, so a stored 2 becomes 3 and is on disk when the method returns.
     */
    public void addToRestartedCount() {
        int restartCount = getAppRestartCount();
        restartCount++;
        editor.putInt(RESTART_COUNT_KEY, restartCount);
        editor.commit();
    }
}
