/*
 * Receives the chosen package name; PopupTargetAppChooser passes "com.whatsapp" or
 * "com.whatsapp.w4b".
 */
package com.welvotor.sendsdirect.ui_popups.listeners;

public interface OnTargetAppChooseListener {
    void onSelected(String targetApp);
}
