package com.welvotor.sendsdirect.utils;

import android.net.Uri;
import android.util.Patterns;

/**
 * Tells links, WhatsApp links and phone numbers apart.
 */
public class TextValidity {

    public static boolean isLink(String text) {
        // Leading and trailing whitespace is trimmed, so " wa.me/1 " counts as a link.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isWhatsAppLink(String text) {
        if (!isLink(text)) return false;
        String host = Uri.parse(text.trim()).getHost();
        // Subdomains such as "api.whatsapp.com" also count, because only the host's ending is
        // compared.
        return host != null && (host.equals("wa.me") || host.endsWith("whatsapp.com"));
    }

    // an optional '+' and 5 to 15 digits; spaces and dashes between them are allowed
    public static boolean isValidPhoneNumber(String text) {
        // "+91 98765-43210" becomes "+919876543210" and passes; brackets and dots are not
        // stripped, so "(555) 123.45" fails.
        return text != null && text.trim().replaceAll("[ \\-]", "").matches("\\+?[0-9]{5,15}");
    }
}
