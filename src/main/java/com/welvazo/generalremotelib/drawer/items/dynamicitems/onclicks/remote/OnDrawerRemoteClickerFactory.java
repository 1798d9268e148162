/*
 * Creates click listeners for saved-remote drawer items. A click closes the drawer and reports the
 * remote name. Unless that same remote is already on screen, it then loads the remote by name from
 * saved preferences. The remote dispatches itself by type into RemotesTypesHelper, which opens the
 * remote fragment.
 */
package com.welvazo.generalremotelib.drawer.items.dynamicitems.onclicks.remote;

import android.view.View;

import com.welvazo.generalremotelib.drawer.DrawerManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class OnDrawerRemoteClickerFactory {

    private final DrawerManager drawerManager;
    private final RemotesTypesHelper remotesTypesHelper;

    public OnDrawerRemoteClickerFactory(final DrawerManager drawerManager) {
        this.drawerManager = drawerManager;
        remotesTypesHelper = new RemotesTypesHelper(drawerManager);
    }

    public Drawer.OnDrawerItemClickListener getNewRemoteClicker(final String remoteName) {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                drawerManager.closeDrawer();
                CrashReporter.report(CrashReporterFinals.DRAWER_CLICKED_ON_SAVED_REMOTE + remoteName);
                // The tag holds the remote id that was set when the item was created.
                String currentItemTag = drawerItem.getTag().toString();

                if (!remoteAlreadyOpen(currentItemTag)) {
                    // The lookup uses the name captured when the listener was made, not the item
                    // tag.
                    RemoteObj remote = drawerManager.getSavedRemotesSharedPrefs().getRemote(remoteName);
                    remote.getRemoteType(remotesTypesHelper);
                    return true;
                } else {
                    // The same remote is already showing, so nothing is reopened and the click is
                    // reported as not handled.
                    return false;
                }
            }
        };
    }

    private boolean remoteAlreadyOpen(String remoteTag) {
        // Both must hold: the remote fragment is current and it shows the remote whose id equals
        // this tag; if another remote is in the fragment, the clicked one still opens.
        return isRemoteFragmentOpen() && isRemoteSpecificOpen(remoteTag);
    }

    private boolean isRemoteFragmentOpen() {
        return Finals.ACTUAL_REMOTE_FRAG_TAG.equals(drawerManager.getDrawerCallback().getCurrentFrag());
    }

    private boolean isRemoteSpecificOpen(String itemTag) {
        return itemTag.equals(drawerManager.getRemoteId());
    }
}
