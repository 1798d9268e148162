/*
 * A full-height dialog that back press and outside touches cannot cancel, shown in two phases:
 * first a message with a playing animation, then an end message with an OK button.
 * prepareAsyncDialog binds the views, and it has to run before the phase, animation and button
 * methods use them; dismiss clears them again. OK tells the CalibrationCallback and then dismisses
 * the dialog.
 */
package com.welvazo.generalremotelib.frags.actualremote.calibration;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

public class CalibrationDialog extends DialogPopa {
    private final Activity activity;
    private CalibrationCallback fakeCalibratingCallback;


    private TextView loadingTV;
    private LottieAnimationView calibratingLav;
    private VarelaTextView okBtn;

    CalibrationDialog(Activity activity, CalibrationCallback fakeCalibratingCallback) {
        super(activity, R.style.FullHeightDialog);
        setContentView(R.layout.calibration_dialog);
        lockDialog();
        this.activity = activity;
        this.fakeCalibratingCallback = fakeCalibratingCallback;
    }

    private void lockDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    void prepareAsyncDialog() {
        setViews();
        // Plays the animation at one and a half times its normal speed.
        calibratingLav.setSpeed(1.5f);
    }

    private void setViews() {
        loadingTV = findViewById(R.id.rate_us_content_tv);
        calibratingLav = findViewById(R.id.calibrating_lav);
        okBtn = findViewById(R.id.positive_VTV);
        okBtn.setOnClickListener(okBtnListener);
    }

    public void show() {
        super.show(this);
    }

    @Override
    public void dismiss() {
        // Returns early when there is no window, before any view field is cleared.
        if (getWindow() == null) {
            return;
        }
        // Once these are cleared, the prepare methods and startAnim would throw
        // NullPointerException until prepareAsyncDialog binds the views again.
        loadingTV = null;
        calibratingLav = null;
        okBtn = null;

        super.dismiss(this);
    }

    void prepareFirstDialog() {
        loadingTV.setText(activity.getString(R.string.calibrating_msg));
        okBtn.setVisibility(View.GONE);
        calibratingLav.setVisibility(View.VISIBLE);
    }

    void prepareSecondDialog() {
        loadingTV.setText(activity.getString(R.string.calibrating_end_msg));
        okBtn.setVisibility(View.VISIBLE);
        calibratingLav.setVisibility(View.GONE);
    }

    void startAnim() {
        calibratingLav.playAnimation();
    }

    private View.OnClickListener okBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The callback runs before dismiss, while the dialog is still showing.
            fakeCalibratingCallback.onCalibrationFineClicked();
            dismiss();
        }
    };

    public interface CalibrationCallback {

        void onCalibrationFineClicked();
    }

}
