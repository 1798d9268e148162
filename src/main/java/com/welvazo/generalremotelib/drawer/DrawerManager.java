/*
 * Builds the navigation drawer and routes its events. setDrawerAsync sets up the helpers and
 * default item models in the background. It then builds the drawer, attaches item click handling
 * and the open listener, and applies the saved external IR state. Only then does it report
 * readiness through onDrawerBuilt. Most item, TV dialog and navigation callbacks are forwarded to
 * the DrawerCallback host or handed to short-lived helper objects. The remote currently on screen
 * is tracked in remoteObj for saving and id lookups.
 */
package com.welvazo.generalremotelib.drawer;

import android.app.Activity;

import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.drawer.design.DrawerCategoryDesignManager;
import com.welvazo.generalremotelib.drawer.drawerhelpers.DrawerHeaderHandler;
import com.welvazo.generalremotelib.drawer.drawerhelpers.OnTvSelectedHelper;
import com.welvazo.generalremotelib.drawer.drawerhelpers.SaveRemoteManager;
import com.welvazo.generalremotelib.drawer.items.ItemsCallback;
import com.welvazo.generalremotelib.drawer.items.defaultitems.DefItemsManager;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.DynItemsManager;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.DeleteRemoteHandler;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.InitialRemotesUpdater;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.tv.TVSelectorDialog;
import com.welvazo.generalremotelib.ircode.IRHandler;
import com.welvazo.generalremotelib.remotenotwork.RemoteNotWorkDialog;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.sharedprefs.savedremotes.SavedRemotesSharedPrefs;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.valderen.remotemanager.RemoteManager;

public class DrawerManager implements ItemsCallback, DrawerNavigationListener.NavigationDrawerCallback, TVSelectorDialog.TVDialogCallBack {

    private Activity activity;
    /**
     * Two separate references: manager is set while the drawer is built, remoteManager only
     * through setRemoteManager.
     */
    private RemoteManager manager, remoteManager;
    private AccountHeader drawerHeader;
    private Drawer drawer;
    private DrawerCallback drawerCallback;
    private DynItemsManager dynItemsManager;
    private DefItemsManager defItemsManager;
    private SavedRemotesSharedPrefs savedRemotesSharedPrefs;
    private DrawerNavigationListener drawerNavigationListener;
    private DrawerCategoryDesignManager drawerDesignManager;
    /**
     * Set by onActualRemoteEnter; saveRemote and getRemoteId depend on it.
     */
    private RemoteObj remoteObj;

