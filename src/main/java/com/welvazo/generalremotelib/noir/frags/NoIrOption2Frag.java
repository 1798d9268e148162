/*
 * Shows a single ripple button that reports the tap to CrashReporter and starts YoutubeActivity.
 * onCreateView only inflates the layout. initFrag, run from every onResume, looks up the button
 * and attaches its listener. The instance is retained across activity recreation, so onDestroyView
 * drops the view references and the next resume binds the new ones.
 */
package com.welvazo.generalremotelib.noir.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.YoutubeActivity;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.views.RippleView;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

public class NoIrOption2Frag extends Fragment {

    private View masterView;
    private RippleView youtubeRV;

    public NoIrOption2Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        masterView = inflater.inflate(R.layout.fragment_no_ir_opt_2, container, false);

        return masterView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so NoIrFragHandler can find this same instance by tag after recreation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        masterView = null;
        youtubeRV = null;
    }

    private void setViews() {
        youtubeRV = (RippleView) masterView.findViewById(R.id.youtube_rv);

        // Rebinding on each resume is needed because the view and its button are replaced after
        // onDestroyView.
        youtubeRV.setOnRippleCompleteListener(onYoutubeClicker());
    }

    private RippleView.OnRippleCompleteListener onYoutubeClicker() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                CrashReporter.report(CrashReporterFinals.NO_IR_ACTIVITY_YOUTUBE);
                // getActivity() supplies the Context for the Intent, so the tap must come while
                // the fragment is attached.
                startActivity(new Intent(getActivity(), YoutubeActivity.class));
            }
        };
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        initFrag();
    }

    private void initFrag() {
        setViews();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}// end of NoIrOption2Frag
