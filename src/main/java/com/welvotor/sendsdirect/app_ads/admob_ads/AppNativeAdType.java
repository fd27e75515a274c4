/*
 * Integer codes for the two native ad sizes, banner and enlarged.
 */
package com.welvotor.sendsdirect.app_ads.admob_ads;

public class AppNativeAdType {

    public static final int BANNER_SIZE = 10;
    public static final int ENLARGED_SIZE = 11;
}
