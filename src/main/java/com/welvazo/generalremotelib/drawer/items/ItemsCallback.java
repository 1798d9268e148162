/*
 * Actions that drawer item listeners request from the host: navigation, dialogs, vibrate and
 * external IR switch changes, closing the drawer and deleting an item.
 */
package com.welvazo.generalremotelib.drawer.items;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public interface ItemsCallback {
    void callMainMenu();
    void callActualRemoteFragment(RemoteObj remoteObj);
    void callRemoteNotWorkDialog();
    void callAboutActivity();
    void onVibrateClicked(boolean checkBoxOn);
    void externalIrToggled(boolean isChecked);
    void closeDrawer();
    void toDeleteItem(IDrawerItem item, int itemPos);

}
