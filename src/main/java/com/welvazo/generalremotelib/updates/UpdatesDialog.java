/*
 * Shows a full-height, non-cancellable dialog with a looping Lottie animation and a ripple button
 * that calls MyUtils.callGooglePlayPage with the activity. buildAndShowDialogAsync only returns an
 * AsyncJob builder, so the caller must still start the job. The view lookup runs in its background
 * step, and the animation setup, show and playback run when it finishes. dismiss drops the view
 * references, so a dismissed dialog needs the job run again before it is shown.
 */
package com.welvazo.generalremotelib.updates;

import android.app.Activity;
import android.app.Dialog;

import com.airbnb.lottie.LottieAnimationView;
import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.views.RippleView;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class UpdatesDialog extends Dialog {

    private LottieAnimationView machineLav;
    private RippleView updateRV;
    private Activity activity;

    /**
     * Appended to the shared show and dismiss event names so that crash reports can tell this
     * dialog apart.
     */
    private static final String UPDATES_DIALOG = " updates dialog";

    public UpdatesDialog(Activity activity) {
        super(activity, R.style.FullHeightDialog);
        this.activity = activity;
        setContentView(R.layout.updates_dialog);
    }

    public AsyncJob.AsyncJobBuilder buildAndShowDialogAsync() {
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        setViews();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        setAnimParams();
                        show();
                        // machineLav is only set once setViews has run, and setAnimParams loads
                        // the animation file, 1.35 speed and looping before playback starts.
                        machineLav.playAnimation();
                    }
                });
    }

    @Override
    public void show() {
        CrashReporter.report(CrashReporterFinals.DIALOG_SHOW + UPDATES_DIALOG);
        super.show();
    }

    private void setAnimParams() {
        machineLav.setAnimation("pink_drink_machine.json");
        machineLav.setSpeed(1.35f);
        machineLav.loop(true);
    }

    @Override
    public void dismiss() {
        CrashReporter.report(CrashReporterFinals.DIALOG_DISMISS + UPDATES_DIALOG);
        // Cleared before the framework dismiss, so setAnimParams or playAnimation would throw
        // until setViews runs again.
        machineLav = null;
        updateRV = null;
        super.dismiss();
    }

    private void setViews() {
        updateRV = (RippleView) findViewById(R.id.update_rv);
        updateRV.setOnRippleCompleteListener(onUpdateClicker());
        machineLav = (LottieAnimationView) findViewById(R.id.machine_lav);
        setCanceledOnTouchOutside(false);
        // With both flags off, neither outside touches nor the back key close the dialog, and
        // nothing in this class calls dismiss.
        setCancelable(false);
    }

    private RippleView.OnRippleCompleteListener onUpdateClicker() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Uses the activity given to the constructor, not the dialog's own context.
                MyUtils.callGooglePlayPage(activity);
            }
        };
    }

}
