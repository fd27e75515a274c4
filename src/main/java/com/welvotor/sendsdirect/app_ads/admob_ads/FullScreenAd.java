/*
 * Manages an interstitial shown before a message is sent, tracking its lifecycle in adStatus and
 * counting taps to decide when an ad is due. load requests a new ad only when shouldLoadAd allows
 * it, and the load callback moves the status to loaded or failed. show stores the link and message
 * to be sent, then displays the ad; when the ad is dismissed or fails to display, the listener
 * gets that link and message back through onAfterAdShow. Tap counting is separate and driven by
 * the caller through raiseTapCounter, resetTapCounter and isThresholdReached.
 */
package com.welvotor.sendsdirect.app_ads.admob_ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welvotor.sendsdirect.app_ads.AdStatus;
import com.welvotor.sendsdirect.app_ads.PlacementIds;
import com.welvotor.sendsdirect.app_ads.listeners.FullScreenAdNotifyListener;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullScreenAd {

    private static final String TAG = "FullScreenAd";
    private InterstitialAd myInterstitialAd;
    /**
     * Number of taps between ads, compared by exact equality in isThresholdReached.
     */
    private int tapThreshold = 10;
    /**
     * Starts at 0 so the very first check reports the threshold as reached.
     */
    private int tapCounter = 0;
    /**
     * Saved by show so the display callbacks can return them to the listener after the ad closes.
     */
    private String waLink = null;
    private String waMessage = null;
    /**
     * Moves ON_NONE, then ON_LOADING, then ON_LOADED or ON_FAILED, then ON_IMPRESSION once the ad
     * is seen.
     */
    private int adStatus = AdStatus.ON_NONE;
    private FullScreenAdNotifyListener fullScreenAdNotifyListener;

    private Context context;

    public FullScreenAd(Context context) {
        this.context = context;
    }

    /**
     * Both conditions matter: after an impression the ad object is still set until dismissal, but
     * the status is no longer ON_LOADED.
     */
    public boolean shouldShowAd() {
        return myInterstitialAd != null && adStatus == AdStatus.ON_LOADED;
    }

    /**
     * ON_LOADING and ON_LOADED are excluded so repeated calls neither stack requests nor replace
     * an unused ad; ON_IMPRESSION allows fetching the next ad while the current one is on screen.
     */
    public boolean shouldLoadAd() {
        return adStatus == AdStatus.ON_NONE || adStatus == AdStatus.ON_FAILED || adStatus == AdStatus.ON_IMPRESSION;
    }

    public void setFullScreenAdNotifyListener(FullScreenAdNotifyListener fullScreenAdNotifyListener) {
        this.fullScreenAdNotifyListener = fullScreenAdNotifyListener;
    }

    /**
     * True only at exactly 0 or tapThreshold; with threshold 10, resetTapCounter sets 1, nine
     * raises reach 10 and it is true again, while an eleventh raise makes it false.
     */
    public boolean isThresholdReached() {
        return tapCounter == 0 || tapCounter == tapThreshold;
    }

    public void raiseTapCounter() {
        tapCounter++;
    }

    public void resetTapCounter() {
        // Resets to 1, not 0, so the next ad comes only after counting up to the threshold.
        tapCounter = 1;
    }

    private final InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            MakeLog.error(TAG, "onAdFailedToLoad");
            MakeLog.error(TAG, "Error: " + loadAdError.toString());

            // ON_FAILED makes shouldLoadAd true again, so the next load call retries.
            adStatus = AdStatus.ON_FAILED;
            if (fullScreenAdNotifyListener != null) {
                fullScreenAdNotifyListener.onFailedToLoad();
            }
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            MakeLog.info(TAG, "onAdLoaded");
            myInterstitialAd = interstitialAd;
            adStatus = AdStatus.ON_LOADED;
            myInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        }
    };

    public final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            MakeLog.info(TAG, "onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            MakeLog.info(TAG, "onAdDismissedFullScreenContent");
            // The status is left as set by the impression, so a reload is still permitted.
            myInterstitialAd = null;
            if (fullScreenAdNotifyListener != null) {
                fullScreenAdNotifyListener.onAfterAdShow(waLink, waMessage);
            }
        }

        // A show failure drops the ad, allows a reload and hands the saved link and message back,
        // so the send goes on without the ad.
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            MakeLog.error(TAG, "onAdDismissedFullScreenContent");
            MakeLog.error(TAG, "Error: " + adError.toString());
            myInterstitialAd = null;
            adStatus = AdStatus.ON_FAILED;
            if (fullScreenAdNotifyListener != null) {
                fullScreenAdNotifyListener.onAfterAdShow(waLink, waMessage);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            MakeLog.info(TAG, "onAdImpression");
            // Marking the impression frees load to fetch a replacement while this ad is still
            // showing.
            adStatus = AdStatus.ON_IMPRESSION;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            MakeLog.info(TAG, "onAdShowedFullScreenContent");
        }
    };

    public void load() {

        if (shouldLoadAd()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, PlacementIds.INTERSTITIAL_BEFORE_MESSAGE_SEND, adRequest, interstitialAdLoadCallback);
            // Set right after the request is issued so further load calls are refused until a
            // callback reports the outcome.
            adStatus = AdStatus.ON_LOADING;
            MakeLog.info(TAG, "onAdLoading");
        } else {
            MakeLog.info(TAG, "Already Loading");
        }
    }

    public void show(Activity activity, String waLink, String waMessage) {

        this.waLink = waLink;
        this.waMessage = waMessage;

        // With no loaded ad or an activity that is finishing or destroyed, nothing is shown and no
        // listener call follows, so the saved link and message are not handed back.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (myInterstitialAd != null) {
                myInterstitialAd.show(activity);
            }
        }
    }

}
