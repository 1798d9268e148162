/*
 * Decides whether the installed app is behind the latest version name held by RemoteConfig and, if
 * it is, starts an updates dialog. The check trims each name's last part before comparing them
 * numerically, part by part. The dialog created for a prompt stays readable through
 * getUpdatesDialog.
 */
package com.welvazo.generalremotelib;

import android.app.Activity;
import android.util.Log;

import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.updates.UpdatesDialog;

public class UpdateEnforcer {
    private UpdatesDialog updatesDialog;

    /**
     * Compares only the part before the last dot, number by number: "2.5.3" becomes 2.5, so
     * versions differing only in the last part never prompt, and 2.10 is newer than 2.9. Both
     * names need at least one dot, or substring throws.
     */
    boolean checkForUpdates(Activity activity) {
        String thisVersionName = MyUtils.getVersionName(activity);

        // Without a readable version name of its own, the app does no check and reports no update.
        if (thisVersionName != null) {
            String latestVersionName = RemoteConfig.getInstance().latestVersionName;

            String shortLatest = shortVersionName(latestVersionName);
            String shortCurrent = shortVersionName(thisVersionName);

            if (compareVersions(shortLatest, shortCurrent) > 0) {

                updatesDialog = new UpdatesDialog(activity);
                // The dialog is built and shown through an async job, so this method returns true
                // without waiting for it.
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

    /**
     * For example, "3.1.7" becomes "3.1"; a name without a dot makes lastIndexOf return -1 and
     * substring throw.
     */
    private static String shortVersionName(String versionName) {
        return versionName.substring(0, versionName.lastIndexOf("."));
    }

    /**
     * Returns 1, -1 or 0, and missing parts count as 0, so "2" equals "2.0" while "2.1" beats
     * "2.0.9". Any non-numeric part makes parseInt throw NumberFormatException.
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) return firstPart > secondPart ? 1 : -1;
        }
        return 0;
    }

}
