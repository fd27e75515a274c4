package com.welvotor.sendsdirect.utils;

import android.view.View;

import com.welvotor.sendsdirect.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Short snackbar telling whether an action succeeded, coloured for success or failure.
 */
public class ActionStatusSnackbar {

    public void show(View view, boolean success, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        // Success uses selected_item_text and failure uses error_item_text as the background.
        snackbar.setBackgroundTint(view.getContext().getColor(success ? R.color.selected_item_text : R.color.error_item_text));
        snackbar.show();
    }
}
