/*
 * Darkens the screen behind a popup by editing the layout params of the popup's own window and
 * handing them back to the window manager.
 */
package com.welvotor.sendsdirect.utils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Dims the window behind a showing popup.
 */
public class DimPopupWindow {

    public static void dimBehind(PopupWindow popupWindow) {
        // For a popup that is showing, the root view belongs to the popup's window and carries
        // WindowManager.LayoutParams, so this must run after the popup is shown.
        View container = popupWindow.getContentView().getRootView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.4 darkens the background by 40%; 0 would leave it unchanged and 1 would make it black.
        layoutParams.dimAmount = 0.4f;
        WindowManager windowManager = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The changed params take effect only once the window manager applies them.
        windowManager.updateViewLayout(container, layoutParams);
    }
}
