/*
 * Shows one remote control screen. setRemote stores the package and its id, and onCreateView picks
 * the horizontal or vertical state from that id and wires the listeners. initFrag then hands the
 * package and view to the activity's manager and starts the ads and the star and menu-icon
 * animations. The current ActualFragState holds every view reference, so view access goes through
 * it and gets null after onDestroyView. Taps, long presses, saves and loaded banners go back to
 * the host activity through FragCallback, and the retained instance keeps its package, id and
 * states when the activity is recreated.
 */
package com.welvazo.generalremotelib.frags.actualremote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvazo.generalremotelib.frags.FragCallback;
import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.frags.actualremote.ads.AdHandler;
import com.welvazo.generalremotelib.frags.actualremote.favorites.FavoritesDialogHandler;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

import java.util.Calendar;

public class ActualRemoteFrag extends FragmentPopa implements FavoritesDialogHandler.FavsCallback, AdHandler.AdHandlerCallback {
    /**
     * Held statically, so one value is shared by every instance and can be read without a fragment
     * reference.
     */
    public static String currentManufacture;
    private FragCallback fragCallback;
    private RemotePackage remotePackage;
    private ObjectAnimator favAnim;
    private HamAnimHandler hamAnimHandler;
    private AdHandler adHandler;
    private View masterView;
    /**
     * Milliseconds the vertical state waits after a banner loads before it adds the scroll view's
     * bottom margin.
     */
    static final long AD_WAIT_TIME = 1500L;
    /**
     * Created in onCreate on the thread that runs it; onDestroyView clears all of its pending
     * posts.
     */
    private Handler adDelayHandler;
    private String remoteId;
    private ActualRemoteVerticalState verticalState;
    private ActualRemoteHorizontalState horizontalState;
    /**
     * Points at verticalState or horizontalState, and is chosen again on each onCreateView.
     */
    private ActualFragState actualFragState;

    public static String getCurrentManufacture() {
        return currentManufacture;
    }

