/*
 * Creates and places the drawer's fixed items: a home entry, a disabled empty-list placeholder
 * between a section header and a divider, vibrate and external IR switches, and two more entries.
 * createDefaultItems must run before placeDefaultItems, lastRemoteDeleted or either toggle,
 * because those read the fields it fills. Listeners come from a DefItemsClickerFactory that reads
 * the switches back through package-private getters.
 */
package com.welvazo.generalremotelib.drawer.items.defaultitems;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DefItemsManager {

    /*
    this class describes all the default items of the drawer.
    the default items are main menu, about, remote does not work
     */
    private SwitchDrawerItem externalInfraRedSwitchItem, vibrateSwitchItem;
    private PrimaryDrawerItem aboutItem, remoteNotWorkingItem, mainMenuItem, emptyRemoteItem;
    private final DefItemsClickerFactory defItemsClickerFactory;
    private final Activity activity;
    private final DrawerManager drawerManager;

    public DefItemsManager(Activity activity, DrawerManager drawerManager) {
        this.activity = activity;
        this.drawerManager = drawerManager;
        // The factory receives this manager before the items exist. Its listeners read the switch
        // items only when they fire, so until createDefaultItems runs the getters return null.
        defItemsClickerFactory = new DefItemsClickerFactory(activity, this, drawerManager);
    }


    public void createDefaultItems(){
        mainMenuItem = new PrimaryDrawerItem().withName(activity.getResources().getString(R.string.main_menu))
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_home))
                .withTag(Finals.DEF_DRAWER_HOME_TAG)
                .withOnDrawerItemClickListener(defItemsClickerFactory.getHomeClicker());

        // Disabled so the placeholder cannot be clicked. The same object is re-inserted by
        // lastRemoteDeleted.
        emptyRemoteItem = new PrimaryDrawerItem().withName(R.string.empty_remotes_list)
                                                 .withTag(Finals.DEF_DRAWER_NO_REMOTES_TAG)
                                                 .withEnabled(false);

        vibrateSwitchItem = new SwitchDrawerItem().withName(R.string.vibrate_on_click)
                .withTag(Finals.DEF_DRAWER_VIBRATE_TAG)
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_vibrate))
                .withOnCheckedChangeListener(defItemsClickerFactory.getOnVibrateToggled());

        remoteNotWorkingItem = new PrimaryDrawerItem().withName(R.string.remote_not_working_item)
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_remote_not_work))
                .withTag(Finals.DEF_DRAWER_NO_WORK_TAG)
                .withOnDrawerItemClickListener(defItemsClickerFactory.getRemoteNotWorkingClicker());

        externalInfraRedSwitchItem = new SwitchDrawerItem().withName(activity.getString(R.string.external_ir_item))
                .withTag(Finals.DEF_DRAWER_EXTERNAL_IR_TAG)
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_no_ir))
                .withOnCheckedChangeListener(defItemsClickerFactory.getExternalIRToggled());

        aboutItem = new PrimaryDrawerItem().withName(R.string.about)
                .withIcon(ContextCompat.getDrawable(activity, R.drawable.drawer_item_about))
                .withTag(Finals.DEF_DRAWER_ABOUT_TAG)
                .withOnDrawerItemClickListener(defItemsClickerFactory.getAboutClicker());

    }

    public void placeDefaultItems(){
        // Order matters. The section header tagged DEF_DRAWER_SECTION_OPEN_TAG and the divider
        // tagged DEF_DRAWER_SECTION_END_TAG bracket the remotes area, with the placeholder between
        // them; the switches and the other entries follow the divider.
        drawerManager.getDrawer().addItems(mainMenuItem,
                                            (IDrawerItem) new SectionDrawerItem().withName(R.string.my_remotes).withTag(Finals.DEF_DRAWER_SECTION_OPEN_TAG),
                                            emptyRemoteItem,
                                            (IDrawerItem) new DividerDrawerItem().withTag(Finals.DEF_DRAWER_SECTION_END_TAG),
                                            vibrateSwitchItem,
                                            externalInfraRedSwitchItem,
                                            remoteNotWorkingItem,
                                            aboutItem);

    }

    public void lastRemoteDeleted(){
        // Inserts the placeholder one position after what getMyRemotesItemPos reports. For
        // example, if that reports 1, the placeholder goes to position 2.
        drawerManager.getDrawer().addItemAtPosition(emptyRemoteItem, drawerManager.getMyRemotesItemPos() + 1);
    }


    /**
     * changes the status of the drawerItem.
     * @param toOn the wanted status of the drawerItem
     */
   public void toggleExternalIRSwitch(final boolean toOn){
        // The update is posted to the main looper with a 240 ms delay, so it runs on the UI thread
        // after this call returns. withChecked sets the model state and updateItem redraws the
        // item in the drawer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                externalInfraRedSwitchItem.withChecked(toOn);
                drawerManager.getDrawer().updateItem(externalInfraRedSwitchItem);
            }
        }, 240);
    }


    /**
     * toggles the status of the drawerItem
     * @param vibrateOn the wanted status of the drawerItem
     */
    public void toggleVibrateStatus(final boolean vibrateOn){
        // Posted the same way as toggleExternalIRSwitch. A caller reading isChecked right after
        // this call still sees the old state until the delayed runnable has run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrateSwitchItem.withChecked(vibrateOn);
                drawerManager.getDrawer().updateItem(vibrateSwitchItem);
            }
        }, 240);
    }

    public void setDefItemsClicker(){
        // Installs one drawer-wide listener from the factory. It matches the clicked item by
        // reference against the switch items and flips the matching switch.
        drawerManager.getDrawer().setOnDrawerItemClickListener(defItemsClickerFactory.getDefItemsClicker());
    }


    SwitchDrawerItem getVibrateSwitchItem() {
        return vibrateSwitchItem;
    }


    SwitchDrawerItem getExternalInfraRedSwitchItem() {
        return externalInfraRedSwitchItem;
    }
}
