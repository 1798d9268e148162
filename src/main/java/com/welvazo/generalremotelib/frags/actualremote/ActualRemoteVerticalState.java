/*
 * Serves the portrait remote layout. setViews binds the remote view, star, vertical scroll view,
 * menu icon and root layout, the getters hand them to the fragment, and onDestroyView nulls them.
 * After a banner ad loads, it waits and then lifts the scroll view's bottom edge so the banner
 * does not cover it.
 */
package com.welvazo.generalremotelib.frags.actualremote;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.ads.AdHandler;
import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

public class ActualRemoteVerticalState implements ActualFragState {

    private RemoteInteractiveView remoteInteractiveView;
    private ImageView favStarIV;
    /**
     * A ScrollView, returned through the FrameLayout getter because ScrollView extends
     * FrameLayout.
     */
    private ScrollView scrollview;
    private ImageView hamIV;
    private RelativeLayout mainLayoutRL;
    private int layoutId = R.layout.fragment_actual_remote;


    public ActualRemoteVerticalState() {

    }

    @Override
    public void setViews(View masterView) {
        remoteInteractiveView = masterView.findViewById(R.id.remoteView);
        favStarIV = masterView.findViewById(R.id.star_iv);
        scrollview = masterView.findViewById(R.id.remote_sv);
        hamIV = masterView.findViewById(R.id.ham_image_view);
        mainLayoutRL = masterView.findViewById(R.id.main_layout_rl);
    }


    @Override
    public void onDestroyView() {
        // Releases the views so the retained fragment does not keep a destroyed hierarchy alive.
        remoteInteractiveView = null;
        favStarIV = null;
        scrollview = null;
        hamIV = null;
        mainLayoutRL = null;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public RemoteInteractiveView getRemoteInteractiveView() {
        return remoteInteractiveView;
    }

    @Override
    public ImageView getFavStarIV() {
        return favStarIV;
    }

    @Override
    public FrameLayout getScrollview() {
        return scrollview;
    }

    @Override
    public ImageView getHamIV() {
        return hamIV;
    }

    @Override
    public RelativeLayout getMainLayoutRL() {
        return mainLayoutRL;
    }

    @Override
    public void addScrollViewBottomMargin(final AdHandler adHandler, final Context context, Handler adDelayHandler) {
        /*
         * After a delay, gives the scroll view a 50dp bottom margin to leave room for the AdView.
         */
        if (getScrollview() != null) {
            // The wait is ActualRemoteFrag.AD_WAIT_TIME, 1500 ms, and the fragment clears this
            // handler in onDestroyView.
            adDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("done running!");
                    // Checked again because the view may have been destroyed, or the ad view gone,
                    // during the wait.
                    if (getScrollview() != null && adHandler.getAdView() != null) {
                        RelativeLayout.LayoutParams layoutParams;
                        // Copies the current width and height; the margins set next replace any
                        // earlier ones.
                        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(getScrollview().getLayoutParams());
                        // Converts the banner height constant from dp to pixels for this context's
                        // screen.
                        int pixelsBottomMargin = MyUtils.dpToPx(Finals.AD_MOB_BANNER_HEIGHT_DP, context);
                        marginParams.setMargins(0, 0, 0, pixelsBottomMargin);
                        layoutParams = new RelativeLayout.LayoutParams(marginParams);
                        getScrollview().setLayoutParams(layoutParams);
                    }
                }
            }, ActualRemoteFrag.AD_WAIT_TIME);
        }
    }
}
