/*
 * Offers edit and delete for one row, in one of two modes chosen by the constructor. The label
 * constructor fills labelData, and the phone constructor fills phoneData and the country fields,
 * so exactly one of the two stays null. Edit opens AddLabelDialog in update mode for a label, or
 * AddPhoneNumberActivity with the row's values as extras for a number. Delete hands whichever
 * object is set to the listener's onDelete, and both buttons close the popup first.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvotor.sendsdirect.AddPhoneNumberActivity;
import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.structure.PhoneData;
import com.welvotor.sendsdirect.ui_dialogs.AddLabelDialog;
import com.welvotor.sendsdirect.ui_popups.listeners.OnItemActionListener;
import com.welvotor.sendsdirect.utils.DimPopupWindow;

/**
 * Edit and delete actions for a label row or a phone number row.
 */
public class PopupItemAction {
    private final Context context;
    /**
     * Non-null only for a label row; show() tests it to pick the mode.
     */
    private LabelData labelData;
    private PhoneData phoneData;
    private String countryTitle;
    private int flagId;
    private OnItemActionListener onItemActionListener;

    /**
     * The title comes before the id here, while LabelData takes the id first.
     */
    public PopupItemAction(Context context, String labelTitle, int labelId) {
        this.context = context;
        labelData = new LabelData(labelId, labelTitle);
    }

    /**
     * The country title and flag id are not part of PhoneData, so they are kept beside it for the
     * edit screen.
     */
    public PopupItemAction(Context context, int recordId, int labelId, String number, String owner, String telCode, String countryTitle, int flagId) {
        this.context = context;
        phoneData = new PhoneData(recordId, number, owner, labelId, telCode);
        this.countryTitle = countryTitle;
        this.flagId = flagId;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public void show(View anchorView) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_item_action, null);
        // Sized to its content, unlike the list popups; focusable so back or a touch outside
        // closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the popup from staying over the dialog or the new screen.
                popupWindow.dismiss();
                if (labelData != null) {
                    // The same listener is passed on, so the dialog's onUpdate reaches whoever
                    // opened this popup.
                    new AddLabelDialog(context)
                            .setDialogTitle("Edit Label")
                            .setUsageType(true)
                            .setLabelData(labelData)
                            .setOnItemActionListener(onItemActionListener)
                            .show();
                } else {
                    Intent intent = new Intent(context, AddPhoneNumberActivity.class);
                    // These extra keys are what the edit screen reads back; renaming one here
                    // loses that value in the prefill there.
                    intent.putExtra("label_id", phoneData.getLabelId());
                    intent.putExtra("item_record_id", phoneData.getRecordId());
                    intent.putExtra("p_number", phoneData.getNumber());
                    intent.putExtra("p_number_owner", phoneData.getOwner());
                    intent.putExtra("p_c_tel_code", phoneData.getTelCode());
                    intent.putExtra("p_c_title", countryTitle);
                    intent.putExtra("p_c_flag_id", flagId);
                    context.startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onItemActionListener != null) {
                    // Without a listener, delete only closes the popup.
                    onItemActionListener.onDelete(labelData != null ? labelData : phoneData);
                }
            }
        });

        popupWindow.showAsDropDown(anchorView);
        DimPopupWindow.dimBehind(popupWindow);
    }
}