    public ActualRemoteFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("bug", "onCreate: actual remote frag");
        fragName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated with its activity, so onCreate and initStates run
        // once, and the package, id and both state objects outlive a rotation.
        setRetainInstance(true);
        adDelayHandler = new Handler();
        initStates();

    }

    private void initStates() {
        verticalState = new ActualRemoteVerticalState();
        horizontalState = new ActualRemoteHorizontalState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("bug", "actual remote frag onCreateView");
        // The layout depends on remoteId, so setRemote must have stored it before the view is
        // built; a null id falls back to the vertical layout.
        setLayoutByRemoteID(remoteId, inflater, container);
        return masterView;
    }

    /**
     * Needs masterView already inflated; it binds the state's views and then attaches this
     * fragment's listeners to them.
     */
    private void setViewsData() {
        actualFragState.setViews(masterView);
        actualFragState.getHamIV().setOnClickListener(hamClickListener);
        actualFragState.getHamIV().setOnLongClickListener(getHamLongClicker());
        actualFragState.getRemoteInteractiveView().setOnTouchListener(onRemoteViewClickListener);
        actualFragState.getFavStarIV().setOnClickListener(onFavClicker());
    }

    private void setLayoutByRemoteID(String remoteId, LayoutInflater inflater, ViewGroup container) {
        // Example: an id ending with HORIZONTAL_REMOTE_SUFFIX selects the horizontal state; any
        // other id, or null, selects the vertical one.
        if (remoteId != null && remoteId.endsWith(Finals.HORIZONTAL_REMOTE_SUFFIX)) {
            actualFragState = horizontalState;
        } else {
            actualFragState = verticalState;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        masterView = inflater.inflate(actualFragState.getLayoutId(), container, false);
        actualFragState.setViews(masterView);
        setViewsData();

    }

    /**
     * Animates only when the icon's visibility differs from the one requested, so asking for
     * VISIBLE while it is shown does nothing; setHamAnim must have run first.
     */
    private void runHamAnim(int hamReqVisibility) {
        if (actualFragState.getHamIV().getVisibility() != hamReqVisibility)
            if (hamReqVisibility == View.VISIBLE) {
                hamAnimHandler.runScaleUp();
            } else {
                hamAnimHandler.runScaleDown();
            }
    }

    private void setHamAnim() {
        hamAnimHandler = new HamAnimHandler();
        hamAnimHandler.setHamAnim(getActivity(), actualFragState.getHamIV());
    }

    private View.OnClickListener onFavClicker() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("showing fav dialog");
                FavoritesDialogHandler dialogHandler = new FavoritesDialogHandler();
                // The dialog reports a chosen name back through onSaveRemoteClicked on this
                // fragment.
                dialogHandler.buildAndShowDialog(getActivity(), ActualRemoteFrag.this);
            }
        };
    }


    private void setAds() {
        // Below the startup threshold no AdHandler is made and adHandler stays null, which is why
        // the destroy paths check it; initAds needs mainLayoutRL already bound.
        if (SharedPrefs.getInstance().getAppStartupCount() >= Finals.MIN_ADS_STARTUP) {
            CrashReporter.report(CrashReporterFinals.ACTUAL_REMOTE_FRAG_AD_STARTED);
            adHandler = new AdHandler(getActivity(), this);
            adHandler.initAds(actualFragState.getMainLayoutRL());
        }
    }

    private void addScrollViewBottomMargin() {
        actualFragState.addScrollViewBottomMargin(adHandler, getContext(), adDelayHandler);

    }

    /**
     * Hands the remote package to the remote manager.
     */
    private void setupActualRemote() {
        // A failure is reported with this fragment's status and rethrown, so initFrag's catch also
        // sees it.
        try {
            CrashReporter.report(CrashReporterFinals.ACTUAL_REMOTE_FRAG_SETUP_REMOTE);
            refreshRemote();
        } catch (Exception e) {
            CrashReporter.printStatus(this, e);
            throw e;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the interactive view from the manager before the view is torn down.
        if (fragCallback.getManager() != null) {
            fragCallback.getManager().releaseView();
        }

        // Frees the bitmap's memory at once when the drawable holds one; the cast expects the
        // view's drawable to be a BitmapDrawable.
        if (actualFragState.getRemoteInteractiveView().getDrawable() != null && ((BitmapDrawable) actualFragState.getRemoteInteractiveView().getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) actualFragState.getRemoteInteractiveView().getDrawable()).getBitmap().recycle();
        }

        // initFrag, which makes the animation, never ran when the app was not ready yet
        if (favAnim != null) favAnim.cancel();
        actualFragState.getFavStarIV().clearAnimation();
        // Drops a pending bottom-margin runnable so it cannot run against a destroyed layout.
        adDelayHandler.removeCallbacksAndMessages(null);
        // Both states are cleared, not only the active one; this must follow every view access
        // above, because it nulls the references those getters return.
        verticalState.onDestroyView();
        horizontalState.onDestroyView();
        if (adHandler != null) {
            adHandler.destroyViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("bug", "onDestroy: actualremote frag");
        if (adHandler != null) {
            adHandler.destroyViews();
        }
        super.onDestroy();
    }

    /**
     * Order matters: the manager takes the package before it is given the view. setHamAnim and
     * setFavAnimation build what runHamAnim and runFavAnimation then start.
     */
    @Override
    protected void initFrag() {
        try {
            setupActualRemote();
            if (fragCallback.getManager() != null && remotePackage != null)
                fragCallback.getManager().setView(actualFragState.getRemoteInteractiveView());
            setAds();
            setHamAnim();
            setFavAnimation();
            runFavAnimation();
            runHamAnim(View.VISIBLE);
        } catch (Exception e) {
            // Before rethrowing, reports the package together with the manager's info for
            // remoteId.
            CrashReporter.reportBitmapBytesCrash(remotePackage, fragCallback.getManager().getRemotePackageInfo(remoteId));
            throw e;
        }

    }


    /**
     * Only stores the values: the remoteId choice of layout takes effect at the next onCreateView,
     * and the package is applied in initFrag.
     */
    public void setRemote(RemotePackage remote, String remoteId) {
        CrashReporter.report(CrashReporterFinals.ACTUAL_REMOTE_FRAG_ON_REFRESH_REMOTES);
        remotePackage = remote;
        this.remoteId = remoteId;
    }

    private void refreshRemote() {
        // If any of the four is missing, nothing is loaded and fragLoadComplete is not sent.
        if (actualFragState != null && actualFragState.getRemoteInteractiveView() != null && fragCallback.getManager() != null && remotePackage != null) {
            // The view stays invisible while the manager loads the package; hideRedButtons shows
            // it again.
            actualFragState.getRemoteInteractiveView().setVisibility(View.INVISIBLE);
            fragCallback.getManager().useRemotePackage(remotePackage);
            hideRedButtons();
            fragCallback.fragLoadComplete(Finals.ACTUAL_REMOTE_FRAG_TAG);
        }
    }

    private void hideRedButtons() {
        // Posting to the main looper keeps the change on the UI thread and delays it until the
        // current main-thread work has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Applies the global SHOW_BUTTONS_LOCATIONS flag that a long press on the menu
                // icon toggles.
                actualFragState.getRemoteInteractiveView().setShowButtons(Finals.SHOW_BUTTONS_LOCATIONS);
                actualFragState.getRemoteInteractiveView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Run fav animation
     */
    public void runFavAnimation() {
        System.out.println("trying to run fav animation!");
        if (actualFragState.getFavStarIV() != null) {
            // favAnim must already have been built by setFavAnimation.
            favAnim.start();
        }
    }

    private View.OnClickListener hamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragCallback.onHamClick();
        }
    };
    //  Reports short taps on the remote view.
    private View.OnTouchListener onRemoteViewClickListener = new View.OnTouchListener() {
        // In milliseconds; a press held at least this long is not reported as a tap.
        private static final int MAX_CLICK_DURATION = 200;
        private long startClickTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Example: DOWN at 1000 ms and UP at 1150 ms gives 150 ms and reports a tap, while UP
            // at 1250 ms gives 250 ms and reports nothing. Other actions such as MOVE or CANCEL
            // are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        fragCallback.onActualRemoteClickOccurred();
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the remote view's own touch handling
            // still runs.
            return false;
        }
    };

    @Override
    public void onSaveRemoteClicked(String remoteName) {
        // Hides the star once a save is chosen, before the activity handles the name.
        actualFragState.getFavStarIV().setVisibility(View.INVISIBLE);
        fragCallback.onSaveRemoteClick(remoteName);
    }

    @Override
    public void onDetach() {
        Log.i("bug", "onDetach: actual remote frag");
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        Log.i("bug", "onAttach: actual remote frag");
        // Throws ClassCastException if the host activity does not implement FragCallback, which
        // every callback in this class relies on.
        fragCallback = (FragCallback) getActivity();
        super.onAttach(context);
    }

    private void setFavAnimation() {
        // Slides the star from 200 px above its place down to rest over 400 ms, after a 400 ms
        // delay.
        favAnim = ObjectAnimator.ofFloat(actualFragState.getFavStarIV(), View.TRANSLATION_Y, -200f, 0f);
        favAnim.setDuration(400);
        favAnim.setStartDelay(400);
        favAnim.addListener(new AnimatorListenerAdapter() {
            // Makes the star visible at the moment the slide begins, after the start delay has
            // passed.
            public void onAnimationStart(Animator anim) {
                super.onAnimationStart(anim);
                if(actualFragState.getFavStarIV() != null)
                    actualFragState.getFavStarIV().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStop() {
        Log.i("bug", "onStop: actual remote frag");
        super.onStop();
    }

    public static void setCurrentManufacture(String currentManufacture) {
        ActualRemoteFrag.currentManufacture = currentManufacture;
    }

    public AdHandler getAdHandler() {
        return adHandler;
    }

    @Override
    public void onBannerAdLoaded(boolean success) {
        // Shows the banner only after a successful load, then makes room for it below the scroll
        // view.
        if (adHandler.getAdView() != null && success) {
            adHandler.getAdView().get().setVisibility(View.VISIBLE);
            addScrollViewBottomMargin();
        }
    }

    public View.OnLongClickListener getHamLongClicker() {

        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                System.out.println("on burger clicked!");
                // Flips the global flag and applies it; returning true consumes the long press, so
                // the click listener does not also fire.
                Finals.SHOW_BUTTONS_LOCATIONS = !Finals.SHOW_BUTTONS_LOCATIONS;
                if (Finals.SHOW_BUTTONS_LOCATIONS) actualFragState.getRemoteInteractiveView().setShowButtons(true);
                else actualFragState.getRemoteInteractiveView().setShowButtons(false);
                return true;
            }
        };
    }

    public RemoteInteractiveView getRemoteInteractiveView() {
        // Returns null after onDestroyView, because the state has dropped its references by then.
        return actualFragState.getRemoteInteractiveView();
    }

    public FragCallback getFragCallback() {
        return fragCallback;
    }
}
