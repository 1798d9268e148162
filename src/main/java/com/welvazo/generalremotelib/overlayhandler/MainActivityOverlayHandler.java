/*
 * Runs the overlay that asks whether the IR remote works: a bottom banner with yes and no buttons
 * that slides up and down, plus the dialogs that a "no" answer leads to. The constructor looks up
 * the overlay views through the activity and loads the slide animations, so the activity's layout
 * must already hold the overlay include when the handler is built. A yes answer is stored in
 * SharedPrefs, and after that the banner is not shown again. Repeated no answers step up from a
 * point-at-the-TV hint, to a calibration dialog, and then, once CalibrationCallback reports
 * calibration as fine, to the callback that opens the no-IR screen.
 */
package com.welvazo.generalremotelib.overlayhandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.calibration.CalibrationDialog;
import com.welvazo.generalremotelib.frags.actualremote.calibration.CalibrationManager;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

public class MainActivityOverlayHandler implements CalibrationDialog.CalibrationCallback {

    private final OverlayHandlerCallback overlayHandlerCallback;
    private final SharedPrefs sharedPrefs;
    private final Activity activity;

    private CalibrationManager calibrationManager;
    private ImageView hamIV;
    private Animation bottomUp, bottomDown;
    private LinearLayout irWorksSnackbar;
    /**
     * These flags record how far the "no" path has gone. They live only in this object, so a new
     * handler starts again at the first step.
     */
    private boolean irWorksAnsweredNoOnce, calibrationReportedFine;

    public MainActivityOverlayHandler(Activity activity, SharedPrefs sharedPrefs,
                                      OverlayHandlerCallback overlayHandlerCallback){
        this.activity = activity;
        this.sharedPrefs = sharedPrefs;
        this.overlayHandlerCallback = overlayHandlerCallback;
        initView();
    }

    /**
     * Showing does nothing while the banner is already visible or once a yes has been saved.
     * Hiding only starts the slide-down; the close listener sets the view to GONE when that
     * animation ends.
     */
    public void toggleIRWorksSnackbar(boolean show) {
        if (irWorksSnackbar.getVisibility() == View.VISIBLE && show) return;
        if (show) {
            if (!sharedPrefs.getIRWorks()) {
                irWorksSnackbar.startAnimation(bottomUp);
                irWorksSnackbar.setVisibility(View.VISIBLE);
            }
        }
        else {
            // The guard stops the slide-down from being started on a banner that is not showing.
            if (irWorksSnackbar.getVisibility() == View.VISIBLE) {
                irWorksSnackbar.startAnimation(bottomDown);
            }
        }
    }

    /**
     * Acts only when the flag is true. It posts a long Snackbar on the first child of the
     * activity's content view, which is the root of the inflated layout.
     */
    public void noExternalSensorDetected(boolean isExternal) {
        if(isExternal){
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Snackbar.make(viewGroup, R.string.no_external_ir_detected_msg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the constructor. It must run after the activity has set its content view,
     * because every lookup goes through activity.findViewById.
     */
    public void initView(){

        RelativeLayout overlayLayout = (RelativeLayout) activity.findViewById(R.id.overlayLayoutInclude);

        bottomUp = AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_down);
        // The close listener is attached once, here, so every use of bottomDown ends with the
        // banner set to GONE.
        bottomDown.setAnimationListener(irWorksSnackbarCloseAnimationListener);

        irWorksSnackbar = (LinearLayout) overlayLayout.findViewById(R.id.ir_snackbar_ll);

        setSnackBarViews(overlayLayout);
    }

    private void setSnackBarViews(RelativeLayout overlayLayout) {

        ImageView irWorksSnackbarYesBtn = (ImageView) overlayLayout.findViewById(R.id.ir_works_yes_btn);
        ImageView irWorksSnackbarNoBtn = (ImageView) overlayLayout.findViewById(R.id.ir_works_no_btn);

        irWorksSnackbarYesBtn.setOnClickListener(irWorksBtnClickListener);
        irWorksSnackbarNoBtn.setOnClickListener(irWorksBtnClickListener);
    }


    /**
     * One listener serves both buttons and tells them apart by view id; any id other than the yes
     * button counts as a no.
     */
    private View.OnClickListener irWorksBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedId = v.getId();
            if(R.id.ir_works_yes_btn == clickedId){
                sharedPrefs.setIRWorks();
                irWorksSnackbar.startAnimation(bottomDown);
            }
            else{ // NO clicked
                // The checks run from the latest state back. The first no shows the hint dialog
                // and hides the banner. A later no, once the banner is shown again, opens
                // calibration. After calibration reports fine, the next no calls openNoIrActivity.
                if(calibrationReportedFine){
                    overlayHandlerCallback.openNoIrActivity();
                }
                else if(irWorksAnsweredNoOnce){
                    // open calibration dialog
                    calibrationManager = new CalibrationManager(activity,MainActivityOverlayHandler.this);
                    // The builder only sets up the job; create() and start() run it. On this path
                    // the banner is not hidden.
                    calibrationManager.buildAndShowDialogAsync().create().start();
                }
                else{
                    irWorksAnsweredNoOnce = true;
                    makePointToTVDialog(activity);
                    irWorksSnackbar.startAnimation(bottomDown);
                }
            }
        }
    };

    public void onCurrentFragChanged(String fragTag) {
    }

    /**
     * Builds an untitled dialog from the remote_not_work layout that neither a touch outside nor
     * cancel closes, wires its single OK button to dismiss it, then shows and returns it. The
     * banner's no handler ignores the returned dialog.
     */
    public Dialog makePointToTVDialog(Context context) {
        final DialogPopa dialog = new DialogPopa(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remote_not_work_dialog);

        TextView okBtn = (TextView) dialog.findViewById(R.id.point_to_tv_dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(dialog);
            }
        });

        dialog.show(dialog);
        dialog.setOnCancelListener(onPointToTvCancel(dialog));
        return dialog;
    }

    private DialogInterface.OnCancelListener onPointToTvCancel(final DialogPopa dialog){
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss(dialog);
            }
        };
    }

    private Animation.AnimationListener irWorksSnackbarCloseAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Without this, the banner would stay VISIBLE once the slide-down finished, and
            // toggleIRWorksSnackbar would keep treating it as shown.
            irWorksSnackbar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onCalibrationFineClicked() {
        // Set through CalibrationDialog's callback. It makes the next no on the banner go straight
        // to openNoIrActivity.
        calibrationReportedFine = true;
    }


    /**
     *                  OverlayHandler callback
     * ***************************************************************/

    public interface OverlayHandlerCallback{
        void openNoIrActivity();
    }
}
