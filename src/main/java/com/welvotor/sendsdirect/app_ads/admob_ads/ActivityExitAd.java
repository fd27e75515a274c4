/*
 * Loads one interstitial ad and shows it when an activity is about to close, then tells the
 * listener the activity may finish. loadAd starts an asynchronous request whose callback stores
 * the loaded ad and attaches the display callback. show either displays that stored ad or, if none
 * has loaded yet, calls the listener at once. Every path through show that reaches the listener
 * calls onReadyToFinishActivity, whether the ad was dismissed, failed to display or was never
 * there.
 */
package com.welvotor.sendsdirect.app_ads.admob_ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welvotor.sendsdirect.app_ads.PlacementIds;
import com.welvotor.sendsdirect.app_ads.listeners.ActivityExitAdListener;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityExitAd {

    private static final String TAG = "ActivityExitAd";
    /**
     * Set only by a successful load and cleared on dismissal, so a non-null value means an ad can
     * be shown.
     */
    private InterstitialAd myInterstitialAd;
    /**
     * Optional; every callback checks it for null, so the class works without one but then never
     * signals that the activity may finish.
     */
    private ActivityExitAdListener activityExitAdListener;

    public void setActivityExitAdListener(ActivityExitAdListener activityExitAdListener) {
        this.activityExitAdListener = activityExitAdListener;
    }

    /**
     * A failed load only logs, leaving myInterstitialAd null, so a later show falls straight
     * through to the listener.
     */
    private final InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            MakeLog.error(TAG, "onAdFailedToLoad");
            MakeLog.error(TAG, "Error: " + loadAdError.toString());
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            MakeLog.info(TAG, "onAdLoaded");
            myInterstitialAd = interstitialAd;
            // The display callback has to be attached before show so that dismissal and display
            // failure reach this class.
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
            // Clearing the reference keeps a shown ad from being shown a second time.
            myInterstitialAd = null;
            if (activityExitAdListener != null) {
                activityExitAdListener.onReadyToFinishActivity();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            MakeLog.error(TAG, "onAdDismissedFullScreenContent");
            MakeLog.error(TAG, "Error: " + adError.toString());

            // A display failure still releases the activity, so the user is never held on the
            // screen by a broken ad.
            if (activityExitAdListener != null) {
                activityExitAdListener.onReadyToFinishActivity();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            MakeLog.info(TAG, "onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            MakeLog.info(TAG, "onAdShowedFullScreenContent");
        }
    };


    /**
     * The call returns at once; the result arrives later through interstitialAdLoadCallback, so
     * show called before then finds no ad.
     */
    public void loadAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, PlacementIds.ACTIVITY_EXIT, adRequest, interstitialAdLoadCallback);
    }

    public void show(Activity activity) {
        // For a null or destroyed activity nothing happens and the listener is not called.
        if (activity != null && !activity.isDestroyed()) {
            if (myInterstitialAd != null) {
                myInterstitialAd.show(activity);
            } else {
                if (activityExitAdListener != null) {
                    activityExitAdListener.onReadyToFinishActivity();
                }
            }
        }
    }

}
