/*
 * Builds a chat link from a dialling code and a number, appends a URL-encoded message, and opens
 * the link in the package saved in SharedData; if that app is absent, the error is logged and not
 * thrown.
 */
package com.welvotor.sendsdirect.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds wa.me chat links and opens them in the chosen target app.
 */
public class SendMessage {

    public static String getWALink(String telCode, String number) {
        // Both parts are joined before stripping, so "+91" and "98765 43210" become 919876543210.
        return "https://wa.me/" + (telCode + number).replaceAll("[^0-9]", "");
    }

    public static String getWALinkWithMessage(String link, String message) {
        return link + "?text=" + Uri.encode(message);
    }

    public static void openWhatsApp(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(new SharedData(context).getSelectedTargetApp());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MakeLog.exception(e);
        }
    }
}
