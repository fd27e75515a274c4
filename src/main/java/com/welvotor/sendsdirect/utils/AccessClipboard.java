/*
 * Static helpers over ClipboardManager: one puts text on the clipboard as a plain-text clip, the
 * other reads the first item of the current clip back as a String.
 */
package com.welvotor.sendsdirect.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text copy and paste through the system clipboard.
 */
public class AccessClipboard {

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the clip's description label, not its content.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // null when the clipboard holds no text
    public static String getLastCopiedText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // The checks run in order, so no call is made on a missing clip, an empty clip, or an item
        // without text, such as one holding only a URI.
        if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
            return null;
        }
        // getText() can return styled text; toString() drops the styling.
        return clipData.getItemAt(0).getText().toString();
    }
}
