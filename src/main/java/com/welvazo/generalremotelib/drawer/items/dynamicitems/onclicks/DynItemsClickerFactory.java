/*
 * Supplies drawer click listeners for the dynamic items: a long press on any item asks the
 * DrawerManager, acting as ItemsCallback, to delete it, and a click on the volume item closes the
 * drawer and opens the TV volume selector dialog.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.onclicks;

import android.app.Activity;
import android.view.View;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.drawer.items.ItemsCallback;
import com.welvazo.generalremotelib.drawer.items.dynamicitems.tv.TVSelectorDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DynItemsClickerFactory {

    private final Activity activity;
    private final DrawerManager drawerManager;
    private ItemsCallback itemsCallback;

    public DynItemsClickerFactory(Activity activity, DrawerManager drawerManager) {
        this.itemsCallback = drawerManager;
        this.activity = activity;
        this.drawerManager = drawerManager;
    }

    public Drawer.OnDrawerItemLongClickListener getLongItemClicker(){
        return new Drawer.OnDrawerItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, IDrawerItem iDrawerItem) {
                itemsCallback.toDeleteItem(iDrawerItem, position);
                // Returning true reports the long press as handled to the drawer library.
                return true;
            }
        };
    }

    public Drawer.OnDrawerItemClickListener getVolumeClicker() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawerManager.closeDrawer();
                showVolumeDialog();
                // Returns false, leaving the drawer library's own click handling in place after
                // the drawer has been closed.
                return false;
            }
        };
    }

    public void showVolumeDialog() {
        TVSelectorDialog volumeSelector = new TVSelectorDialog(activity, drawerManager, drawerManager.getManager());
        // A fresh dialog is built on every call; its setup runs through the object that
        // buildAndShowDialogAsync returns, which is created and then started.
        volumeSelector.buildAndShowDialogAsync().create().start();
    }
}
