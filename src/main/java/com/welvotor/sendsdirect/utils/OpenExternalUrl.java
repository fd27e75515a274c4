/*
 * Starts an ACTION_VIEW intent for the URL; when no installed app can handle it, the error is
 * logged and the user sees nothing.
 */
package com.welvotor.sendsdirect.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in whatever app handles it.
 */
public class OpenExternalUrl {

    public static void open(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MakeLog.error("OpenExternalUrl", "No app can open " + url);
        }
    }
}
