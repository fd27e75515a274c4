/*
 * Builds a dialog whose view is inflated once in the constructor; the setters return this so they
 * chain, and show() opens the dialog. On save, the trimmed text is checked. Empty text gives a
 * toast and keeps the dialog open. Otherwise the listener gets a new LabelData, carrying the old
 * label's id in update mode or -1 in add mode, and the dialog closes. The listener receives only
 * the new value, and storing it is up to the listener.
 */
package com.welvotor.sendsdirect.ui_dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.ui_popups.listeners.OnItemActionListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Dialog with a name field that adds a label, or renames the label it was opened for.
 */
public class AddLabelDialog {
    private final Context context;
    private final View view;
    private final TextView dialogTitle;
    private final TextInputEditText labelInput;
    /**
     * Stays false, meaning add mode, unless setUsageType sets it.
     */
    private boolean isUpdate;
    private LabelData labelData;
    private OnItemActionListener onItemActionListener;

    public AddLabelDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_add_label, null);
        dialogTitle = view.findViewById(R.id.dialog_title);
        labelInput = view.findViewById(R.id.label_input);
    }

    public AddLabelDialog setDialogTitle(String title) {
        dialogTitle.setText(title);
        return this;
    }

    public AddLabelDialog setUsageType(boolean isUpdate) {
        this.isUpdate = isUpdate;
        return this;
    }

    // the label renamed in update mode; its name fills the field
    public AddLabelDialog setLabelData(LabelData labelData) {
        this.labelData = labelData;
        // Must be called before show() in update mode, since the save handler reads the label id
        // from this field.
        labelInput.setText(labelData.getLabelText());
        return this;
    }

    public AddLabelDialog setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
        return this;
    }

    public void show() {
        // The dialog is shown before the click handler is attached, because the handler needs the
        // AlertDialog in order to dismiss it.
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(context).setView(view).show();
        MaterialButton saveButton = view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText() can be null, which is treated as empty text; trimming makes a name
                // made only of spaces count as empty too.
                String text = labelInput.getText() == null ? "" : labelInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(context, "Label name is empty.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a listener, the save still closes the dialog, but the name goes nowhere.
                if (onItemActionListener != null) {
                    if (isUpdate) {
                        onItemActionListener.onUpdate(new LabelData(labelData.getLabelId(), text));
                    } else {
                        // -1 marks a label that has no stored id yet.
                        onItemActionListener.onAdd(new LabelData(-1, text));
                    }
                }
                alertDialog.dismiss();
            }
        });
    }
}
