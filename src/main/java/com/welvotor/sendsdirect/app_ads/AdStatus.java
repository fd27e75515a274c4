/*
 * Integer codes for an interstitial ad's load and display state.
 */
package com.welvotor.sendsdirect.app_ads;

public class AdStatus {
    public static final int ON_NONE = 9;
    public static final int ON_LOADED = 10;
    public static final int ON_IMPRESSION = 11;
    public static final int ON_FAILED = 12;
    public static final int ON_LOADING = 13;
}
