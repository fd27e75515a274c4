/*
 * Builds the popup once in the constructor, 80% of the display width, with an OK button that
 * closes it; show() drops it below the anchor and dims what lies behind. Because the window is
 * kept, the same instance can be shown again after it is dismissed.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.utils.DimPopupWindow;
import com.welvotor.sendsdirect.utils.ScreenParams;

/**
 * Tells the user that the number is not a valid phone number.
 */
public class PopupInvalidNumber {
    /**
     * Final, so the OK handler set up in the constructor closes the same window that show() opens.
     */
    private final PopupWindow popupWindow;

    public PopupInvalidNumber(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_invalid_number, null);
        popupWindow = new PopupWindow(view, (int) (ScreenParams.getDisplayWidthPixels(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View anchorView) {
        popupWindow.showAsDropDown(anchorView);
        DimPopupWindow.dimBehind(popupWindow);
    }
}
