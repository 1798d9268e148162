/*
 * Shows a tutorial for an external IR emitter. 1500 ms after each resume it loads a GIF into the
 * image view, fades it in and starts a 7-second timer whose ticks and finish fade in three text
 * parts in turn. One ObjectAnimator that takes alpha from 0 to 1 is retargeted for every fade. An
 * image button reports the tap and opens a URL read from RemoteConfig, and onStop removes the
 * pending post and cancels the timer.
 */
package com.welvazo.generalremotelib.noir.frags;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

import pl.droidsonroids.gif.GifImageView;

public class NoIrOption1Frag extends Fragment implements MyUtils.OnTimerListener {


    /**
     * Name handed to MyUtils.setGif to load the tutorial animation.
     */
    private String GIF_SRC = "external_ir_how_to.gif";
    private View masterView;
    private GifImageView noIrExternalTut;
    private ImageView aliexpressLinkBtn;
    private ObjectAnimator alphaAnimation;
    private LinearLayout textPart1;
    private TextView textPart2, textPart3;
    private CountDownTimer textTimer;
    /**
     * Bound to the looper of the thread that creates the fragment; the delayed start and its
     * removal in onStop both go through this one handler.
     */
    private final Handler gifHandler = new Handler();
    private static final long GIF_APPEAR_DELAY = 1500;

    public NoIrOption1Frag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per instance with only values, property and duration; each use sets its
        // target first, so one animator serves the GIF and all three text parts.
        alphaAnimation = new ObjectAnimator();
        alphaAnimation.setFloatValues(0f, 1f);
        alphaAnimation.setPropertyName("alpha");
        alphaAnimation.setDuration(500);

        // Retained across activity recreation, which keeps the animator and handler while the
        // views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        masterView = inflater.inflate(R.layout.fragment_no_ir_opt_1, container, false);

        // Views are looked up here, before onResume calls runGif, so the delayed Runnable finds
        // them set.
        setViews();

        return masterView;
    }

    @Override
    public void onStop() {
        // Cancelling here stops ticks from touching the views after the fragment stops, and a
        // pending start of them. runGif starts a new timer on the next resume.
        gifHandler.removeCallbacksAndMessages(null);
        if (textTimer != null) textTimer.cancel();
        textTimer = null;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        masterView = null;
        noIrExternalTut = null;
        aliexpressLinkBtn = null;
    }

    private void setViews() {
        noIrExternalTut = (GifImageView) masterView.findViewById(R.id.noIrGif);
        aliexpressLinkBtn = (ImageView) masterView.findViewById(R.id.aliexpressLinkIV);
        textPart1 = (LinearLayout) masterView.findViewById(R.id.part_1);
        textPart2 = (TextView) masterView.findViewById(R.id.part_2);
        textPart3 = (TextView) masterView.findViewById(R.id.part_3);

        aliexpressLinkBtn.setOnClickListener(onAliexpressLinkClick);
    }

    private View.OnClickListener onAliexpressLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_ALI_EXPRESS);
            // Reports the tap first, then opens the aliexpressExternalIrUrl field of the object
            // RemoteConfig.getInstance() returns, through MyUtils.openWebPage.
            MyUtils.openWebPage(RemoteConfig.getInstance().aliexpressExternalIrUrl, getActivity());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Schedules the delayed GIF start on every resume; runGif drops any earlier pending start
        // first.
        runGif();
        super.onResume();
    }

    /**
     * Runs 1500 ms after resume, once for the last resume. The null check skips the work if the
     * view was destroyed during that delay.
     */
    private void runGif() {
        gifHandler.removeCallbacksAndMessages(null);
        gifHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noIrExternalTut != null) {
                    MyUtils.setGif(GIF_SRC, noIrExternalTut, getActivity());
                    // The fade is started before the view is made visible, with alpha running from
                    // 0 to 1 over 500 ms.
                    alphaAnimation.setTarget(noIrExternalTut);
                    alphaAnimation.start();
                    noIrExternalTut.setVisibility(View.VISIBLE);
                    // A 7000 ms run with 2500 passed as the interval, replacing a running one.
                    if (textTimer != null) textTimer.cancel();
                    textTimer = MyUtils.makeTimer(1000 * 7, 2500, NoIrOption1Frag.this).start();
                }
            }
        }, GIF_APPEAR_DELAY);
    }

    @Override
    public void onIntervalTick(long millisUntilFinished) {
        // Branches on remaining time: a tick at 4800 ms fades in textPart1, one at 2300 ms fades
        // in textPart2, and one at 5000 ms or more does nothing.
        if (millisUntilFinished < 2500) {
            alphaAnimation.setTarget(textPart2);
            alphaAnimation.start();
            textPart2.setVisibility(View.VISIBLE);
        } else if (millisUntilFinished < 5000) {
            alphaAnimation.setTarget(textPart1);
            alphaAnimation.start();
            textPart1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimerFinish() {
        // The last text part is tied to the timer's finish rather than to a tick.
        alphaAnimation.setTarget(textPart3);
        alphaAnimation.start();
        textPart3.setVisibility(View.VISIBLE);

    }


}// end of NoIrOption1Frag
