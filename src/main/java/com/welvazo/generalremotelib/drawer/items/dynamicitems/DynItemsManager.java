/*
 * Builds and removes the drawer's dynamic entries: one item per saved remote, the TV volume
 * selector and the "no remotes" title row, and hands the add-remote flow to NewRemoteItemHandler.
 * Click behaviour comes from two factories that setDynItemsClicker creates, so that call must come
 * before createNewRemoteItem or the first setTvItem, which read them. setTvItem also posts through
 * the handler made by setMainLooper, so that call has to come first as well. Positions are drawer
 * indexes supplied by DrawerManager.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.onclicks.DynItemsClickerFactory;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.onclicks.remote.OnDrawerRemoteClickerFactory;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.remote.newremote.NewRemoteItemHandler;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.valderen.remotemanager.data.RemotePackageInfo;

public class DynItemsManager {

    private final Activity activity;
    private final DrawerManager drawerManager;
    private NewRemoteItemHandler newRemoteItemHandler;
    private DynItemsClickerFactory dynItemsClickerFactory;
    private OnDrawerRemoteClickerFactory onDrawerRemoteClickerFactory;
    private Handler handler;
    /**
     * Built lazily on the first setTvItem and reused, so removing and re-adding the TV item
     * inserts the same instance.
     */
    private PrimaryDrawerItem volumeSelectItem;

    public DynItemsManager(Activity activity, DrawerManager drawerManager) {
        this.activity = activity;
        this.drawerManager = drawerManager;
        newRemoteItemHandler = new NewRemoteItemHandler(activity, drawerManager);
    }

    private void prepareVolumeItem(){
        // Tagged with DEF_DRAWER_VOL_TAG so the item can be found in the drawer; a click goes to
        // the factory's volume listener.
        volumeSelectItem = new PrimaryDrawerItem()
                .withName(R.string.select_volume)
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_volume))
                .withTag(Finals.DEF_DRAWER_VOL_TAG)
                .withOnDrawerItemClickListener(dynItemsClickerFactory.getVolumeClicker());
    }

    public void setDynItemsClicker(){
        dynItemsClickerFactory = new DynItemsClickerFactory(activity, drawerManager);
        onDrawerRemoteClickerFactory = new OnDrawerRemoteClickerFactory(drawerManager);
        drawerManager.getDrawer().setOnDrawerItemLongClickListener(dynItemsClickerFactory.getLongItemClicker());
    }

    public IDrawerItem createNewRemoteItem(String remoteName, String remoteId) {
        RemotePackageInfo remotePackageInfo  = drawerManager.getRemoteManager().getRemotePackageInfo(remoteId);
        // The icon bitmap is fetched with immediateFetch on the calling thread.
        Drawable drawable = new BitmapDrawable(activity.getResources(), remotePackageInfo.getImage().immediateFetch());
        // The remote id becomes the item's tag; the click listener and the delete path compare
        // this tag with the currently open remote id.
        PrimaryDrawerItem newRemoteItem = new PrimaryDrawerItem().withIcon(drawable).withName(remoteName).withTag(remoteId);
        newRemoteItem.withOnDrawerItemClickListener(onDrawerRemoteClickerFactory.getNewRemoteClicker(remoteName));
        return newRemoteItem;
    }

    public void deleteNoRemotesTitle(){
        System.out.println("deleting new item title!");
        // The title sits directly below the "My remotes" header, so with the header at position 5
        // this removes position 6.
        drawerManager.getDrawer().removeItemByPosition(drawerManager.getMyRemotesItemPos() + 1);
    }

    public void setTvItem(final int drawerTvItemPos) {
        if(volumeSelectItem == null){
            prepareVolumeItem();
        }
        // The insertion is posted to the main looper, so it also works when called off the UI
        // thread; volumeSelectItem is prepared first so the runnable finds it set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                drawerManager.getDrawer().addItemAtPosition(volumeSelectItem, drawerTvItemPos);
            }
        });
    }

    public void removeTvItem(int drawerTvItemPos) {
        drawerManager.getDrawer().removeItemByPosition(drawerTvItemPos);
    }

    public void tryToAddNewRemote(String remoteName, RemoteObj remoteObj, NewRemoteItemHandler.SaveNewRemoteCallback saveNewRemoteCallback) {
        newRemoteItemHandler.tryToAddNewRemoteToDrawer(remoteName, remoteObj, saveNewRemoteCallback);
    }

    /**
     * True while the drawer holds an item tagged DEF_DRAWER_NO_REMOTES_TAG; the activity argument
     * is not read.
     */
    public boolean pleaseAddRemotesTitleExists(Activity activity) {
        return drawerManager.getDrawer().getDrawerItem(Finals.DEF_DRAWER_NO_REMOTES_TAG) != null;
    }

    public void addExistingRemoteToDrawer(String remoteName, String remoteId){
        newRemoteItemHandler.addExistingRemoteToDrawer(remoteName, remoteId);
    }

    public void setMainLooper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void showVolumeDialog() {
        dynItemsClickerFactory.showVolumeDialog();
    }
}
