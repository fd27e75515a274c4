package com.welvotor.sendsdirect.app_ads.listeners;

// ad listener that tells when the activity may finish
public interface ActivityExitAdListener {

    /**
     * Called once any exit ad has finished or been skipped, so the activity can close.
     */
    void onReadyToFinishActivity();

}
