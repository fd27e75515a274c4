/*
 * Loads one native ad and writes its headline into a TextView found inside the given container.
 * The ad type picks between two placement ids. fetchViewWidgets must run before a load completes,
 * because the loaded callback writes to the headline view it found. Each successful load destroys
 * the ad held before it, and releaseResources frees the current one, so the owner should call it
 * when the container goes away; load failures are only logged.
 */
package com.welvotor.sendsdirect.app_ads.admob_ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.app_ads.PlacementIds;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ad bound into the views of a dynamic_native_banner_ad layout inside the container.
 */
public class AppNativeAd {

    private static final String TAG = "AppNativeAd";
    private final Context context;
    /**
     * Compared with AppNativeAdType.BANNER_SIZE; any other value selects the enlarged placement.
     */
    private final int adType;
    private final View container;
    private TextView headlineView;
    /**
     * The ad on display now; null before the first load and after releaseResources.
     */
    private NativeAd nativeAd;

    public AppNativeAd(Context context, int adType, View container) {
        this.context = context;
        this.adType = adType;
        this.container = container;
    }

    // the layout may be inflated anew before each load, so the views are looked up again
    public void fetchViewWidgets() {
        headlineView = container.findViewById(R.id.ad_headline);
    }

    public void load() {
        String placementId = adType == AppNativeAdType.BANNER_SIZE ? PlacementIds.NATIVE_BANNER : PlacementIds.NATIVE_ENLARGED;
        new AdLoader.Builder(context, placementId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd loadedAd) {
                        // The earlier ad is destroyed before the field is overwritten, so a
                        // replaced ad is not left without destroy().
                        releaseResources();
                        nativeAd = loadedAd;
                        headlineView.setText(loadedAd.getHeadline());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry follows, so the container keeps whatever headline it showed
                        // before.
                        MakeLog.error(TAG, "Error: " + loadAdError.toString());
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void releaseResources() {
        // The null check makes repeated calls harmless.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
