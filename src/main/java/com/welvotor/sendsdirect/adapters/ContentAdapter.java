/*
 * Drives a RecyclerView list that mixes label rows, phone-number rows, placeholder rows for empty
 * or finished lists, dividers and native banner ads. Each ContentModal's content type also serves
 * as the RecyclerView view type. onCreateViewHolder uses it to pick the holder class and layout,
 * and onBindViewHolder casts the holder back to that class to fill it. Holders read their data
 * from the shared list at the bound position and pass user actions outward. Add and edit actions
 * go through dialogs or popups that receive the adapter's item-action listener, while a send tap
 * goes to the full-screen ad listener. Both listeners are read from the adapter's fields at tap
 * time, so setting them after binding still takes effect.
 */
package com.welvotor.sendsdirect.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotor.sendsdirect.AddPhoneNumberActivity;
import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAd;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAdType;
import com.welvotor.sendsdirect.app_ads.listeners.FullScreenAdNotifyListener;
import com.welvotor.sendsdirect.ui_dialogs.AddLabelDialog;
import com.welvotor.sendsdirect.ui_popups.PopupItemAction;
import com.welvotor.sendsdirect.ui_popups.listeners.OnItemActionListener;
import com.welvotor.sendsdirect.utils.ScreenParams;
import com.welvotor.sendsdirect.utils.SendMessage;
import com.welvotor.sendsdirect.utils.SharedData;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Uses the raw RecyclerView.Adapter type, so holders arrive as plain RecyclerView.ViewHolder and
 * each bind must cast to the concrete holder class.
 */
