/*
 * Builds a popup that lets the user pick one of two target packages, "com.whatsapp" or
 * "com.whatsapp.w4b", and stores the choice. The constructor inflates the layout and resets both
 * cards to the unselected look. It then calls preparePopup, which reads the stored choice from
 * SharedData, checks each package with CheckPackage and wires click handlers only on installed
 * cards. preparePopup creates the PopupWindow last, at 80% of the display width. A click stores
 * the package, restyles both cards, notifies the optional listener and dismisses the popup 300 ms
 * later. Callers construct the chooser, optionally set a listener, then call show; error, select
 * and unselect are the three card looks.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.ui_popups.listeners.OnTargetAppChooseListener;
import com.welvotor.sendsdirect.utils.CheckPackage;
import com.welvotor.sendsdirect.utils.DimPopupWindow;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.welvotor.sendsdirect.utils.ScreenParams;
import com.welvotor.sendsdirect.utils.SharedData;
import com.google.android.material.card.MaterialCardView;

public class PopupTargetAppChooser {
    private static final String TAG = "PopupTargetAppChooser";
    /**
     * Stays null until the end of preparePopup; show checks it before using it.
     */
    private PopupWindow popupWindow;
    private View view;
    /**
     * Optional; when it is null a click still stores the choice, restyles the cards and dismisses
     * the popup.
     */
    private OnTargetAppChooseListener onTargetAppChooseListener;
    private MaterialCardView waPersonalCV;
    private MaterialCardView waBusinessCV;
    private TextView waPersonalTV;
    private TextView waBusinessTV;
    private ImageView waPersonalStatus;
    private ImageView waBusinessStatus;

    public PopupTargetAppChooser(Context context) {
        // Inflated with no parent, so the root's layout params are not applied; the PopupWindow
        // created in preparePopup supplies the width and height instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.popup_target_app_chooser, null);
        this.view = view;
        waPersonalCV = view.findViewById(R.id.wa_personal_cv);
        waBusinessCV = view.findViewById(R.id.wa_business_cv);
        waPersonalTV = view.findViewById(R.id.wa_personal_text);
        waBusinessTV = view.findViewById(R.id.wa_business_text);
        waPersonalStatus = view.findViewById(R.id.wa_personal_status);
        waBusinessStatus = view.findViewById(R.id.wa_business_status);

        // Both cards start unselected, so a card keeps this look unless the stored choice names
        // its package or its package is missing.
        unselect(waPersonalCV, waPersonalTV, waPersonalStatus);
        unselect(waBusinessCV, waBusinessTV, waBusinessStatus);
        // Must run after all view fields are assigned, because it reads the cards and
        // view.getContext().
        preparePopup();
    }

    public PopupTargetAppChooser setOnTargetAppChooseListener(OnTargetAppChooseListener onTargetAppChooseListener) {
        this.onTargetAppChooseListener = onTargetAppChooseListener;
        return this;
    }

    /**
     * Returns this for chaining; each null check logs an error and returns without showing
     * anything.
     */
    public PopupTargetAppChooser show(View anchorView) {
        if (popupWindow == null) {
            MakeLog.error(TAG, "PopupWindow is NULL");
            return this;
        }
        if (view == null) {
            MakeLog.error(TAG, "HolderView is NULL");
            return this;
        }
        if (anchorView == null) {
            MakeLog.error(TAG, "AnchorView is NULL");
            return this;
        }
        popupWindow.showAsDropDown(anchorView);
        popupWindow.setOverlapAnchor(true);
        popupWindow.setAttachedInDecor(true);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // The background is dimmed only after the show calls have run.
        DimPopupWindow.dimBehind(popupWindow);
        MakeLog.info(TAG, "Popup is Showing.");
        return this;
    }

    private void preparePopup() {
        SharedData sharedData = new SharedData(view.getContext());
        // Compared with selectedApp.equals below, so getSelectedTargetApp must not return null.
        String selectedApp = sharedData.getSelectedTargetApp();

        // FOR WHATSAPP:
        if (!CheckPackage.isFound(view.getContext(), "com.whatsapp")) {
            // A missing package gets the error look and no click listener, so that card cannot be
            // chosen.
            error(waPersonalCV, waPersonalTV, waPersonalStatus);
        } else {
            // Example: stored "com.whatsapp" gives the personal card the selected look and the
            // business card the unselected look; a stored value matching neither package leaves
            // both cards unselected.
            if (selectedApp.equals("com.whatsapp")) {
                unselect(waBusinessCV, waBusinessTV, waBusinessStatus);
                select(waPersonalCV, waPersonalTV, waPersonalStatus);
            }

            waPersonalCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SharedData(view.getContext()).selectTargetApp("com.whatsapp");
                    // The other card is reset only when its package exists, so a card showing the
                    // error look keeps it.
                    if (CheckPackage.isFound(view.getContext(), "com.whatsapp.w4b"))
                        unselect(waBusinessCV, waBusinessTV, waBusinessStatus);
                    select(waPersonalCV, waPersonalTV, waPersonalStatus);

                    if (onTargetAppChooseListener != null)
                        onTargetAppChooseListener.onSelected("com.whatsapp");

                    // The 300 ms delay keeps the selected look on screen briefly before the
                    // dismiss. new Handler() binds to the looper of the calling thread, here the
                    // UI thread that delivers the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 300);

                }
            });
        }

        // FOR WHATSAPP BUSINESS:
        if (!CheckPackage.isFound(view.getContext(), "com.whatsapp.w4b")) {
            error(waBusinessCV, waBusinessTV, waBusinessStatus);
        } else {
            // This branch runs after the personal branch, so if it matches it overrides any
            // earlier styling of the personal card.
            if (selectedApp.equals("com.whatsapp.w4b")) {
                select(waBusinessCV, waBusinessTV, waBusinessStatus);
                unselect(waPersonalCV, waPersonalTV, waPersonalStatus);
            }

            waBusinessCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SharedData(view.getContext()).selectTargetApp("com.whatsapp.w4b");
                    select(waBusinessCV, waBusinessTV, waBusinessStatus);
                    if (CheckPackage.isFound(view.getContext(), "com.whatsapp"))
                        unselect(waPersonalCV, waPersonalTV, waPersonalStatus);

                    if (onTargetAppChooseListener != null)
                        onTargetAppChooseListener.onSelected("com.whatsapp.w4b");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 300);
                }
            });
        }

        // Example: a display 1080 px wide gives a popup 864 px wide. The final false makes the
        // window non-focusable.
        int width = (int) (ScreenParams.getDisplayWidthPixels(view.getContext()) * 0.8);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * Shows the ic_error icon and tints the card, text and icon with the error colours.
     */
    private void error(MaterialCardView appCV, TextView appTV, ImageView appStatus) {
        appCV.setCardBackgroundColor(view.getContext().getColor(R.color.error_item_bg));
        appTV.setTextColor(view.getContext().getColor(R.color.error_item_text));
        appStatus.setVisibility(View.VISIBLE);
        appStatus.setImageDrawable(view.getContext().getDrawable(R.drawable.ic_error));
        appStatus.setImageTintList(ColorStateList.valueOf(view.getContext().getColor(R.color.error_item_text)));
    }

    /**
     * Hides the status icon, so the unselected look shows no icon.
     */
    private void unselect(MaterialCardView appCV, TextView appTV, ImageView appStatus) {
        appCV.setCardBackgroundColor(view.getContext().getColor(R.color.unselected_item_bg));
        appTV.setTextColor(view.getContext().getColor(R.color.unselected_item_text));
        appStatus.setVisibility(View.GONE);
    }

    /**
     * Makes the status icon visible and tints it, but does not set its drawable. select is only
     * ever called on installed cards, which never receive error's ic_error.
     */
    private void select(MaterialCardView appCV, TextView appTV, ImageView appStatus) {
        appCV.setCardBackgroundColor(view.getContext().getColor(R.color.selected_item_bg));
        appTV.setTextColor(view.getContext().getColor(R.color.selected_item_text));
        appStatus.setVisibility(View.VISIBLE);
        appStatus.setImageTintList(ColorStateList.valueOf(view.getContext().getColor(R.color.selected_item_text)));
    }
}
