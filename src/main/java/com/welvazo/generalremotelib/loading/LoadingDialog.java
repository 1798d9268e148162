/*
 * Shows a dimmed, non-cancelable loading dialog with a Lottie animation whose caption steps
 * through four messages as an 18-second countdown runs down. The constructor loads the strings and
 * time thresholds, inflates the layout, builds the timer and then looks up the views. The first
 * show() call only stores this in instance and posts a second show() after
 * Finals.WAIT_UNTIL_SHOW_LOAD_DIALOG_MILLIS; that second call plays the animation and displays the
 * dialog. Each timer tick picks a caption from the remaining time, and dismiss() reports the run
 * time before cancelling the timer.
 */
package com.welvazo.generalremotelib.loading;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.welvazo.generalremotelib.tools.banks.Finals;

public class LoadingDialog extends DialogPopa implements MyUtils.OnTimerListener {
    /**
     * Countdown length of 18000 ms; the thresholds in setTimes are compared against the time
     * remaining in this run.
     */
    private static final long TOTAL_DIALOG_TIME = 1000 * 18;
    private static final long DIALOG_TEXT_CHANGE_INTERVAL = 3700 ;
    private CountDownTimer timer;
    private LottieAnimationView loadingLav;
    private VarelaTextView text;

    private String noInternetMsg, loadingMsg1, loadingMsg2, loadingMsg3, loadingMsg4;

    private LoadingDialog instance;
    private long dialogStartTime;
    private long firstTime, secondTime, thirdTime, fourthTime;


    public LoadingDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        setParams(context);
        setContentView(R.layout.loading_dialog);
        timer = MyUtils.makeTimer(TOTAL_DIALOG_TIME, 2500, this);
        prepareDialog();
        // Must run after setContentView, since findViewById searches the inflated layout.
        setViews();
    }

    private void setViews() {
        loadingLav = (LottieAnimationView) findViewById(R.id.loading_lav);
        text = (VarelaTextView) findViewById(R.id.loading_dialog_text);
    }

    public VarelaTextView getText() {
        return text;
    }

    private void prepareDialog() {
        if (getWindow() != null)
            getWindow().setDimAmount(0.5f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    public void show() {
        // Runs on both the first and the deferred call, so the timer and dialogStartTime are
        // restarted when the dialog actually appears.
        startLoadingDialogTimer();
        // After nullify() loadingLav is null, so show() then starts the timer but never displays
        // the dialog.
        if (loadingLav != null) {
            // instance is null only on the first call; the posted Runnable calls show() again once
            // it is set, which takes this display branch.
            if (instance != null) {
                loadingLav.playAnimation();
                super.show(this);
            } else {
                instance = this;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        instance.show();
                    }
                }, Finals.WAIT_UNTIL_SHOW_LOAD_DIALOG_MILLIS);
            }
        }
    }

    private void startLoadingDialogTimer() {
        dialogStartTime = System.currentTimeMillis();
        timer.start();
    }

    public void nullify() {
        loadingLav = null;
        dismiss();
    }


    @Override
    public void dismiss() {
        // Reported on every call, even when the window check below skips the dismissal.
        CrashReporter.report(String.format(CrashReporterFinals.LOADING_DIALOG_TIMER_TIME, "" + getTimeRan()));
        if (getWindow() != null) {
            timer.cancel();
            super.dismiss(this);
        }
    }

    private long getTimeRan() {
        // Whole seconds since the last timer start, truncated: 4700 ms gives 4.
        return (System.currentTimeMillis() - dialogStartTime) / 1000;
    }

    @Override
    public void onIntervalTick(long millisUntilFinished) {
        System.out.println("called!: " + millisUntilFinished);
        // Leaves the caption alone while it shows the no-network message, which this class never
        // sets itself; callers reach the view through getText().
        if (isShowing() && !text.getText().equals(noInternetMsg)) {
            // Checks run from the smallest threshold up, so the latest stage wins: with 12000 ms
            // left, 12000 exceeds 3200, 6900 and 10600 but not 14300, giving loadingMsg1; above
            // 14300 ms nothing changes.
            if (millisUntilFinished <= fourthTime) {
                text.setText(loadingMsg4);
            } else if (millisUntilFinished <= thirdTime) {
                text.setText(loadingMsg3);
            } else if (millisUntilFinished <= secondTime) {
                text.setText(loadingMsg2);
            } else if (millisUntilFinished <= firstTime) {
                text.setText(loadingMsg1);
            }
        }
    }

    @Override
    public void onTimerFinish() {

    }


    public void setParams(Context context) {
        setStrings(context);
        setTimes();
    }

    public void setStrings(Context context) {
        noInternetMsg = context.getString(R.string.no_network);
        loadingMsg1 = context.getString(R.string.loadingMsg1);
        loadingMsg2 = context.getString(R.string.loadingMsg2);
        loadingMsg3 = context.getString(R.string.loadingMsg3);
        loadingMsg4 = context.getString(R.string.loadingMsg4);
    }

    private void setTimes() {
        // Remaining-time thresholds of 14300, 10600, 6900 and 3200 ms, which against the 18000 ms
        // run fall at 3.7, 7.4, 11.1 and 14.8 seconds elapsed, 3700 ms apart.
        firstTime = 1000 * 14 + 300;
        secondTime = 1000 * 10 + 600;
        thirdTime = 1000 * 6 + 900;
        fourthTime = 1000 * 3 + 200;
    }


}// end of LoadingDialog
