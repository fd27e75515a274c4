/*
 * Builds a form view for entering a phone number with its country code, an owner name, a label and
 * a target app. The form serves direct sending when isForSingleSendUse is true, and adding or
 * updating a stored number when it is false. The constructor creates one reusable
 * PopupChooseCountry, inflates the layout, wires the listeners and shows the stored target app.
 * The label, country and target-app popups report back through setLabel, setCountry and
 * selectTargetApp. Call setCountry before getPhoneData, getWALink or the paste button, because all
 * three read currentCountryData. Call setPhoneInfo before attachView, which hides the controls the
 * current mode does not use and adds the view to its parent.
 */
package com.welvotor.sendsdirect.ui_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.structure.CountryData;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.structure.PhoneData;
import com.welvotor.sendsdirect.ui_popups.PopupChooseCountry;
import com.welvotor.sendsdirect.ui_popups.PopupChooseLabel;
import com.welvotor.sendsdirect.ui_popups.PopupInvalidNumber;
import com.welvotor.sendsdirect.ui_popups.PopupTargetAppChooser;
import com.welvotor.sendsdirect.ui_popups.listeners.OnCountryChooseListener;
import com.welvotor.sendsdirect.ui_popups.listeners.OnTargetAppChooseListener;
import com.welvotor.sendsdirect.utils.AccessClipboard;
import com.welvotor.sendsdirect.utils.SendMessage;
import com.welvotor.sendsdirect.utils.SharedData;
import com.welvotor.sendsdirect.utils.TextValidity;
import com.welvotor.sendsdirect.view_adapters.listeners.SearchResultSelectionListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public class SingleSend {
    private View mainView;
    /**
     * Passed to each new PopupChooseLabel; the result is cast to LabelData, so that popup must
     * deliver LabelData objects.
     */
    private final SearchResultSelectionListener searchResultSelectionListener = new SearchResultSelectionListener() {
        @Override
        public void onSelect(Object object) {
            setLabel((LabelData) object);
        }
    };
    private MaterialCardView selectLabelCV;
    private MaterialCardView changeCountryCV;
    private ImageView countryFlagImageView;
    private TextView countryTitleTV;
    private TextView countryTelCodeTV;
    private TextInputEditText mobileNumberInputEditText;
    private TextInputEditText phoneOwnerInputEditText;
    private MaterialButton sendMB;
    private ConstraintLayout phoneNumberOwnerInputContainer;
    private ConstraintLayout phoneNumberInputContainer;
    /**
     * Created once and reused for every click; the label and target-app popups are built fresh on
     * each click instead.
     */
    private PopupChooseCountry popupChooseCountry;
    /**
     * Null until setLabel is called; getPhoneData then falls back to label id 1.
     */
    private LabelData labelData;
    /**
     * Null until setCountry receives a non-null country.
     */
    private CountryData currentCountryData;
    /**
     * True hides the label and owner inputs; false hides the target-app selector and relabels the
     * action button.
     */
    private boolean isForSingleSendUse;
    /**
     * Set only by setPhoneInfo and read only by attachView.
     */
    private boolean shouldDecorateForUpdate;
    private ImageButton pasteContentImgBtn;
    private MaterialCardView changeTargetAppCV;
    private ImageView targetAppImageView;
    private TextView targetAppTV;

    public SingleSend(Context context, boolean isForSingleSendUse) {
        this.isForSingleSendUse = isForSingleSendUse;
        // Must be created before fetchView, because setListeners registers its country listener.
        popupChooseCountry = new PopupChooseCountry(context);

        fetchView(context);
    }

    private void fetchView(Context context) {
        // Inflated with no parent; it is attached later by attachView.
        mainView = LayoutInflater.from(context).inflate(R.layout.dynamic_single_send_content, null);
        selectLabelCV = mainView.findViewById(R.id.select_label);
        changeCountryCV = mainView.findViewById(R.id.change_country);
        countryFlagImageView = mainView.findViewById(R.id.country_flag);
        countryTitleTV = mainView.findViewById(R.id.country_title);
        countryTelCodeTV = mainView.findViewById(R.id.country_tel_code);
        pasteContentImgBtn = mainView.findViewById(R.id.mobile_number_paste_img_btn);
        mobileNumberInputEditText = mainView.findViewById(R.id.mobile_number_input);
        phoneOwnerInputEditText = mainView.findViewById(R.id.mobile_number_owner_input);
        sendMB = mainView.findViewById(R.id.send_btn);
        phoneNumberOwnerInputContainer = mainView.findViewById(R.id.mobile_number_owner_input_container);
        phoneNumberInputContainer = mainView.findViewById(R.id.mobile_number_input_container);
        changeTargetAppCV = mainView.findViewById(R.id.change_target_app);
        targetAppImageView = mainView.findViewById(R.id.target_app_ico);
        targetAppTV = mainView.findViewById(R.id.target_app_title);

        setListeners();
        // Only updates the icon and title from the stored choice; nothing is written back here.
        selectTargetApp(new SharedData(context).getSelectedTargetApp());
    }

    private void setListeners() {
        selectLabelCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PopupChooseLabel(view.getContext())
                        .setSearchResultSelectionListener(searchResultSelectionListener)
                        .show(view);
            }
        });

        popupChooseCountry.setOnCountryChooseListener(new OnCountryChooseListener() {
            @Override
            public void onChosen(CountryData countryData) {
                setCountry(countryData);
            }
        });
        changeCountryCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupChooseCountry.show(view);
            }
        });
        changeTargetAppCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser itself stores the selection; this callback only refreshes this
                // form's icon and title.
                new PopupTargetAppChooser(view.getContext())
                        .setOnTargetAppChooseListener(new OnTargetAppChooseListener() {
                            @Override
                            public void onSelected(String targetAppPackage) {
                                selectTargetApp(targetAppPackage);
                            }
                        })
                        .show(view);
            }
        });

        // Visibility is checked once, at construction, so the listener is attached only if the
        // layout shows the button at that moment.
        if (pasteContentImgBtn.getVisibility() == View.VISIBLE) {
            pasteContentImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String clipboard = AccessClipboard.getLastCopiedText(view.getContext());
                    // A null clipboard, a link or a number that fails validation all show
                    // PopupInvalidNumber and leave the input unchanged.
                    if (clipboard != null) {
                        if (!TextValidity.isLink(clipboard)) {
                            String phoneNumber = clipboard.trim();
                            // Removes every "+" plus country-code occurrence. Example: " +91
                            // 9876543210 " with code 91 trims to "+91 9876543210", becomes "
                            // 9876543210", and "9876543210" is then validated. This step needs a
                            // current country.
                            phoneNumber = phoneNumber.replace("+" + getCurrentCountryData().getTelCode(), "");
                            if (TextValidity.isValidPhoneNumber(phoneNumber.trim())) {
                                mobileNumberInputEditText.setText(phoneNumber.trim());
                            } else {
                                new PopupInvalidNumber(view.getContext()).show(view);
                            }
                        } else {
                            new PopupInvalidNumber(view.getContext()).show(view);
                        }
                    } else {
                        new PopupInvalidNumber(view.getContext()).show(view);
                    }
                }
            });
        }
    }

    /**
     * Each input is filled only if it exists. Setting the flag makes attachView show the update
     * styling in add/update mode.
     */
    public void setPhoneInfo(String mobileNumber, String mobileNumberOwner) {
        if (mobileNumberInputEditText != null) {
            mobileNumberInputEditText.setText(mobileNumber);
        }
        if (phoneOwnerInputEditText != null) {
            phoneOwnerInputEditText.setText(mobileNumberOwner);
        }

        shouldDecorateForUpdate = true;
    }

    /**
     * Replaces the text and icon set in attachView; its text is fixed here rather than taken from
     * a string resource.
     */
    public void decorateBtnForDataUpdate() {
        if (sendMB != null) {
            sendMB.setText("Update Data");
            sendMB.setIcon(mainView.getContext().getDrawable(R.drawable.ic_edit));
        }
    }

    /**
     * The number and owner are trimmed, or null when their EditText has no text;
     * getCurrentCountryData() must already be set.
     */
    public PhoneData getPhoneData() {
        String mobileNumber = null;
        String mobileNumberOwner = null;

        if (mobileNumberInputEditText.getText() != null)
            mobileNumber = mobileNumberInputEditText.getText().toString().trim();
        if (phoneOwnerInputEditText.getText() != null)
            mobileNumberOwner = phoneOwnerInputEditText.getText().toString().trim();


        // The first argument is always 1, and the label id defaults to 1 when no label was chosen.
        return new PhoneData(1, mobileNumber, mobileNumberOwner, labelData != null ? labelData.getLabelId() : 1, getCurrentCountryData().getTelCode());
    }

    /**
     * Only the two known packages change the display; any other value leaves the previous icon and
     * title in place.
     */
    private void selectTargetApp(String targetAppPackage) {
        if (targetAppPackage.equals("com.whatsapp")) {
            targetAppImageView.setImageDrawable(mainView.getContext().getDrawable(R.drawable.ic_whatsapp_personal));
            targetAppTV.setText(R.string.whatsapp_personal);
        } else if (targetAppPackage.equals("com.whatsapp.w4b")) {
            targetAppImageView.setImageDrawable(mainView.getContext().getDrawable(R.drawable.ic_whatsapp_business));
            targetAppTV.setText(R.string.whatsapp_business);
        }
    }

    /**
     * A null country is ignored, so the previous country and its display stay.
     */
    public void setCountry(CountryData countryData) {
        if (countryData != null) {
            countryFlagImageView.setImageDrawable(mainView.getContext().getDrawable(countryData.getFlagDrawableId()));
            countryTitleTV.setText(countryData.getTitle());
            countryTelCodeTV.setText("+" + countryData.getTelCode());

            currentCountryData = countryData;
        }

    }

    public LabelData getLabelData() {
        return labelData;
    }

    /**
     * Passes the raw input text without trimming, unlike getPhoneData. Returns null when the input
     * has no text, and needs a current country.
     */
    public String getWALink() {
        if (mobileNumberInputEditText.getText() != null)
            return SendMessage.getWALink(
                    currentCountryData.getTelCode(),
                    mobileNumberInputEditText.getText().toString()
            );
        else
            return null;
    }

    public CountryData getCurrentCountryData() {
        return currentCountryData;
    }

    /**
     * Replaces any earlier click listener on the action button; returns this for chaining.
     */
    public SingleSend setActionBtnListener(View.OnClickListener onClickListener) {
        sendMB.setOnClickListener(onClickListener);
        return this;

    }

    /**
     * The field is stored even if selectLabelCV is null. The title view is looked up again on each
     * call and shows labelData.getLabelText(), so labelData is expected to be non-null here.
     */
    public void setLabel(LabelData labelData) {
        this.labelData = labelData;
        if (selectLabelCV != null) {
            TextView labelTitle = mainView.findViewById(R.id.target_label_title);
            labelTitle.setText(labelData.getLabelText());
        }

    }

    /**
     * Call once, after configuring the form, because ViewGroup.addView throws
     * IllegalStateException if mainView already has a parent.
     */
    public SingleSend attachView(ViewGroup where) {
        if (!isForSingleSendUse) {
            changeTargetAppCV.setVisibility(View.GONE);
            // Example: after setPhoneInfo the button reads "Update Data" with ic_edit; otherwise
            // it shows add_mobile_number with ic_add_outline.
            if (shouldDecorateForUpdate) {
                decorateBtnForDataUpdate();
            } else {
                sendMB.setIcon(mainView.getContext().getDrawable(R.drawable.ic_add_outline));
                sendMB.setText(R.string.add_mobile_number);
            }
        } else {
            selectLabelCV.setVisibility(View.GONE);
            phoneNumberOwnerInputContainer.setVisibility(View.GONE);
        }

        where.addView(mainView);
        return this;
    }
}
