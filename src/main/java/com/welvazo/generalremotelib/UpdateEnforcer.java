package com.welvazo.generalremotelib;

import android.app.Activity;
import android.util.Log;

import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.updates.UpdatesDialog;

public class UpdateEnforcer {
    private UpdatesDialog updatesDialog;

    /**
     * Compares only the part before the last dot, parsed as a double: "2.5.3" becomes 2.5, so
     * versions differing only in the last part never prompt. Both names need at least one dot, or
     * substring throws.
     */
    boolean checkForUpdates(Activity activity) {
        String thisVersionName = MyUtils.getVersionName(activity);

        if (thisVersionName != null) {
            String latestVersionName = RemoteConfig.getInstance().latestVersionName;

            double shortLatest = Double.parseDouble(shortVersionName(latestVersionName));
            double shortCurrent = Double.parseDouble(shortVersionName(thisVersionName));

            if (shortLatest > shortCurrent) {

                updatesDialog = new UpdatesDialog(activity);
                // The dialog is shown asynchronously; true is returned without waiting for it.
                updatesDialog.buildAndShowDialogAsync().create().start();
                Log.d("updateEnforcer", "update required. current version " + thisVersionName + " latest is " + latestVersionName);
                return true;
            }
        }
        return false;
    }

    public UpdatesDialog getUpdatesDialog() {
        return updatesDialog;
    }

    private static String shortVersionName(String versionName) {
        return versionName.substring(0, versionName.lastIndexOf("."));
    }

}
