/*
 * Obtains the Firebase Analytics instance for a context, logging instead of throwing when the
 * context is null or the call fails.
 */
package com.welvotor.sendsdirect.firebase_analytics;

import android.content.Context;

import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackScreen {

    private static final String TAG = "TrackScreen";

    public static void now(Context context){
        // context should not be null
        if (context == null) {
            MakeLog.error(TAG, "Context is NULL.");
            return;
        }
        // Any exception is only logged, so the caller's lifecycle method keeps running.
        try {
            FirebaseAnalytics.getInstance(context);
        }
        catch (Exception e){
            MakeLog.exception(e);
        }
    }

}
