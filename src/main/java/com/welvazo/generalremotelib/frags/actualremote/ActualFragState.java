/*
 * Puts the two remote layouts behind one contract. An implementation names its layout resource,
 * looks up its views in setViews, hands them out through getters, drops them in onDestroyView, and
 * adjusts its scroll view once a banner ad appears.
 */
package com.welvazo.generalremotelib.frags.actualremote;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvazo.generalremotelib.frags.actualremote.ads.AdHandler;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

public interface ActualFragState {

    void setViews(View masterView);

    void onDestroyView();

    int getLayoutId();

    com.valderen.remotemanager.ui.RemoteInteractiveView getRemoteInteractiveView();

    ImageView getFavStarIV();

    FrameLayout getScrollview();

    RelativeLayout getMainLayoutRL();

    ImageView getHamIV();

    void addScrollViewBottomMargin(AdHandler adHandler, Context context, Handler adDelayHandler);
}
