/*
 * Hosts the app's screen and hands its work to one MainActivityController created in onCreate.
 * Lifecycle callbacks go through separate manager objects built around that controller, each run
 * before the matching super call, and fragment callbacks are passed to the controller unchanged.
 * Back presses reach OnBackPressedManager first, which can come back through onSuperBackRequested
 * to run the platform's default back handling. The getters at the end give the shared library this
 * app's string resource ids and a weak reference to the activity, and restartApp relaunches the
 * whole process.
 */
package com.bravovik.RemoteforFetchTV;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welvazo.generalremotelib.MainActivityCallback;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.frags.FragCallback;
import com.welvazo.generalremotelib.lifecycle.OnBackPressedManager;
import com.welvazo.generalremotelib.lifecycle.OnDestroyManager;
import com.welvazo.generalremotelib.lifecycle.OnPauseManager;
import com.welvazo.generalremotelib.lifecycle.OnResumeManager;
import com.welvazo.generalremotelib.lifecycle.OnStopManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.valderen.remotemanager.RemoteManager;

import java.lang.ref.WeakReference;

public class MainActivity extends FragmentActivity implements FragCallback, OnBackPressedManager.OnBackPressedCallback, MainActivityCallback {

    /**
     * Built in onCreate; every forwarding method below except getManager uses it without a null
     * check, so they assume onCreate has run.
     */
    private MainActivityController mainActivityController;

    /**
     * Each lifecycle helper is built in setLifeCycleInstances, so the matching callback would
     * throw if it ran before onCreate.
     */
    private OnBackPressedManager onBackPressedManager;
    private OnStopManager onStopManager;
    private OnResumeManager onResumeManager;
    private OnPauseManager onPauseManager;
    private OnDestroyManager onDestroyManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_CREATE);
        setContentView(R.layout.activity_main);
        // A non-null bundle means the activity is being recreated, and the controller learns this
        // through the boolean flag.
        setInstances(savedInstanceState != null);
    }

    /**
     * Set instances.
     *
     * @param savedInstanceStateAlive whether a saved instance state was present
     */
    private void setInstances(boolean savedInstanceStateAlive) {
        // The controller gets this activity, which implements both MainActivityCallback and
        // FragCallback, together with the recreation flag.
        mainActivityController = new MainActivityController(this, savedInstanceStateAlive);
        Log.i("bug", "main activity onCreate: ");
        // Must follow the controller's creation, because four of the five managers are constructed
        // with it and would otherwise receive null.
        setLifeCycleInstances();
    }

    /**
     * Set the lifecycle-managers instances
     */
    private void setLifeCycleInstances() {
        onResumeManager = new OnResumeManager(mainActivityController);
        onBackPressedManager = new OnBackPressedManager(mainActivityController, this);
        onPauseManager = new OnPauseManager(mainActivityController);
        // Unlike the other managers, this one is given no controller.
        onDestroyManager = new OnDestroyManager();
        onStopManager = new OnStopManager(mainActivityController);

    }

    /**
     * OnResume.
     */
    @Override
    protected void onResume() {
        Log.i("bug", "main activity onResume");
        onResumeManager.onResume();
        super.onResume();
    }

    /**
     * OnPause.
     */
    @Override
    protected void onPause() {
        Log.i("bug", "main activity onPause");
        onPauseManager.onPause();
        super.onPause();
    }

    /**
     * OnStop.
     */
    @Override
    protected void onStop() {
        Log.i("bug", "main activity onStop: ");
        onStopManager.onStop();
        super.onStop();
    }

    /**
     * Destroy.
     */
    @Override
    protected void onDestroy() {
        Log.i("bug", "main activity onDestroy");
        onDestroyManager.onDestroy();
        super.onDestroy();
    }

    /**
     * on save instance state.
     *
     * @param outState the Bundle in which to place the saved state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the framework's saving; onCreate only checks whether a bundle exists at
        // all.
        super.onSaveInstanceState(outState);
    }

    /**
     * Back pressed.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the manager decides, and asks for the default
        // behaviour through onSuperBackRequested.
        onBackPressedManager.onBackPressed();
    }

    /**
     * On Super BackPress requested.
     */
    @Override
    public void onSuperBackRequested() {
        // Called back by OnBackPressedManager, which received this activity as its callback in
        // setLifeCycleInstances.
        super.onBackPressed();
    }

    /**
     * Forwards the missing remote request to the controller.
     */
    @Override
    public void onRequestOpenMissingRemoteActivity() {
        mainActivityController.onRequestOpenMissingRemoteActivity();
    }

    // FROM FRAGS CALL BACK (for activity-fragments communication)
    @Override
    public void openCompanySelectFrag(String categoryName) {
        // Both fragment-initiated opens pass null as the last argument to the controller.
        mainActivityController.openCompanySelectFrag(categoryName, null);
    }

    @Override
    public void openRemoteSelectFrag(String companyName, String category) {
        mainActivityController.openRemoteSelectFrag(companyName, category, null);
    }

    @Override
    public void loadActualRemoteFragFromRemoteSelect(RemoteObj remoteObj) {
        mainActivityController.loadActualRemoteFragFromRemoteSelect(remoteObj);
    }

    /**
     * On save remote click.
     *
     * @param remoteName name of the remote
     */
    @Override
    public void onSaveRemoteClick(String remoteName) {
        mainActivityController.onSaveRemoteClick(remoteName);
    }

    /**
     * Frag load complete.
     *
     * @param fragTag the frag tag
     */
    @Override
    public void fragLoadComplete(String fragTag) {
        mainActivityController.fragLoadComplete(fragTag);
    }

    /**
     * On actual remote click occurred.
     */
    @Override
    public void onActualRemoteClickOccurred() {
        mainActivityController.onActualRemoteClickOccurred();
    }

    /**
     * Returns the controller's manager, or null if there is no controller yet.
     */
    @Override
    public RemoteManager getManager() {
        return mainActivityController != null ? mainActivityController.getManager() : null;
    }

    /**
     * On hamburger button click.
     */
    @Override
    public void onHamClick() {
        mainActivityController.onHamClick();
    }

    /**
     * Restart the app and issue the restartCount
     */
    @Override
    public void restartApp() {
        CrashReporter.report(CrashReporterFinals.RESTART_APP);
        // Relaunch works by having an alarm fire a PendingIntent for this activity half a second
        // from now, after which the process exits, so the new start begins in a fresh process.
        Intent mStartActivity = new Intent(this, MainActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
        // repeated restarts leave just one relaunch scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC is wall-clock time and does not wake the device; the relaunch is due 500 ms after
        // this call.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        // The restart counter is bumped only when the preferences singleton exists; otherwise the
        // restart goes ahead uncounted.
        if (SharedPrefs.getInstance() != null) {
            SharedPrefs.getInstance().addToRestartedCount();
        }
        // Ends the process at once, so no later lifecycle callbacks of this instance run.
        System.exit(0);
    }

    @Override
    public int getAppName() {
        // These return resource ids, not the strings themselves.
        return R.string.app_name;
    }

    @Override
    public int getAppShortName() {
        return R.string.app_short_name;
    }

    @Override
    public int getAppId() {
        return R.string.app_id;
    }

    @Override
    public int getInterId() {
        return R.string.interstitial_ad_unit_id;
    }

    @Override
    public int getBannerId() {
        return R.string.banner_ad_unit_id;
    }

    @Override
    public WeakReference<Activity> getActivity() {
        // A new weak wrapper is made on each call, so callers holding it do not keep this activity
        // from being collected once it is destroyed.
        return new WeakReference<>(this);
    }

}
