/*
 * Ad unit strings used when requesting ads; each loader passes one of these as its placement when
 * it calls load.
 */
package com.welvotor.sendsdirect.app_ads;

public class PlacementIds {

    public static final String NATIVE_BANNER = "ca-app-pub-0000000000000000/0000000001";

    public static final String NATIVE_ENLARGED = "ca-app-pub-0000000000000000/0000000002";

    public static final String INTERSTITIAL_BEFORE_MESSAGE_SEND = "ca-app-pub-0000000000000000/0000000003";

    // ACTIVITY EXIT
    public static final String ACTIVITY_EXIT = "ca-app-pub-0000000000000000/0000000004";

}
