/*
 * Callbacks reporting whether the user accepted or rejected a policy.
 */
package com.welvotor.sendsdirect.ui_popups.listeners;

public interface OnPolicyStatusListener {
    void onAccepted();

    void onRejected();

}
