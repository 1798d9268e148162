/*
 * Holds one process-wide RemoteManager and its Updater in static fields. The first getManager()
 * call with a driver builds and starts the manager and then creates the updater. Later calls only
 * swap the listener. refresh() and showProgress() use whatever manager and updater exist and do
 * nothing useful before then.
 */
package com.welvazo.generalremotelib.tvremote;

import android.app.ProgressDialog;
import android.util.Log;

import com.valderen.android.events.ProgressEventSource;
import com.valderen.android.ui.ProgressDialogController;
import com.valderen.remotemanager.RemoteManager;

public class TVRemote {

    public interface Driver {
        RemoteManager.StorageServiceCreator getStorageServiceCreator();
        Updater createUpdater(RemoteManager manager);
    }

    public interface Updater {
        ProgressEventSource refresh(boolean full);
    }

    private static RemoteManager manager;
    private static Updater updater;

    /**
     * The driver is read only when no manager exists yet. Later calls ignore it and return the
     * existing manager with the new listener set. Null is returned only when no manager exists and
     * no driver is given.
     */
    public static RemoteManager getManager(Driver driver, RemoteManager.Listener listener) {
        if (manager == null) {
            if (driver == null) {
                return null;
            }

            manager = new RemoteManager(driver.getStorageServiceCreator());
            manager.setListener(listener);
            manager.start();
            // After start(), so the storage is on its way before the updater's checks ask for a
            // refresh.
            updater = driver.createUpdater(manager);
        } else {
            manager.setListener(listener);
        }

        return manager;
    }

    /**
     * Drops the listener and both static references, so the next getManager() call needs a driver
     * again to build a new manager.
     */
    public static void nullifyManager(){
        manager.setListener(null);
        manager = null;
        updater = null;
    }

    /**
     * Returns null until getManager() has created an updater, and again after nullifyManager().
     */
    public static ProgressEventSource refresh(boolean full) {
        return (updater != null)? updater.refresh(full): null;
    }

    public static void showProgress(ProgressDialogController progressDialog, String title) {
        // Uses the manager's configuration progress source. With no manager the source is null,
        // and the dialog is not shown.
        showProgress(progressDialog, title, (manager != null)? manager.getConfigurationEventSource(): null);
    }

    public static void showProgress(ProgressDialogController progressDialog, String title,
                              ProgressEventSource eventSource) {
        Log.i("Logger", "is event source null? " + (eventSource == null));
        if (eventSource != null) {
            progressDialog.start(ProgressDialog.STYLE_HORIZONTAL, title, eventSource);
        }
    }
}
