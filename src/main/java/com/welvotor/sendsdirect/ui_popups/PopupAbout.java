/*
 * Shows a dialog titled with the app name, whose message is the installed versionName read from
 * the package manager.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Shows the app's name and version.
 */
public class PopupAbout {
    private final Context context;

    public PopupAbout(Context context) {
        this.context = context;
    }

    public void show() {
        String version = "";
        try {
            // Looks up the app's own package. If the lookup fails, the exception is logged and the
            // message reads "Version " with nothing after it.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MakeLog.exception(e);
        }
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
