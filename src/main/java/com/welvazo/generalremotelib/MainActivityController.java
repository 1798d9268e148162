/*
 * Coordinates the main screen. The constructor builds every collaborator, shows a loading dialog
 * and starts the remote manager; drawer, fragment, overlay and network callbacks are then routed
 * into FragHandler, DrawerManager and the overlay handler. The manager is initialised only after
 * setInstances has finished and hasInternet has fired. Its remoteConfigurationUpdated callback
 * validates the download and re-downloads until the first good one, then builds the drawer
 * asynchronously. appReady proceeds only once the drawer is built and the manager is ready; it
 * then opens the root fragment and drops the loading dialog. The manager lives in
 * RemoteManagerLocalAdapter's static holder, not in this object.
 */
package com.welvazo.generalremotelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.welvazo.generalremotelib.drawer.DrawerCallback;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.frags.FragHandler;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.frags.actualremote.ads.AdHandler;
import com.welvazo.generalremotelib.frags.actualremote.click.OnRemoteClickFactory;
import com.welvazo.generalremotelib.ircode.IRHandler;
import com.welvazo.generalremotelib.ircode.IRModeSwitchHandler;
import com.welvazo.generalremotelib.loading.LoadingDialog;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.overlayhandler.MainActivityOverlayHandler;
import com.welvazo.generalremotelib.recommend.RateUsDialog;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.welvazo.generalremotelib.tools.FirebaseAuthenticator;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.NetworkChangeReceiver;
import com.welvazo.generalremotelib.tools.RemoteManagerLocalAdapter;
import com.welvazo.generalremotelib.tools.ScreenOrientationController;
import com.welvazo.generalremotelib.tools.banks.AppFinalsFetcher;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.google.firebase.auth.FirebaseUser;
import com.valderen.android.ui.ProgressDialogController;
import com.valderen.remotemanager.RemoteManager;
import com.valderen.remotemanager.service.RemoteStorageManager;
import com.valderen.remotemanager.ui.RemoteInteractiveController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivityController implements ScreenController.ScreenControllerCallback, RemoteManager.Listener,
        MainActivityOverlayHandler.OverlayHandlerCallback, FirebaseAuthenticator.FirebaseAuthMakerCallback,
        DrawerCallback, NetworkChangeReceiver.NetworkChangeReceiverCallback, FragHandler.FragHandlerCallback {

    private LoadingDialog loadingDialog;
    private ProgressDialogController progressDialogController;
    private RemoteStorageManager remoteStorageService;
    private OnRemoteClickFactory onRemoteClickFactory;
    private ScreenController screenController;
    private SharedPrefs sharedPrefs;
    private DrawerManager drawerManager;
    private ScreenOrientationController orientationController;
    private MainActivityOverlayHandler overlayHandler;
    private FragHandler fragHandler;
    private IRHandler irHandler;
    private IRModeSwitchHandler irModeSwitchHandler;
    private WeakReference<Activity> activityRef;
    /**
     * Set when a configuration update succeeds; appReady does no work until both this and
     * drawerReady are true.
     */
    private boolean managerReady;
    private boolean drawerReady;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Only ever set to true, by the hasInternet callback; together with setInstancesDone it gates
     * initRemoteManager.
     */
    private boolean hasInternet;
    private String rootFragTag;
    private UpdateEnforcer updateEnforcer;
    private MainActivityCallback activityCallback;
    /**
     * True when the activity was recreated from saved state. It selects the revive path in the
     * constructor and is passed on to the manager init.
     */
    private final boolean savedInstanceStateAlive;
    private boolean appReady;
    /**
     * Holds the loading dialog and, on the startup counts that show it, the rate-us dialog.
     */
    private ArrayList<Dialog> runningDialogsList;
    /**
     * True only from requestLoadActualRemoteAsFirstScreen until the next fragLoadComplete for the
     * root tag, so that one load is not reported as a fragment change.
     */
    private boolean loadingActualRemoteAsFirstScreen;
    /**
     * Static, so every new controller overwrites it with the current time, including one built
     * after activity recreation.
     */
    public static long sessionStart = 0;
    /**
     * Keeps initRemoteManager from running while setInstances is still building collaborators,
     * even if the network callback arrives first.
     */
    private boolean setInstancesDone;

    public NetworkChangeReceiver getNetworkChangeReceiver() {
        return networkChangeReceiver;
    }

    public MainActivityController(MainActivityCallback activityCallback, boolean savedInstanceStateAlive) {
        sessionStart = System.currentTimeMillis();
        this.activityCallback = activityCallback;
        this.activityRef = activityCallback.getActivity();
        this.savedInstanceStateAlive = savedInstanceStateAlive;
        setInstances();

        // A recreated activity whose manager is still held statically reuses it: the manager is
        // revived with this controller, and the configuration-updated path runs at once. That
        // method never reads its argument, so null is passed. A fresh start instead checks whether
        // to show the rate-us dialog.
        if (savedInstanceStateAlive && RemoteManagerLocalAdapter.getManager() != null) {
            CrashReporter.reportStatus(activityRef.get(), savedInstanceStateAlive);
            RemoteManagerLocalAdapter.reviveManager(this);
            remoteConfigurationUpdated(null);
        } else {
            checkRecommendWindow();
        }
    }

    private void setInstances() {
        sharedPrefs = SharedPrefs.getInstance();
        runningDialogsList = new ArrayList<>();
        loadingDialog = new LoadingDialog(activityRef.get());
        // The loading dialog is shown before anything else is built and stays up until appReady
        // drops it.
        loadingDialog.show();
        runningDialogsList.add(loadingDialog);
        progressDialogController = new ProgressDialogController(activityRef.get());
        onRemoteClickFactory = new OnRemoteClickFactory(this);
        orientationController = new ScreenOrientationController(activityRef.get());
        overlayHandler = new MainActivityOverlayHandler(activityRef.get(), sharedPrefs, this);
        // The host activity must be a FragmentActivity, or this cast throws ClassCastException.
        fragHandler = new FragHandler((FragmentActivity) activityRef.get(), sharedPrefs, this);
        irHandler = new IRHandler(this.activityRef.get());
        AppFinalsFetcher.fetchFinals(activityCallback);
        this.screenController = new ScreenController(sharedPrefs, this);
        this.irModeSwitchHandler = new IRModeSwitchHandler(this);
        checkForUpdates();
        this.networkChangeReceiver = new NetworkChangeReceiver(this);
        new FirebaseAuthenticator(activityRef.get(), this);
        // Set just before the manager init so that a hasInternet callback that arrived earlier is
        // not lost: its own init attempt was skipped, and the call below makes it.
        setInstancesDone = true;
        initRemoteManager();
    }

    private void checkForUpdates() {
        // The UpdateEnforcer is kept only when checkForUpdates reports that an update is needed;
        // otherwise the field is left null.
        this.updateEnforcer = new UpdateEnforcer();
        boolean needToUpdate = updateEnforcer.checkForUpdates(this.activityRef.get());
        if (!needToUpdate) {
            updateEnforcer = null;
        }
    }

    @Override
    public void callAboutActivity() {
        onRequestAboutActivity();
    }

    @Override
    public void loadActualRemoteFromDrawer(RemoteObj remoteObj) {
        // If an actual remote is already on screen, the drawer is told it was left before the new
        // one is entered, so enter and exit notices stay paired.
        if (this.fragHandler.getCurrentFragTag().equals(Finals.ACTUAL_REMOTE_FRAG_TAG)) {
            this.drawerManager.onActualRemoteExit();
        }
        // Remotes picked from the drawer are flagged as favourites before they open.
        remoteObj.setFav(true);
        openActualRemote(remoteObj);
    }

    @Override
    public void callMainMenu() {
        this.drawerManager.onActualRemoteExit();
        // Pops every back-stack entry, returning to the root fragment.
        this.fragHandler.popFullBackStack();
    }

    @Override
    public void callMissingTV() {
        onRequestOpenMissingTVActivity();
    }

    @Override
    public void externalIrToggled(boolean toggleExternalIR) {
        this.irModeSwitchHandler.externalIrToggled(toggleExternalIR);
    }

    @Override
    public void onDrawerOpen() {
        this.overlayHandler.toggleIRWorksSnackbar(false);
    }

    @Override
    public void onDrawerBuilt() {
        drawerReady = true;
        appReady();
    }

    /**
     * Called from both onDrawerBuilt and remoteConfigurationUpdated, and whichever of the two
     * arrives second does the work. Example: a configuration update arrives first, sets
     * managerReady and gets no effect here; the drawer callback then sets drawerReady and this
     * body runs. Neither flag is ever cleared, so each later successful configuration update runs
     * the body again.
     */
    private void appReady() {
        if (drawerReady && managerReady) {
            // The drawer receives the manager and its remote list only here, once both sides are
            // ready.
            this.drawerManager.setRemoteManager(this.getManager());
            this.drawerManager.updateRemotes();
            this.drawerManager.notifyVibrateStatus(SharedPrefs.getInstance().getVibrateMode());

            if (drawerManager.isDrawerOpen()) {
                this.drawerManager.closeDrawer();
            }

            Log.d("mainActivityController", "remote configuration updated");
            rootFragTag = this.screenController.getRootFragTag();
            // FragHandler needs the root tag chosen by ScreenController before the first screen
            // opens.
            this.fragHandler.setRootFragTag(rootFragTag);
            if (rootFragTag.equals(Finals.COMPANY_SELECT_FRAG_TAG)) {
                // A company-select root needs a category filter. It takes the sorter's first
                // category, so the category list must not be empty.
                fragHandler.getCompanySelectFrag().setFilterCategory(RemotesSorter.getInstance().getCategories().get(0));
            }

            screenController.openFirstScreen(rootFragTag);
            orientationController.setActivated(sharedPrefs.getExternalIRChecked());
            // Once this is stored, later configuration updates skip both validation and
            // re-download in remoteConfigurationUpdated.
            sharedPrefs.setDownloadRemotesOnceCompleted();
            sharedPrefs.setReFetchFBRemoteConfig(false);
            appReady = true;
            Log.d("NullManager", "appReady");
            // Nulling the field makes isLoadingDialogShown return false and getLoadingDialog
            // return null from here on.
            if (loadingDialog != null) {
                loadingDialog.nullify();
                loadingDialog = null;
            }
        }
    }

    public boolean isAppReady() {
        return appReady;
    }

    @Override
    public void onTvSelected(String tvName) {
        // Selects the TV on the manager. It then stores it as the last TV and marks the volume as
        // set once, both in preferences and in the click factory.
        getManager().selectTV(tvName);
        CrashReporter.report(CrashReporterFinals.TV_CHANGE + tvName);
        SharedPrefs.getInstance().setLastTV(tvName);
        SharedPrefs.getInstance().setVolumeSetOnce(true);
        this.onRemoteClickFactory.setVolSetOnceTrue();
        System.out.println(CrashReporterFinals.TV_CHANGE + tvName);
    }

    @Override
    public void onVibrateClicked(boolean vibrateOn) {
        notifyVibrateParams(vibrateOn);
    }

    @Override
    public String getCurrentFrag() {
        return this.fragHandler.getCurrentFragTag();
    }

    private void notifyVibrateParams(boolean enabled) {
        // Shows an enabled or a disabled toast first, then stores the new mode.
        if (enabled) {
            MyUtils.showToastMSG(this.activityRef.get(), this.activityRef.get().getResources().getString(R.string.vibrate_enabled));
        } else {
            MyUtils.showToastMSG(this.activityRef.get(), this.activityRef.get().getResources().getString(R.string.vibrate_disabled));
        }

        SharedPrefs.getInstance().setVibrateMode(enabled);
    }


    private void setDrawer() {
        this.drawerManager = new DrawerManager();
        // Built on a background job; completion comes back through onDrawerBuilt, which sets
        // drawerReady.
        this.drawerManager.setDrawerAsync(this, this.getManager()).create().start();
    }

    public RemoteManager getManager() {
        // Reads the manager from the adapter's static holder; the constructor treats a null result
        // as no manager yet.
        return RemoteManagerLocalAdapter.getManager();
    }

    /**
     * note that this method is called only when app is opening and actual remote is the first screen
     */
    @Override
    public void requestLoadActualRemoteAsFirstScreen(RemoteObj remoteObj) {
        // Set before opening so that fragLoadComplete treats the next root-tag load as part of
        // this start-up.
        loadingActualRemoteAsFirstScreen = true;
        openActualRemote(remoteObj);
    }


    @Override
    public void openActualRemote(RemoteObj remoteObj) {
        // Needs drawerManager, which setDrawer creates during the first successful configuration
        // update. The remote's package info is looked up twice by id: once for the manufacture the
        // fragment shows, once for the configuration handed to the click factory.
        this.drawerManager.onActualRemoteEnter(remoteObj);
        this.fragHandler.loadActualRemoteFrag(remoteObj, this.getManager());
        ActualRemoteFrag.setCurrentManufacture(this.getManager().getRemotePackageInfo(remoteObj.getRemoteId()).manufacture);
        onRemoteClickFactory.onEnterActualRemote(this.getManager().getRemotePackageInfo(remoteObj.getRemoteId()).configuration());


    }

    public void loadActualRemoteFragFromRemoteSelect(RemoteObj remoteObj) {
        openActualRemote(remoteObj);
    }

    @Override
    public void requestOpenCompanySelectFrag(String categoryName, RemoteObj remoteObj) {
        overlayHandler.toggleIRWorksSnackbar(false);
        openCompanySelectFrag(categoryName, remoteObj);
    }

    @Override
    public void requestOpenRemoteSelectFrag(String companyName, String category, RemoteObj remoteObj) {
        overlayHandler.toggleIRWorksSnackbar(false);
        openRemoteSelectFrag(companyName, category, remoteObj);
    }

    @Override
    public void requestOpenCategorySelectFrag(RemoteObj remoteObj) {
        overlayHandler.toggleIRWorksSnackbar(false);
        openCategorySelectFrag(remoteObj);
    }

    @Override
    public RemoteManager getRemoteManager() {
        return getManager();
    }

    public void onRequestOpenMissingRemoteActivity() {
        Intent i = new Intent(activityRef.get(), SendFormActivity.class).putExtra(Finals.SEND_FORM_TYPE, Finals.REMOTE_MISSING_INTENT);
        activityRef.get().startActivity(i);
    }

    private void onRequestOpenMissingTVActivity() {
        Intent i = new Intent(activityRef.get(), SendFormActivity.class).putExtra(Finals.SEND_FORM_TYPE, Finals.TV_NOT_IN_LIST_INTENT);
        activityRef.get().startActivity(i);
    }

    private void onRequestAboutActivity() {
        Intent i = new Intent(activityRef.get(), SendFormActivity.class).putExtra(Finals.SEND_FORM_TYPE, Finals.ABOUT_ACTIVITY_INTENT);
        activityRef.get().startActivity(i);
    }


    public void fragLoadComplete(String fragTag) {

        // While the actual remote opens as the first screen, the root-tag load is consumed once:
        // it clears the flag and is not reported. Every other load updates the last known fragment
        // and the overlay, then is passed on to FragHandler.
        if (loadingActualRemoteAsFirstScreen && fragTag.equals(rootFragTag)) {
            loadingActualRemoteAsFirstScreen = false;
        } else {
            currentFragChanged(fragTag);
            this.fragHandler.fragLoadComplete(fragTag);

        }
    }

    private void currentFragChanged(String fragTag) {
        fragHandler.setLastKnownFrag(fragTag);
        overlayHandler.onCurrentFragChanged(fragTag);
    }


    public void openCompanySelectFrag(String categoryName, RemoteObj remoteObj) {
        this.fragHandler.openCompanySelectFrag(categoryName, remoteObj);
    }

    public void openRemoteSelectFrag(String companyName, String category, RemoteObj remoteObj) {
        this.fragHandler.openRemoteSelectFrag(companyName, category, remoteObj);
    }

    private void openCategorySelectFrag(RemoteObj remoteObj) {
        this.fragHandler.openCategorySelectFrag(remoteObj);
    }

    @Override
    public void remoteConfigurationUpdated(RemoteStorageManager remoteStorageService) {
        // Each report appends whether the manager is still null, as true or false.
        CrashReporter.report(CrashReporterFinals.MANAGER_REMOTE_CONF_UPDATED_MNGR_NOT_SET_YET + (getManager() == null));
        CrashReporter.report(CrashReporterFinals.MANAGER_REMOTE_CONF_UPDATED + (getManager() == null));
        Log.d("NullManager", CrashReporterFinals.MANAGER_REMOTE_CONF_UPDATED + (getManager() == null));

        // The sorter's preferences are set up before the remote list is refreshed into the sorter.
        RemotesSorter.getInstance().initRemoteSorterSharedPrefs(this.activityRef.get());

        // until the first download has completed, re-download the remotes when they fail validation
        if (!sharedPrefs.getDownloadRemotesOnceCompleted() && !RemoteValidator.validate(getManager())) {
            // Nothing is marked ready on this branch. RemoteValidator throws instead of returning
            // false once its try limit is reached.
            this.getManager().refreshConfiguration(true);
        } else {
            RemotesSorter.getInstance().refreshLocalRemotes(this.getManager().allRemotes(), this.getManager());
            // The drawer is built once; a later update (a refresh) reaches it through appReady.
            if (drawerManager == null) setDrawer();
            // Fragments are set up again on every successful update, not only the first.
            this.fragHandler.initFrags();
            this.managerReady = true;
            appReady();
            Log.d("NullManager", "remoteConfigurationUpdated");
        }


    }


    @Override
    public void remoteButton(boolean pressed, RemoteInteractiveController.Button button) {
        // Button presses and releases from the remote view go straight to the click factory.
        onRemoteClickFactory.remoteButton(pressed, button);
    }


    public void onHamClick() {
        // Requires the drawer to exist, which happens on the first successful configuration
        // update.
        this.drawerManager.openDrawer();
    }

    @Override
    public void openNoIrActivity() {
        Intent i = new Intent(activityRef.get(), NoIrActivity.class);
        i.putExtra(Finals.NO_IR_ACTIVITY_EMITTER_TYPE_KEY, IRHandler.emitterDefined);
        activityRef.get().startActivity(i);
    }


    public void onSaveRemoteClick(String remoteName) {
        drawerManager.saveRemote(remoteName);
    }

    @Override
    public void userSignedIn(FirebaseUser user) {

    }

    public Activity getActivity() {
        return this.activityRef.get();
    }

    public SharedPrefs getSharedPrefs() {
        return sharedPrefs;
    }

    public boolean isLoadingDialogShown() {
        // False once appReady has dropped the dialog, and also while the dialog exists but is not
        // showing.
        return loadingDialog != null && loadingDialog.isShowing();
    }


    /**
     * this checks if we should show the recommend window and shows it so.
     */
    private void checkRecommendWindow() {
        // Uses equality, so the dialog appears only on the two exact startup counts and on no
        // count after them. It is checked only on a fresh start, not when a saved manager is
        // revived.
        if (SharedPrefs.getInstance().getAppStartupCount() == Finals.RECOMMEND_WINDOW_STARTUP_1
                || SharedPrefs.getInstance().getAppStartupCount() == Finals.RECOMMEND_WINDOW_STARTUP_2) {
            RateUsDialog rateUsDialog = new RateUsDialog(this.getActivity());
            // The dialog is built and shown on a background job, but it is added to the running
            // list right away.
            rateUsDialog.buildAndShowDialogAsync().create().start();
            runningDialogsList.add(rateUsDialog);
        }
    }

    public ScreenOrientationController getOrientationController() {
        return orientationController;
    }

    public IRHandler getIrHandler() {
        return irHandler;
    }

    public void onActualRemoteClickOccurred() {
        onRemoteClickFactory.onActualRemoteClickOccurred();
    }

    public AdHandler getAdHandler() {
        // Goes through the actual-remote fragment, so FragHandler must already hold one.
        return this.getFragHandler().getActualRemoteFrag().getAdHandler();
    }

    public DrawerManager getDrawerManager() {
        return this.drawerManager;
    }

    public FragHandler getFragHandler() {
        return fragHandler;
    }

    public FragmentManager getFm() {
        return fragHandler.getFm();
    }

    public MainActivityOverlayHandler getOverlayHandler() {
        return overlayHandler;
    }

    public IRModeSwitchHandler getIrModeSwitchHandler() {
        return irModeSwitchHandler;
    }

    public ScreenOrientationController getScreenOrientationController() {
        return orientationController;
    }

    @Override
    public void hasInternet() {
        // Each call made after setInstances has finished starts a new manager init, because this
        // flag only gates the init and is never cleared.
        this.hasInternet = true;

        initRemoteManager();
    }


    @Override
    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    private void initRemoteManager() {
        // Both the network and the collaborator setup must be done. The controller is passed to
        // the new adapter as a weak reference, along with the saved-state flag.
        if (hasInternet && setInstancesDone) {
            Log.d("restartLogger", "initManager");
            (new RemoteManagerLocalAdapter()).init(new WeakReference<>(this), savedInstanceStateAlive);
        }
    }

    public ProgressDialogController getProgressDialog() {
        return progressDialogController;
    }

    public void restartApp() {
        // Delegated to the host activity.
        this.activityCallback.restartApp();
    }

    public void popBackStack() {
        fragHandler.popBackStack();
    }


    public ArrayList<Dialog> getRunningDialogsList() {
        // Returns the live list, not a copy, so callers see and change the same dialogs.
        return runningDialogsList;
    }
}
