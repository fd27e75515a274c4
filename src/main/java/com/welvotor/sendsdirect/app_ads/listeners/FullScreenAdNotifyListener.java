package com.welvotor.sendsdirect.app_ads.listeners;

// an Admob Full Screen Ad listener
public interface FullScreenAdNotifyListener {

    // the button that makes the ad pop up is pressed. you must use this callback function
    // for starting an ad show request with the FullScreenAd class. a user can tap the button
    // multiple times, and the FullScreen Ad class will decide when to ignore or show ads.
    void onBtnTap(String waLink, String message);

    // an Ad closed and app returned to the previous fragment/activity. this is a callback
    // function for the ad show request. after an ad shows success, and finally close, you
    // can call this function. after this function call, make sure to load a new ad, so that
    // a new ad can be downloaded
    void onAfterAdShow(String waLink, String message);

    // if an ad fails to download for some reason, this function will be called.
    // don't do anything, but if you want to retry after some time to load ad, do
    // this from here
    void onFailedToLoad();

}
