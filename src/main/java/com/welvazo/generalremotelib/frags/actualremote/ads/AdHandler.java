/*
 * Shows a bottom banner ad and an interstitial ad for the remote screen, and decides from remote
 * button clicks when the interstitial appears. The constructor starts the ads SDK. initAds puts
 * the banner into the given container and loads the first interstitial. Each onRemoteBtnClick
 * counts a click and may start an idle wait. Every later click restarts that wait, and the
 * interstitial is shown only when the wait runs out, so the ad appears after the user pauses.
 * Banner load results go to the AdHandlerCallback, and destroyViews ends a pending wait.
 */
package com.welvazo.generalremotelib.frags.actualremote.ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvazo.generalremotelib.tools.MyUtils;
import com.welvazo.generalremotelib.tools.RemoteConfig;
import com.welvazo.generalremotelib.tools.banks.AppFinalsFetcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

public class AdHandler {
    private final Activity activity;
    private final AdHandlerCallback adHandlerCallback;
    private final RemoteConfig remoteConfig;
    private InterstitialAd mInterstitialAd;
    /**
     * Only a weak reference is kept here, while the container given to initAds holds the added
     * banner. The field is null before initAds and after destroyViews.
     */
    private WeakReference<AdView> wrBannerAdView;
    private CountDownTimer interstitialIdleTimer;
    /**
     * Clicks counted since this handler was built. The count is never reset, so every interval
     * check runs on this one running total.
     */
    private int sessionClicks;

    public AdHandler(Activity activity, final AdHandlerCallback adHandlerCallback) {
        MobileAds.initialize(activity.getApplicationContext(), activity.getString(AppFinalsFetcher.app_id));
        this.activity = activity;
        this.adHandlerCallback = adHandlerCallback;
        remoteConfig = RemoteConfig.getInstance();
    }

    public void initAds(RelativeLayout bannerContainer) {
        displayBannerAds(bannerContainer);
        initInterstitialAd();
        requestNewInterstitial();
    }

    private void displayBannerAds(RelativeLayout bannerContainer) {
        prepareBanner();
        RelativeLayout.LayoutParams bannerLayoutParams = prepareLayoutParams();
        // prepareBanner must run first because it is what sets wrBannerAdView, which is read here.
        bannerContainer.addView(wrBannerAdView.get(), bannerLayoutParams);
    }

    private void prepareBanner() {
        AdView bannerAdView = new AdView(activity);
        bannerAdView.setAdListener(bannerAdListener);
        bannerAdView.setAdUnitId(activity.getResources().getString(AppFinalsFetcher.banner_ad_unit_id));
        bannerAdView.setAdSize(AdSize.BANNER);
        // The banner starts hidden and nothing in this class makes it visible; the load result
        // goes out through onBannerAdLoaded instead.
        bannerAdView.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        wrBannerAdView = new WeakReference<>(bannerAdView);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getResources().getString(AppFinalsFetcher.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next interstitial as soon as one is closed, so a later interval can
                // find an ad ready.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void tryToShowInterstitial(final int sessionBtnClicks) {
        // The zero checks keep out a zero click count and a zero interval; a zero interval would
        // also make the modulo throw ArithmeticException. With an interval of 5, clicks 5, 10, 15
        // and so on qualify.
        if (sessionBtnClicks != 0 && remoteConfig.interstitialClicksInterval != 0 && sessionBtnClicks % remoteConfig.interstitialClicksInterval == 0) {
            // If no ad is loaded, this interval is skipped and nothing is retried until the next
            // multiple. A wait already pending was restarted by this click and stays the only one.
            if (mInterstitialAd.isLoaded() && interstitialIdleTimer == null) {
                startInterstitialIdleWaitTimer();
            }
        }
    }

    private void startInterstitialIdleWaitTimer() {
        // When the wait runs out, the ad is shown and the field is cleared, which lets a later
        // interval start a new wait.
        interstitialIdleTimer = MyUtils.makeTimer(remoteConfig.interstitialIdleTimeMillis, remoteConfig.interstitialIdleTimeMillis, new MyUtils.OnTimerListener() {
            @Override
            public void onTimerFinish() {
                mInterstitialAd.show();
                interstitialIdleTimer = null;
            }

            @Override
            public void onIntervalTick(long millisUntilFinished) {

            }
        });
        interstitialIdleTimer.start();
    }

    private void resetInterstitialTimer() {
        if (interstitialIdleTimer != null) {
            interstitialIdleTimer.cancel();
            // Cancels and recreates the pending wait so it counts again from this click. When no
            // wait is pending, nothing starts here.
            startInterstitialIdleWaitTimer();
        }
    }

    public void onRemoteBtnClick() {
        sessionClicks++;
        // Restarting before the interval check keeps a wait started by this same click from being
        // restarted at once.
        resetInterstitialTimer();
        tryToShowInterstitial(sessionClicks);
    }

    public RelativeLayout.LayoutParams prepareLayoutParams() {
        // Places the banner at its own size, centered along the bottom of the container.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return bannerLayoutParams;
    }

    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adHandlerCallback.onBannerAdLoaded(true);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adHandlerCallback.onBannerAdLoaded(false);
        }
    };

    public WeakReference<AdView> getAdView() {
        return wrBannerAdView;
    }

    public void destroyViews() {
        // Drops the banner reference and a pending idle wait, so no interstitial shows after the
        // screen is gone; the interstitial itself is left as it is.
        wrBannerAdView = null;
        if (interstitialIdleTimer != null) {
            interstitialIdleTimer.cancel();
            interstitialIdleTimer = null;
        }
    }

    public interface AdHandlerCallback {
        void onBannerAdLoaded(boolean isLoaded);
    }

}
