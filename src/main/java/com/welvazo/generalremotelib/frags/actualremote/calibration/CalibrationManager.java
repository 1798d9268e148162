/*
 * Runs a timed calibrating sequence on a CalibrationDialog. The returned job binds the dialog's
 * views in its background step, then shows the first phase with its animation. After four seconds
 * it switches the still-open dialog to the end message. The manager acts as the dialog's callback
 * and passes the OK click on to the callback given to its constructor.
 */
package com.welvazo.generalremotelib.frags.actualremote.calibration;

import android.app.Activity;
import android.os.Handler;

import com.arasthel.asyncjob.AsyncJob;

public class CalibrationManager implements CalibrationDialog.CalibrationCallback {

    private static final long FAKE_CALIBRATION_TIME = 4 * 1000;
    private final Handler postDelayedHandler;
    private CalibrationDialog.CalibrationCallback calibrationCallback;
    private CalibrationDialog calibrationDialog;

    public CalibrationManager(Activity activity, CalibrationDialog.CalibrationCallback fakeCalibratingCallback) {
        calibrationDialog = new CalibrationDialog(activity, this);
        // The no-argument Handler takes the looper of the constructing thread, so the delayed
        // switch runs on that thread.
        postDelayedHandler = new Handler();
        this.calibrationCallback = fakeCalibratingCallback;
    }

    public AsyncJob.AsyncJobBuilder buildAndShowDialogAsync() {

        // Nothing runs here; the dialog appears only once the caller runs the returned builder.
        return new AsyncJob.AsyncJobBuilder()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        calibrationDialog.prepareAsyncDialog();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        startFakeCalibrating();

                    }
                });

    }

    private void startFakeCalibrating() {
        calibrationDialog.prepareFirstDialog();
        calibrationDialog.show();
        calibrationDialog.startAnim();
        startCalibrationTimer();

    }

    private void startCalibrationTimer() {
        postDelayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Skips the switch if the dialog was closed or lost its window during the four
                // seconds, so a dialog that is gone is not shown again.
                if (calibrationDialog == null || !calibrationDialog.isShowing() || calibrationDialog.getWindow() == null) {
                    return;
                }
                calibrationDialog.prepareSecondDialog();
                calibrationDialog.show();
            }
        }, FAKE_CALIBRATION_TIME);
    }

    @Override
    public void onCalibrationFineClicked() {
        calibrationCallback.onCalibrationFineClicked();
    }
}
