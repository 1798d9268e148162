/*
 * Serves the horizontal remote layout. setViews looks up the remote view, favorite star,
 * horizontal scroll view, menu icon and root layout by their _h ids in the inflated root.
 * onDestroyView nulls them, so the getters return null until setViews runs again.
 */
package com.welvazo.generalremotelib.frags.actualremote;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.actualremote.ads.AdHandler;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

public class ActualRemoteHorizontalState implements ActualFragState {

    private com.valderen.remotemanager.ui.RemoteInteractiveView remoteInteractiveView;
    private ImageView favStarIV;
    /**
     * A HorizontalScrollView, handed out through the shared getter as a FrameLayout, its
     * superclass.
     */
    private HorizontalScrollView scrollview;
    private ImageView hamIV;
    private RelativeLayout mainLayoutRL;
    /**
     * The fragment inflates this layout when the remote id ends with the horizontal suffix.
     */
    private int layoutId = R.layout.fragment_actual_remote_h;


    public ActualRemoteHorizontalState() {

    }

    @Override
    public void setViews(View masterView) {
        // findViewById returns null for an id that is missing from the inflated layout, so any
        // getter can return null.
        remoteInteractiveView = masterView.findViewById(R.id.remoteView_h);
        favStarIV = masterView.findViewById(R.id.star_iv_h);
        scrollview = masterView.findViewById(R.id.remote_sv_h);
        hamIV = masterView.findViewById(R.id.ham_image_view_h);
        mainLayoutRL = masterView.findViewById(R.id.main_layout_rl_h);
    }


    @Override
    public void onDestroyView() {
        // Lets the destroyed view hierarchy be garbage collected while the retained fragment keeps
        // this state object.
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

    }

}
