/*
 * Reads the display width in pixels and the density factor from the resources' DisplayMetrics; the
 * popups size themselves at 80% of that width.
 */
package com.welvotor.sendsdirect.utils;

import android.content.Context;

/**
 * The display's width and density.
 */
public class ScreenParams {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A density of 2.0 means one dp spans two pixels, so 100 dp becomes 200 pixels.
     */
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
