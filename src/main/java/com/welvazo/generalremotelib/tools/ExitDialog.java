/*
 * Builds the question dialog once, in the constructor, and reuses it for every show; isShowing
 * reports the state of that same dialog.
 */
package com.welvazo.generalremotelib.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvazo.generalremotelib.R;

/**
 * Asks whether to close the app. Yes hands the request to the callback; no only closes the dialog.
 */
public class ExitDialog {
    private final AlertDialog dialog;

    public interface ExitDialogCallback {
        void onCloseAppRequested();
    }

    public ExitDialog(Activity activity, final ExitDialogCallback exitDialogCallback) {
        // The title is the app's own label read from the package manager, so every app built on
        // this code gets its own name.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage(R.string.exit_app_question)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog only passes the request on; closing the app is left to the
                        // callback.
                        exitDialogCallback.onCloseAppRequested();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
