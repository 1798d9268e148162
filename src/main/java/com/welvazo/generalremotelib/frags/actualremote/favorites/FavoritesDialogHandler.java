/*
 * Shows a cancelable one-line text dialog that asks for a name to save the current remote under,
 * and passes the typed name to a caller-supplied callback. buildAndShowDialog builds a new dialog
 * through setDialog on every call, logs the save action to the crash reporter and then shows it.
 * The dialog's input listener logs the chosen name and forwards it to
 * FavsCallback.onSaveRemoteClicked. The dialog field only carries the built dialog from setDialog
 * to the show call.
 */
package com.welvazo.generalremotelib.frags.actualremote.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class FavoritesDialogHandler {

    private MaterialDialog favsDialog;

    /**
     * Receives the name exactly as typed, with no trimming or empty check here.
     */
    public interface FavsCallback {
        void onSaveRemoteClicked(String remoteName);
    }

    /**
     * A new dialog is built for the given activity on each call, so no dialog is reused across
     * activities.
     */
    public void buildAndShowDialog(Activity activity, final FavsCallback favsCallback){
        setDialog(activity, favsCallback);
        CrashReporter.report(CrashReporterFinals.ACTUAL_REMOTE_SAVE_REMOTE);
        favsDialog.show();
    }

    @SuppressLint("CheckResult")
    private void setDialog(Activity activity, final FavsCallback favsCallback){
        favsDialog = new MaterialDialog.Builder(activity)
                .title(activity.getResources().getString(R.string.favs_input))
                .content(R.string.favs_directions)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .contentColor(Color.BLACK)
                .itemsColor(Color.BLACK)
                .titleColor(Color.BLACK)
                .widgetColor(Color.BLACK)
                .cancelable(true)
                .input(R.string.favs_hint, R.string.favs_prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence userRemoteName) {
                        // The name is logged first and then handed to the callback, so the report
                        // is made even if the callback throws.
                        CrashReporter.report(String.format(CrashReporterFinals.DIALOG_SAVE_REMOTE, userRemoteName.toString()));
                        favsCallback.onSaveRemoteClicked(userRemoteName.toString());
                    }
                }).build();
    }
}
