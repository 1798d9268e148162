/*
 * Decides what a back press does in the main activity, testing in order: a shown loading dialog
 * opens the exit dialog, an open drawer is closed, an empty back stack opens the exit dialog, and
 * otherwise the back stack is popped, with the actual-remote fragment told first. When nothing can
 * be popped, the press goes to the activity through OnBackPressedCallback, and choosing exit in
 * the dialog ends the process.
 */
package com.welvazo.generalremotelib.lifecycle;

import com.welvazo.generalremotelib.MainActivityController;
import com.welvazo.generalremotelib.tools.ExitDialog;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;

public class OnBackPressedManager implements ExitDialog.ExitDialogCallback{

    private OnBackPressedCallback onBackPressedCallback;
    private final MainActivityController mainActivityController;
    private ExitDialog exitDialog;

    public OnBackPressedManager(MainActivityController mainActivityController, OnBackPressedCallback onBackPressedCallback){
        this.mainActivityController = mainActivityController;
        this.onBackPressedCallback = onBackPressedCallback;
    }

    public void onBackPressed(){
        CrashReporter.report(CrashReporterFinals.MAIN_ACTIVITY_ON_BACK_PRESSED);
        // Before the app is ready, a back press is ignored entirely.
        if (mainActivityController.isAppReady()) {
            mainActivityController.getOverlayHandler().toggleIRWorksSnackbar(false);
            if (mainActivityController.isLoadingDialogShown()) {
                popExitDialog();
            } else if (mainActivityController.getDrawerManager().getDrawer().isDrawerOpen()) {
                mainActivityController.getDrawerManager().closeDrawer();
            } else if (only1FragmentOpen()) {
                popExitDialog();
            } else {
                if (isActualFragOpen()){
                    mainActivityController.getDrawerManager().onActualRemoteExit();
                }
                // Counted again here because onActualRemoteExit runs between the earlier check and
                // this one.
                int fragCount = mainActivityController.getFm().getBackStackEntryCount();
                if (fragCount > 0){
                    mainActivityController.popBackStack();
                }else {//handle super's onBackPress
                    onBackPressedCallback.onSuperBackRequested();
                }
            }
        }
    }

    private void popExitDialog() {
        // A new dialog is built only when none is showing, so repeated presses don't stack
        // dialogs.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitDialog(mainActivityController.getActivity(), this);
            exitDialog.show();
        }
    }

    private boolean only1FragmentOpen() {
        int fragCount = mainActivityController.getFm().getBackStackEntryCount();
        return fragCount == 0;
    }

    @Override
    public void onCloseAppRequested() {
        // System.exit ends the whole process at once, so the activity's remaining lifecycle
        // callbacks don't run.
        System.exit(0);
    }

    private boolean isActualFragOpen() {
        return (mainActivityController.getFragHandler().getCurrentFragTag().equals(Finals.ACTUAL_REMOTE_FRAG_TAG));
    }

    public ExitDialog getExitDialog() {
        return exitDialog;
    }

    public interface OnBackPressedCallback {
        void onSuperBackRequested();
    }
}
