/*
 * Declares the calls that screens make back into their host: opening the drawer, moving between
 * the category, company, remote-select and actual-remote screens, saving a remote, reporting that
 * a screen finished loading, opening the missing-remote activity, and getting the RemoteManager.
 */
package com.welvazo.generalremotelib.frags;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.valderen.remotemanager.RemoteManager;

public interface FragCallback<T> {
    void onHamClick();
    void openCompanySelectFrag(String category);
    void openRemoteSelectFrag(String companyName,String category);
    void loadActualRemoteFragFromRemoteSelect(RemoteObj remoteObj);
    void onActualRemoteClickOccurred();
    void onSaveRemoteClick(String remoteName);
    RemoteManager getManager();
    void fragLoadComplete(String fragTag);
    void onRequestOpenMissingRemoteActivity();
}