    /**
     * Returns an unstarted builder, so the caller must create and start the job. Until the finish
     * step runs, drawer is null and only closeDrawer and isDrawerOpen guard against that.
     */
    public AsyncJob.AsyncJobBuilder setDrawerAsync(final MainActivityController mainActivityController, final RemoteManager manager) {
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // Helpers must exist before default items are created, because
                        // DefItemsManager receives the activity set here.
                        setInstances(mainActivityController, manager);
                        setDefaultItems();
                        return true;
                    }
                }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        dynItemsManager.setMainLooper();
                        createEmptyDrawer();
                        dynItemsManager.setDynItemsClicker();
                        defItemsManager.placeDefaultItems();
                        defItemsManager.setDefItemsClicker();

                        // Added only after the drawer exists, so open events reach
                        // drawerCallback.onDrawerOpen from then on.
                        drawer.getDrawerLayout().addDrawerListener(drawerNavigationListener.getListener());

                        savedRemotesSharedPrefs.printRemotes();

                        // Applies the saved external IR choice both to the drawer switch and to
                        // IRHandler.
                        toggleExternalIRSwitch(mainActivityController.getSharedPrefs().getExternalIRChecked());
                        // Last step, telling the host that every drawer method can now be used.
                        drawerCallback.onDrawerBuilt();
                    }
                });
    }

    private void setInstances(MainActivityController mainActivityController, RemoteManager manager) {
        this.activity = mainActivityController.getActivity();
        this.drawerCallback = mainActivityController;
        this.manager = manager;
        savedRemotesSharedPrefs = new SavedRemotesSharedPrefs(activity);
        drawerHeader = new DrawerHeaderHandler().getHeader(activity);
        dynItemsManager = new DynItemsManager(activity, this);
        drawerNavigationListener = new DrawerNavigationListener(this);
        drawerDesignManager = new DrawerCategoryDesignManager(activity, this);
    }

    private void setDefaultItems() {
        defItemsManager = new DefItemsManager(activity, this);
        defItemsManager.createDefaultItems();
    }

    private void createEmptyDrawer() {
        // The drawer starts with only the header; default and dynamic items are added by their
        // managers afterwards.
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(drawerHeader)
                .build();
        System.out.println("drawer: default items count is: " + drawer.getDrawerItems().size());
    }

    @Override
    public void closeDrawer() {
        if (drawer != null) drawer.closeDrawer();
    }

    @Override
    public void toDeleteItem(IDrawerItem drawerItem, int position) {
        new DeleteRemoteHandler().deleteItem(activity, this, drawerItem, position);
    }

    @Override
    public void callMainMenu() {
        drawerCallback.callMainMenu();
    }

    @Override
    public void callAboutActivity() {
        drawerCallback.callAboutActivity();
    }

    @Override
    public void callActualRemoteFragment(RemoteObj remoteObj) {
        drawerCallback.loadActualRemoteFromDrawer(remoteObj);
    }

    @Override
    public void callRemoteNotWorkDialog() {
        new RemoteNotWorkDialog(activity).buildAndShowDialogAsync().create().start();
    }

    @Override
    public void externalIrToggled(boolean isChecked) {
        drawerCallback.externalIrToggled(isChecked);
    }

    @Override
    public void onVibrateClicked(boolean isChecked) {
        drawerCallback.onVibrateClicked(isChecked);
    }

    /**
     * Requires the drawer to be built, unlike closeDrawer.
     */
    public void openDrawer() {
        drawer.openDrawer();
    }

    public void lastRemoteDeleted() {
        this.defItemsManager.lastRemoteDeleted();
    }

    public void updateRemotes() {
        InitialRemotesUpdater remotesUpdater = new InitialRemotesUpdater();
        remotesUpdater.updateRemotes(this);
    }

    public Drawer getDrawer() {
        return drawer;
    }

    @Override
    public void onTvSelected(String tvName) {
        new OnTvSelectedHelper().onSetTv(activity, this, tvName);
    }

    public void saveRemote(String remoteName) {
        new SaveRemoteManager().saveRemote(activity, this, remoteName, remoteObj);
    }

    public void showVolumeDialog() {
        if (dynItemsManager != null) dynItemsManager.showVolumeDialog();
    }

    /**
     * Keeps the drawer switch and the IR output mode in step; defItemsManager must already exist.
     */
    public void toggleExternalIRSwitch(boolean isChecked) {
        defItemsManager.toggleExternalIRSwitch(isChecked);
        IRHandler.switchToExternalIR(isChecked);
    }

    public void setRemoteManager(RemoteManager remoteManager) {
        this.remoteManager = remoteManager;
    }

    public RemoteManager getManager() {
        return manager;
    }

    public RemoteManager getRemoteManager() {
        return remoteManager;
    }

    public SavedRemotesSharedPrefs getSavedRemotesSharedPrefs() {
        return savedRemotesSharedPrefs;
    }

    public boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen();
    }

    /**
     * Matches by name against the saved favourite remotes.
     */
    public boolean isRemoteNameExists(String remoteName) {
        return savedRemotesSharedPrefs.isRemoteOnFavs(remoteName);
    }

    /**
     * Finds the drawer position of the item carrying the section tag; the drawer must already be
     * built.
     */
    public int getMyRemotesItemPos() {
        return drawer.getPosition(drawer.getDrawerItem(Finals.DEF_DRAWER_SECTION_OPEN_TAG));
    }

    public void notifyVibrateStatus(boolean vibrateOn) {
        defItemsManager.toggleVibrateStatus(vibrateOn);
    }

    @Override
    public void onDrawerOpened() {
        drawerCallback.onDrawerOpen();
    }

    /**
     * Stores the remote before the design manager updates the drawer for it, so a later save or id
     * lookup refers to this remote.
     */
    public void onActualRemoteEnter(RemoteObj remoteObj) {
        System.out.println("on actual remote enter. remote obj: " + remoteObj);
        this.remoteObj = remoteObj;
        drawerDesignManager.onEnterActualRemote(remoteObj);
    }

    public void onActualRemoteExit() {
        drawerDesignManager.onExitActualRemote();
    }


    /**
     * Fails if no remote has been entered since the manager was created.
     */
    public String getRemoteId() {
        return remoteObj.getRemoteId();
    }

    public DynItemsManager getDynItemsManager() {
        return dynItemsManager;
    }

    public DrawerCallback getDrawerCallback() {
        return drawerCallback;
    }

    public DrawerCategoryDesignManager getDrawerDesignManager() {
        return drawerDesignManager;
    }
}
