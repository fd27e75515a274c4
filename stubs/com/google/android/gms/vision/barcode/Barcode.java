// Replacement for Mobile Vision (not served here): a decoded barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String rawValue;
    public String displayValue;
    public UrlBookmark url;
    public Phone phone;

    public static class UrlBookmark {
        public String url;
    }

    public static class Phone {
        public String number;
    }
}
