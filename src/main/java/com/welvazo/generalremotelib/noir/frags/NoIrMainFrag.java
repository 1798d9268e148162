/*
 * Shows two explanation texts, chosen by whether NoIrActivity reported an internal emitter, plus
 * two ripple buttons that ask the host activity to open the option fragments by tag. onCreateView
 * only inflates the layout. On every onResume the views are looked up, their listeners attached
 * and their texts set. The instance is retained across activity recreation, so onDestroyView drops
 * all view references and onAttach fetches the host callback again.
 */
package com.welvazo.generalremotelib.noir.frags;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.noir.tools.NoIrFragCallback;
import com.welvazo.generalremotelib.tools.views.RippleView;

public class NoIrMainFrag extends Fragment {

    private View masterView;
    private NoIrFragCallback noIrFragCallback;
    private RippleView option1RV, option2RV;
    private TextView primaryExplanationText, secondaryExplanationText;

    public NoIrMainFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation so NoIrFragHandler finds it by tag; the
        // view is still rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        masterView = inflater.inflate(R.layout.fragment_not_ir_main, container, false);


        return masterView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared because the retained fragment outlives its views; setViews fills them again on
        // the next resume.
        masterView = null;
        option1RV = null;
        option2RV = null;
        primaryExplanationText = null;
        secondaryExplanationText = null;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NoIrFragCallback, otherwise this cast throws
        // ClassCastException.
        noIrFragCallback = (NoIrFragCallback) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on masterView having been set in onCreateView, which runs before onResume; the
        // listeners are rebound on every resume.
        initFrag();
    }

    private void initFrag() {
        setViews();
        populateViews();
    }

    private void populateViews() {
        // Reads the static flag that NoIrActivity sets in onCreate before this fragment is added.
        boolean hasInternalIR = NoIrActivity.isHasInternalIR();
        // set text of displays
        if (hasInternalIR) {
            primaryExplanationText.setText(R.string.noIrHasEmitterPrimary);
            secondaryExplanationText.setText(R.string.noIrHasEmitterSecondary);
        } else {
            primaryExplanationText.setText(R.string.noIrNoEmitterPrimary);
            secondaryExplanationText.setText(R.string.noIrNoEmitterSecondary);
        }
    }

    private void setViews() {
        option1RV = (RippleView) masterView.findViewById(R.id.option_1_RV);
        option2RV = (RippleView) masterView.findViewById(R.id.option_2_RV);
        primaryExplanationText = (TextView) masterView.findViewById(R.id.primaryExplanationTV);
        secondaryExplanationText = (TextView) masterView.findViewById(R.id.secondaryExplanationTV);

        // The tags sent on tap must match NoIrFragHandler's strings exactly, or it fetches a null
        // fragment.
        option1RV.setOnRippleCompleteListener(getOption1Clicker());
        option2RV.setOnRippleCompleteListener(getOption2Clicker());
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public RippleView.OnRippleCompleteListener getOption1Clicker() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                noIrFragCallback.openFrag("no ir opt 1 frag");

            }
        };
    }

    public RippleView.OnRippleCompleteListener getOption2Clicker() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                noIrFragCallback.openFrag("no ir opt 2 frag");

            }
        };
    }
}// end of NoIrMainFrag
