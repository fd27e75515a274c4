/*
 * Callback fired when the user triggers an internet connectivity check.
 */
package com.welvotor.sendsdirect.ui_popups.listeners;

public interface OnCheckInternetButtonListener {
    void onCheckTrigger();
}
