/*
 * Shows a two-phase rate-us dialog. The first press of the positive button hides the title, swaps
 * the texts and reveals a looping star animation; a later press calls MyUtils.callGooglePlayPage.
 * buildAndShowDialogAsync returns an AsyncJob builder whose background step binds views and
 * listeners and whose finish step sets up the animation and shows the dialog, so callers must
 * create and start the job. The current phase is read back from the positive button's text instead
 * of being kept in a field.
 */
package com.welvazo.generalremotelib.recommend;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.DialogPopa;
import com.welvazo.generalremotelib.tools.MyUtils;

public class RateUsDialog extends DialogPopa {

    private LottieAnimationView starsLav;
    private TextView positiveTV;
    private TextView negativeTV;
    private TextView titleTV;
    private TextView contentTV;
    private Activity activity;


    public RateUsDialog(Activity activity) {
        // Content is set here so that the findViewById calls in setViews can find the layout's
        // views later. A touch outside does not close the dialog.
        super(activity , R.style.FullHeightDialog);
        this.activity = activity;

        setContentView(R.layout.rate_us_dialog);

        setCanceledOnTouchOutside(false);
    }


    public AsyncJob.AsyncJobBuilder buildAndShowDialogAsync(){
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        setInstances(activity);
                        setViews();
                        return true;
                    }
                }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // setAnim needs starsLav, which is assigned only in the background step,
                        // so it has to run in this finish step.
                        setAnim();
                        show();
                    }
                });
    }

    @Override
    public void show() {
        super.show(this);
    }

    private void setAnim(){
        // The animation is loaded by asset name and set to loop. It is made visible and played
        // only in the positive click handler.
        starsLav.setAnimation("5_stars.json");
        starsLav.loop(true);
        starsLav.setSpeed(0.85f);
    }

    private void setInstances(Activity activity){
        this.activity = activity;
    }

    private void setViews(){
        starsLav = (LottieAnimationView)findViewById(R.id.stars_lav);
        titleTV = (TextView)findViewById(R.id.rate_us_title_tv);
        contentTV = (TextView)findViewById(R.id.rate_us_content_tv);
        negativeTV = (TextView)findViewById(R.id.rate_us_negative_tv);
        positiveTV = (TextView)findViewById(R.id.rate_us_positive_tv);

        negativeTV.setOnClickListener(getOnNegativeClicker());
        positiveTV.setOnClickListener(getOnPositiveClicker());
    }


    @Override
    public void dismiss() {
        // Tears down only while the dialog still has a window. The view references are released
        // before the call reaches DialogPopa's dismiss.
        if(getWindow() != null) {
            starsLav = null;
            positiveTV = null;
            negativeTV = null;
            titleTV = null;
            contentTV = null;
            super.dismiss(this);
        }
    }

    private View.OnClickListener getOnNegativeClicker(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private View.OnClickListener getOnPositiveClicker(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: while the button shows rate_us_positive_1, a tap hides the title, swaps
                // three texts and plays the stars. The button then shows rate_us_positive_2, so
                // onFirstPhase is false and the next tap goes to the store page.
                if(onFirstPhase())  {
                    titleTV.setVisibility(View.GONE);
                    contentTV.setText(resToString(R.string.rate_us_content_2));
                    negativeTV.setText(resToString(R.string.rate_us_negative_2));
                    positiveTV.setText(resToString(R.string.rate_us_positive_2));
                    starsLav.setVisibility(View.VISIBLE);
                    starsLav.playAnimation();
                }
                else{
                    MyUtils.callGooglePlayPage(activity);
                }
            }
        };
    }

    /** Check if you are on the 1st or 2nd Phase of the dialog   **/
    private boolean onFirstPhase(){
        // Once the handler has replaced the positive text, this stays false for the rest of the
        // dialog's life.
        return positiveTV.getText().equals(resToString(R.string.rate_us_positive_1));
    }

    private String resToString(int res){
        return activity.getString(res);
    }
}
