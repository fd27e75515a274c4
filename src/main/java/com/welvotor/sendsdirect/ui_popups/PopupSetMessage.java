/*
 * Opens a dialog prefilled with the message stored in SharedData; the save button writes the
 * field's text back and closes the dialog. Closing the dialog any other way leaves the stored
 * message unchanged.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.utils.SharedData;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Edits the message that bulk send adds to every chat link.
 */
public class PopupSetMessage {
    private final Context context;

    public PopupSetMessage(Context context) {
        this.context = context;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_message, null);
        final TextInputEditText messageInput = view.findViewById(R.id.message_input);
        MaterialButton saveButton = view.findViewById(R.id.save_btn);
        // One SharedData instance serves both the read and the write, so the save goes back to the
        // place the prefill came from.
        final SharedData sharedData = new SharedData(context);
        messageInput.setText(sharedData.getMessage());

        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(context).setView(view).show();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null getText() saves null, and an empty field saves an empty string; unlike
                // label names, the text is not trimmed.
                sharedData.setMessage(messageInput.getText() == null ? null : messageInput.getText().toString());
                alertDialog.dismiss();
            }
        });
    }
}
