package com.welvazo.generalremotelib.drawer.items.defaultitems;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.drawer.items.ItemsCallback;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

class DefItemsClickerFactory {
    
    private final Activity activity;
    private final DefItemsManager defItemsManager;
    private final DrawerManager drawerManager;
    /**
     * Tag of the last item clicked through these listeners; stays null until the first such click.
     */
    private String currentItemTag;
    private ItemsCallback itemsCallback;

    DefItemsClickerFactory(Activity activity, DefItemsManager defItemsManager, DrawerManager drawerManager){
        this.activity = activity;
        itemsCallback = drawerManager;
        this.drawerManager = drawerManager;
        this.defItemsManager = defItemsManager;
    }



    /**
     * returns the about drawerItem click listener.
     * when clicked, the drawer is closed and callback to callAboutActivity is called.
     * returns a Drawer.OnDrawerItemClickListener which returns whether the event was consumed (true) or not (false)
     */
    Drawer.OnDrawerItemClickListener getAboutClicker(){
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                itemsCallback.closeDrawer();
                // The drawer closes either way. If isItemOpen matches, the about screen is not
                // opened again and the click is reported unconsumed.
                if (isItemOpen(R.string.about)){
                    return false;
                }

                // Every item using these listeners needs a non-null tag; the default items all set
                // one in createDefaultItems.
                currentItemTag = drawerItem.getTag().toString();

                itemsCallback.callAboutActivity();
                return true;
            }
        };
    }

    private boolean isItemOpen(int resId){
        return currentItemTag != null && currentItemTag.equals(activity.getResources().getString(resId));
    }


    /**
     * returns the mainMenuItem listener.
     * when clicked, the drawer is closed and callback to callMainMenu is called.
     * returns a Drawer.OnDrawerItemClickListener which returns whether the event was consumed (true) or not (false)
     */
    Drawer.OnDrawerItemClickListener getHomeClicker(){
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                itemsCallback.closeDrawer();
                currentItemTag = drawerItem.getTag().toString();
                // Clears the highlight so no drawer item stays selected on the main menu.
                drawerManager.getDrawer().deselect();
                itemsCallback.callMainMenu();
                return true;
            }
        };

    }




    /**
     * returns the remote not working drawer item listener
     * when clicked, a dialog is shown.
     * returns a Drawer.OnDrawerItemClickListener which returns whether the event was consumed (true) or not (false)
     */
    Drawer.OnDrawerItemClickListener getRemoteNotWorkingClicker(){
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                itemsCallback.closeDrawer();
                currentItemTag = drawerItem.getTag().toString();
                itemsCallback.callRemoteNotWorkDialog();
                return false;
            }
        };
    }

    /**
     *
     * A listener that will notify us when a switch status is changed.
     *
     */
    OnCheckedChangeListener getExternalIRToggled(){
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                    notifyExternalIR(isChecked);
            }
        };

    }

    /**
     *
     * A listener that will notify us when a switch status is changed.
     *
     */
    OnCheckedChangeListener getOnVibrateToggled(){
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                notifyVibrate(isChecked);
            }
        };
    }

    /**
     * notifies itemsCallback of the vibrate switch's new status
     * @param checked - the future status of the switch
     */
    private void notifyVibrate(final boolean checked){
        // Runs 250 ms later on the main thread, just after the 240 ms switch update posted by
        // toggleVibrateStatus, so the callback fires once the switch has been updated.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                itemsCallback.onVibrateClicked(checked);
            }
        }, 250);
    }

    private void notifyExternalIR(boolean checked){
        itemsCallback.externalIrToggled(checked);
    }

    /**
     * Drawer-wide click listener. It toggles the two switches when their items are clicked and
     * always consumes the click.
     */
    Drawer.OnDrawerItemClickListener getDefItemsClicker(){
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {


                if (clickedOnVibrateItem(drawerItem)){
                    // The switch update is delayed 240 ms, so isChecked read here still returns
                    // the old state and its negation is the new one. For example, old false means
                    // toggle to true and notify true.
                    defItemsManager.toggleVibrateStatus(!defItemsManager.getVibrateSwitchItem().isChecked());
                    notifyVibrate(defItemsManager.getVibrateSwitchItem().isChecked() ? false : true);
                } else if (clickedOnExternalIrItem(drawerItem)){
                    defItemsManager.toggleExternalIRSwitch(!defItemsManager.getExternalInfraRedSwitchItem().isChecked());
                    // Same rule: isChecked still holds the old state, so its negation is the new
                    // state. Unlike vibrate, this listener is notified at once, before the switch
                    // redraws.
                    notifyExternalIR(!defItemsManager.getExternalInfraRedSwitchItem().isChecked() ? true : false);
                }

                    return true;
            }
            private boolean clickedOnVibrateItem(IDrawerItem drawerItem){
                // Compares by identity, so only the exact instances held by DefItemsManager match.
                return drawerItem == defItemsManager.getVibrateSwitchItem();
            }

        };
    }

    private boolean clickedOnExternalIrItem(IDrawerItem drawerItem){
        return drawerItem == defItemsManager.getExternalInfraRedSwitchItem();
    }




}
