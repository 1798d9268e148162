/*
 * Deletes a saved remote after a long press on its drawer item. Fixed items are refused with a
 * toast. Otherwise the app returns to the main menu if that remote is currently open, removes the
 * item from the drawer and deletes the remote from saved preferences by its display name. Two
 * chained delayed posts on the main looper then show the "deleted" toast and check whether the
 * remotes section is now empty.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.remote;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

public class DeleteRemoteHandler {

    private Handler handler;

    public void deleteItem(final Activity activity, final DrawerManager drawerManager, IDrawerItem drawerItem, int position) {
        // A new main-looper handler is made on each call, so the delayed posts below run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        if(itemUnDeletable(drawerItem)){
            MyUtils.showToastMSG(activity, activity.getResources().getString(R.string.remote_could_not_delete));
        }else {
            CrashReporter.report(CrashReporterFinals.DRAWER_DELETE_REMOTE);
            String pressedItemTag = drawerItem.getTag().toString();
            if(wannaDeleteOpenItem(drawerManager, pressedItemTag)){
                drawerManager.callMainMenu();
            }
            // The position is looked up from the item itself; the position argument is not used.
            drawerManager.getDrawer().removeItemByPosition(drawerManager.getDrawer().getPosition(drawerItem));
            handleNoRemotesTitle(activity, drawerManager, drawerItem);
            // Saved remotes are removed by the item's display name, not by its tag.
            String remoteName = ((Nameable) drawerItem).getName().toString();
            drawerManager.getSavedRemotesSharedPrefs().deleteRemote(remoteName);
        }
    }

    private void handleNoRemotesTitle(final Activity activity, final DrawerManager drawerManager, final IDrawerItem drawerItem) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleNewRemoteTitle(drawerManager);
                MyUtils.showToastMSG(activity, activity.getResources().getString(R.string.remote_deleted));
            }
        }, 750);
    }

    private boolean wannaDeleteOpenItem(DrawerManager drawerManager, String itemTag) {
        return isRemoteFragmentOpen(drawerManager) && isRemoteIdOpen(drawerManager, itemTag);
    }

    private boolean isRemoteFragmentOpen(DrawerManager drawerManager) {
        return drawerManager.getDrawerCallback().getCurrentFrag().equals(Finals.ACTUAL_REMOTE_FRAG_TAG);
    }

    private boolean isRemoteIdOpen(DrawerManager drawerManager, String itemTag) {
        return itemTag.equals(drawerManager.getRemoteId());
    }

    private boolean itemUnDeletable(IDrawerItem drawerItem){
        // Built-in drawer items carry tags containing DEF_DRAWER_ITEM_TAG, and any such tag blocks
        // deletion.
        return drawerItem.getTag().toString().contains(Finals.DEF_DRAWER_ITEM_TAG);
    }

    private void handleNewRemoteTitle(final DrawerManager drawerManager) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int nextDrawerItemPos = drawerManager.getMyRemotesItemPos() + 1;
                IDrawerItem nextDrawerItem = drawerManager.getDrawer().getAdapter().getItem(nextDrawerItemPos);
                // If the row right after the "My remotes" header is the section end marker, no
                // remote rows remain (for example header at 5, end marker at 6), so DrawerManager
                // is told the last remote was deleted.
                if(nextDrawerItem.getTag().equals(Finals.DEF_DRAWER_SECTION_END_TAG)){
                    drawerManager.lastRemoteDeleted();
                }
            }
        }, 500);
    }
}