public class ContentAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ContentAdapter";

    /**
     * Held by reference, not copied, and its order is the display order; the owner must call the
     * adapter's notify methods after editing it so the rows and positions stay in step.
     */
    private ArrayList<ContentModal> contentModalArrayList;
    /**
     * Handed to the add-label dialog and to item popups when they are opened; if the setter was
     * never called, null is what gets handed on.
     */
    private OnItemActionListener onItemActionListener;
    /**
     * Receives the link from SendMessage.getWALink and the saved message when a phone row's send
     * card is tapped; while it is null the tap does nothing.
     */
    private FullScreenAdNotifyListener fullScreenAdNotifyListener;

    public ContentAdapter(ArrayList<ContentModal> contentModalArrayList) {
        this.contentModalArrayList = contentModalArrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's content type is returned unchanged, so view types are the ContentType
        // constants and each list entry decides which holder class its row gets.
        return contentModalArrayList.get(position).getContentType();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Banner-ad holders release their AppNativeAd when their row is recycled; the cast holds
        // because only this view type ever creates a NativeBannerAd.
        if(holder.getItemViewType() == ContentType.CONTENT_NATIVE_AD_BANNER_SIZE){
            ((NativeBannerAd) holder).releaseResources();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        // Every branch inflates with a null parent, so the layout roots' own layout parameters are
        // dropped and the holder constructors set width, and height for ads, in code. Four
        // placeholder kinds share dynamic_no_contents and differ only in their text and button
        // action.
        if (viewType == ContentType.CONTENT_NO_LABELS) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_no_contents, null);
            return new NoLabelFound(view);
        }

        if (viewType == ContentType.CONTENT_END_OF_LABELS) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_no_contents, null);
            return new LabelLimitFound(view);
        }

        if (viewType == ContentType.CONTENT_LABEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_label, null);
            return new Label(view);
        }

        if (viewType == ContentType.CONTENT_DIVIDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_content_divider, null);
            return new Divider(view);
        }

        if (viewType == ContentType.CONTENT_NO_PHONE_NUMBERS) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_no_contents, null);
            return new NoPhoneNumberFound(view);
        }

        if (viewType == ContentType.CONTENT_END_OF_PHONE_NUMBERS) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_no_contents, null);
            return new PhoneNumberLimitFound(view);
        }

        if (viewType == ContentType.CONTENT_PHONE_NUMBER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_phone_number, null);
            return new PhoneNumber(view);
        }

        if (viewType == ContentType.CONTENT_NATIVE_AD_BANNER_SIZE) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_native_banner_ad, null);
            return new NativeBannerAd(view);
        }

        // Any view type not matched above, including CONTENT_NATIVE_AD_FULL_SIZE, gets
        // DefaultContent, whose constructor sets no layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_default_content, null);
        return new DefaultContent(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These branches mirror onCreateViewHolder one for one; a view type added there must be
        // added here too, or its holder reaches the final else and the cast to DefaultContent
        // throws.
        if (holder.getItemViewType() == ContentType.CONTENT_NO_LABELS) {
            ((NoLabelFound) holder).setView(position);

        } else if (holder.getItemViewType() == ContentType.CONTENT_END_OF_LABELS) {
            ((LabelLimitFound) holder).setView(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_LABEL) {
            ((Label) holder).setView(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_DIVIDER) {
            ((Divider) holder).setViews(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_NO_PHONE_NUMBERS) {
            ((NoPhoneNumberFound) holder).setView(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_END_OF_PHONE_NUMBERS) {
            ((PhoneNumberLimitFound) holder).setView(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_PHONE_NUMBER) {
            ((PhoneNumber) holder).setView(position);
        } else if (holder.getItemViewType() == ContentType.CONTENT_NATIVE_AD_BANNER_SIZE) {
            ((NativeBannerAd) holder).setView(position);
        } else {
            ((DefaultContent) holder).setView(position);
        }
    }

    @Override
    public int getItemCount() {
        return contentModalArrayList.size();
    }

    /**
     * Can be called at any time, because holders read this field when tapped, not when bound.
     */
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public void setFullScreenAdNotifyListener(FullScreenAdNotifyListener fullScreenAdNotifyListener) {
        this.fullScreenAdNotifyListener = fullScreenAdNotifyListener;
    }

    /**
     * Placeholder row shown when there are no labels; its button opens the add-label dialog.
     */
    class NoLabelFound extends RecyclerView.ViewHolder {
        public NoLabelFound(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {

            TextView noContentStatus = itemView.findViewById(R.id.no_content_status);
            MaterialButton materialButton = itemView.findViewById(R.id.content_add_mb);

            noContentStatus.setText("No Label found");
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built fresh on each tap and gets the adapter's item-action
                    // listener as it stands at that moment.
                    AddLabelDialog addLabelDialog =
                            new AddLabelDialog(v.getContext());
                    addLabelDialog.setDialogTitle("Add Label");
                    addLabelDialog.setUsageType(false);
                    addLabelDialog.setOnItemActionListener(onItemActionListener);
                    addLabelDialog.show();
                }
            });
        }
    }

    class LabelLimitFound extends RecyclerView.ViewHolder {
        public LabelLimitFound(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {

            TextView noContentStatus = itemView.findViewById(R.id.no_content_status);
            MaterialButton materialButton = itemView.findViewById(R.id.content_add_mb);

            noContentStatus.setText("You've seen all labels.");
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dialog setup as the no-labels placeholder; only the status text
                    // differs.
                    AddLabelDialog addLabelDialog =
                            new AddLabelDialog(v.getContext());
                    addLabelDialog.setDialogTitle("Add Label");
                    addLabelDialog.setUsageType(false);
                    addLabelDialog.setOnItemActionListener(onItemActionListener);
                    addLabelDialog.show();
                }
            });

        }
    }

    class Label extends RecyclerView.ViewHolder {

        public Label(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {
            // Record id and title are captured once per bind, so the long-press popup gets the
            // values of the entry bound to this row.
            final int labelId = contentModalArrayList.get(position).getRecordId();
            ImageView labelIco = itemView.findViewById(R.id.label_ico);
            TextView labelTitle = itemView.findViewById(R.id.label_title);

            final String labelValue = contentModalArrayList.get(position).getLabelTitle();

            if (contentModalArrayList.get(position).getLabelTitle() != null) {
                labelTitle.setText(contentModalArrayList.get(position).getLabelTitle());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press opens the label form of PopupItemAction, which takes the title
                    // and id only; returning true consumes the long press.
                    PopupItemAction popupItemAction =
                            new PopupItemAction(v.getContext(), labelValue, labelId);
                    popupItemAction.setOnItemActionListener(onItemActionListener);
                    popupItemAction.show(v);
                    return true;
                }
            });
        }
    }

    /**
     * Silences lint's warning about literal strings passed to setText on this holder's views.
     */
    @SuppressLint("SetTextI18n")
    class NoPhoneNumberFound extends RecyclerView.ViewHolder {
        public NoPhoneNumberFound(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {

            TextView noContentStatus = itemView.findViewById(R.id.no_content_status);
            MaterialButton materialButton = itemView.findViewById(R.id.content_add_mb);

            noContentStatus.setText("No Phone number found");
            materialButton.setText("Add Phone Number");
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The label id is read at tap time from this placeholder's entry, built with
                    // the (contentType, labelId) constructor, and sent to AddPhoneNumberActivity
                    // under the key label_id.
                    Intent addPhoneNumberActivity =
                            new Intent(v.getContext(), AddPhoneNumberActivity.class);
                    addPhoneNumberActivity.putExtra("label_id",
                            contentModalArrayList.get(position).getLabelId());
                    v.getContext().startActivity(addPhoneNumberActivity);
                }
            });

        }
    }

    class PhoneNumberLimitFound extends RecyclerView.ViewHolder {
        public PhoneNumberLimitFound(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {

            TextView noContentStatus = itemView.findViewById(R.id.no_content_status);
            MaterialButton materialButton = itemView.findViewById(R.id.content_add_mb);

            noContentStatus.setText("You're up to date with phone numbers.");
            materialButton.setText("Add Phone Number");
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addPhoneNumberActivity =
                            new Intent(v.getContext(), AddPhoneNumberActivity.class);
                    // Same intent as the empty-list placeholder, so a number added here is filed
                    // under the same label.
                    addPhoneNumberActivity.putExtra("label_id",
                            contentModalArrayList.get(position).getLabelId());
                    v.getContext().startActivity(addPhoneNumberActivity);
                }
            });

        }
    }

    class PhoneNumber extends RecyclerView.ViewHolder {
        public PhoneNumber(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInFrameLayout(itemView);
        }

        private void setView(final int position) {
            // Every field is copied into a final at bind time, so the send card and the long-press
            // popup both use this entry's values.
            final int recordId = contentModalArrayList.get(position).getRecordId();
            final int labelId = contentModalArrayList.get(position).getLabelId();
            final String phoneOwner = contentModalArrayList.get(position).getPhoneOwner();
            final String phoneNumber = contentModalArrayList.get(position).getPhoneNumber();
            final int countryFlagResourceId =
                    contentModalArrayList.get(position).getCountryFlagResourceId();
            final String countryTelCode = contentModalArrayList.get(position).getCountryTelCode();
            final String countryTitle = contentModalArrayList.get(position).getCountryTitle();

            TextView phoneNumberTv = itemView.findViewById(R.id.phone_number);
            TextView countryTitleTv = itemView.findViewById(R.id.country_title);
            TextView phoneOwnerTv = itemView.findViewById(R.id.phone_owner);

            MaterialCardView sendMcv = itemView.findViewById(R.id.send_cv);
            ImageView countryFlagIv = itemView.findViewById(R.id.country_flag);

            phoneNumberTv.setText(phoneNumber);
            countryTitleTv.setText(countryTitle);
            phoneOwnerTv.setText(phoneOwner);

            // The flag image is looked up by the drawable resource id stored in the entry.
            countryFlagIv.setImageDrawable(itemView.getContext().getDrawable(countryFlagResourceId));

            sendMcv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the link from the country code and number, reads the saved message
                    // from SharedData, and passes both to the ad listener's onBtnTap.
                    String link = SendMessage.getWALink(countryTelCode, phoneNumber);
                    SharedData sharedData = new SharedData(v.getContext());
                    String retrievedMessage = sharedData.getMessage();
                    if (fullScreenAdNotifyListener != null) {
                        fullScreenAdNotifyListener.onBtnTap(link, retrievedMessage);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Passes the whole phone record, so the popup can offer actions on it without
                    // reading the list again.
                    PopupItemAction popupItemAction =
                            new PopupItemAction(v.getContext(), recordId, labelId, phoneNumber,
                                    phoneOwner, countryTelCode, countryTitle, countryFlagResourceId);
                    popupItemAction.setOnItemActionListener(onItemActionListener);
                    popupItemAction.show(v);
                    // Unlike the label row, returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * The only holder given LinearLayoutCompat parameters; the other sized holders get FrameLayout
     * parameters.
     */
    static class Divider extends RecyclerView.ViewHolder {
        public Divider(@NonNull View itemView) {
            super(itemView);
            setLayoutParamsInLinearLayoutCompat(itemView);
        }

        private void setViews(final int position) {

        }
    }

    static class DefaultContent extends RecyclerView.ViewHolder {
        public DefaultContent(@NonNull View itemView) {
            super(itemView);
        }

        private void setView(int position) {

        }
    }


    /**
     * Each holder owns one AppNativeAd tied to its item view; it is created once per holder and
     * reused across binds, and onViewRecycled calls releaseResources on it.
     */
    static class NativeBannerAd extends RecyclerView.ViewHolder{
        AppNativeAd appNativeAd;

        public NativeBannerAd(@NonNull View itemView) {
            super(itemView);
            appNativeAd = new AppNativeAd(itemView.getContext(), AppNativeAdType.BANNER_SIZE, itemView);
            setLayoutParamsForNativeBannerInConstraintLayout(itemView);
        }

        /**
         * Widgets are looked up first, then load is posted 125 ms later on the current thread's
         * Looper. Binding runs on the main thread, so the load runs there as well, and each bind
         * posts its own load.
         */
        private void setView(final int position) {
            appNativeAd.fetchViewWidgets();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appNativeAd.load();
                }
            }, 125);
        }

        private void releaseResources(){
            appNativeAd.releaseResources();
        }
    }


    /**
     * Gives the row the full display width in pixels and a wrapped height, replacing the
     * parameters lost by inflating without a parent.
     */
    private static void setLayoutParamsInFrameLayout(View itemView) {
        int width = ScreenParams.getDisplayWidthPixels(itemView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * The ad height is a fixed 170 dp converted to pixels by display density: at density 2.75,
     * (int)(170 * 2.75) = 467 px.
     */
    private static void setLayoutParamsForNativeBannerInConstraintLayout(View itemView) {
        int width = ScreenParams.getDisplayWidthPixels(itemView.getContext());
        int height = (int) (170*ScreenParams.getDisplayDensity(itemView.getContext()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Full display width and wrapped height, in LinearLayoutCompat parameters for divider rows.
     */
    private static void setLayoutParamsInLinearLayoutCompat(View itemView) {
        int width = ScreenParams.getDisplayWidthPixels(itemView.getContext());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(width, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
    }
}
