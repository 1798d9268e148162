/*
 * Lists the actions the navigation drawer asks its host to carry out, such as opening screens,
 * loading a remote or applying TV, IR and vibrate choices.
 */
package com.welvazo.generalremotelib.drawer;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;

public interface DrawerCallback {
    void callAboutActivity();

    void callMissingTV();

    void callMainMenu();

    void loadActualRemoteFromDrawer(RemoteObj remoteObj);

    void onTvSelected(String tvName);

    void onDrawerOpen();

    String getCurrentFrag();

    void externalIrToggled(boolean isChecked);

    void onVibrateClicked(boolean vibrateOn);

    void onDrawerBuilt();
}
