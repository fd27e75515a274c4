package com.welvotor.sendsdirect.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved message and the chosen target app, kept in SharedPreferences.
 */
public class SharedData {
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TARGET_APP = "target_app";
    private final SharedPreferences sharedPreferences;

    public SharedData(Context context) {
        // Every instance opens the same private "sends_direct_data" file, so a value saved through
        // one instance is read by all.
        sharedPreferences = context.getSharedPreferences("sends_direct_data", Context.MODE_PRIVATE);
    }

    // null while no message is saved
    public String getMessage() {
        return sharedPreferences.getString(KEY_MESSAGE, null);
    }

    public void setMessage(String message) {
        // apply() writes to disk in the background, but getMessage() returns the new value
        // straight away.
        sharedPreferences.edit().putString(KEY_MESSAGE, message).apply();
    }

    // never null; WhatsApp until another app is chosen
    public String getSelectedTargetApp() {
        // The default is returned only while no app has been selected.
        return sharedPreferences.getString(KEY_TARGET_APP, "com.whatsapp");
    }

    public void selectTargetApp(String packageName) {
        // The package name is stored without checks; openWhatsApp passes it to setPackage as it
        // is.
        sharedPreferences.edit().putString(KEY_TARGET_APP, packageName).apply();
    }
}
