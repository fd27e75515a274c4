/*
 * Lets the user add a phone number under a label, or edit an existing record, through a SingleSend
 * form that is attached to the layout only after the label has been read from AppDB on a
 * background task. The intent extras pick the mode: an item_record_id other than -1 selects edit
 * mode, which prefills the country and phone info, while any other case starts with a default
 * country and saves a new record under label_id. Two banner-size native ads are loaded in
 * onCreate, loaded again after each save attempt, and released in onPause. Leaving through the
 * toolbar or the back button shows an exit ad, and the activity finishes only when that ad's
 * listener calls back.
 */
package com.welvotor.sendsdirect;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welvotor.sendsdirect.app_ads.admob_ads.ActivityExitAd;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAd;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAdType;
import com.welvotor.sendsdirect.app_ads.listeners.ActivityExitAdListener;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.structure.CountryData;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.structure.PhoneData;
import com.welvotor.sendsdirect.ui_views.SingleSend;
import com.welvotor.sendsdirect.utils.ActionStatusSnackbar;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.google.android.material.appbar.MaterialToolbar;

public class AddPhoneNumberActivity extends AppCompatActivity {
    private static final String TAG = "AddPhoneNumberActivity";
    // Bundle data: int
    private int labelId = -1;
    /**
     * -1 selects add mode; any other value is the id of the record that updateMobileNumber
     * overwrites.
     */
    private int itemRecordId = -1;
    // Bundle data: String
    private String phoneNumber;
    private String phoneNumberOwner;
    private String telCode;
    private String countryTitle;
    /**
     * Stays -1 when the extra is missing; it is only read when building the CountryData in edit
     * mode.
     */
    private int countryFlagResourceId;
    // Ads
    private ActivityExitAd activityExitAd;
    /**
     * Each native ad is bound to its own container when it is built, so loadAd can clear and
     * refill one container without touching the other.
     */
    private AppNativeAd appNativeAdFirst;
    private AppNativeAd appNativeAdSecond;
    private LinearLayoutCompat firstAdContainer;
    private LinearLayoutCompat secondAdContainer;
    // Views
    private MaterialToolbar materialToolbar;
    private CoordinatorLayout rootViewLayout;
    private LinearLayoutCompat contentContainer;
    // Others
    private SingleSend singleSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_number);

        // Receive bundle data passed through intent
        try {
            // receive data
            labelId = getIntent().getIntExtra("label_id", -1);
            itemRecordId = getIntent().getIntExtra("item_record_id", -1);
            phoneNumber = getIntent().getStringExtra("p_number");
            phoneNumberOwner = getIntent().getStringExtra("p_number_owner");
            telCode = getIntent().getStringExtra("p_c_tel_code");
            countryTitle = getIntent().getStringExtra("p_c_title");
            countryFlagResourceId = getIntent().getIntExtra("p_c_flag_id", -1);
        } catch (Exception e) {
            // Any failure while reading the extras is only logged, and the fields keep their
            // defaults (-1 or null), so the activity carries on with whatever was read before the
            // failure.
            MakeLog.exception(e);
        }

        rootViewLayout = findViewById(R.id.root_view);
        contentContainer = findViewById(R.id.content_container);
        materialToolbar = findViewById(R.id.material_toolbar);

        firstAdContainer = findViewById(R.id.ads_container);
        secondAdContainer = findViewById(R.id.ads_container_second);

        appNativeAdFirst = new AppNativeAd(this, AppNativeAdType.BANNER_SIZE, firstAdContainer);
        appNativeAdSecond = new AppNativeAd(this, AppNativeAdType.BANNER_SIZE, secondAdContainer);

        activityExitAd = new ActivityExitAd();
        // The listener has to be set before show can be called, because the activity closes only
        // through its callback.
        activityExitAd.setActivityExitAdListener(activityExitAdListener);

        loadAd(firstAdContainer, appNativeAdFirst);
        loadAd(secondAdContainer, appNativeAdSecond);

        // The exit ad load is put off by 600 ms through a Handler on the thread that runs
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityExitAd.loadAd(AddPhoneNumberActivity.this);
            }
        }, 600);

        // click listeners
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activityExitAd != null) {
                    activityExitAd.show(AddPhoneNumberActivity.this);
                }
            }
        });

        singleSend = new SingleSend(this, false);

        // Edit mode prefills the form with the country and the phone info from the extras, and the
        // action button updates the existing record.
        if (itemRecordId != -1) {
            // edit mode
            singleSend.setCountry(new CountryData(countryTitle, telCode, countryFlagResourceId));
            singleSend.setActionBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMobileNumber();

                    // Both ads are reloaded after every button press, whether or not the save
                    // succeeded.
                    loadAd(firstAdContainer, appNativeAdFirst);
                    loadAd(secondAdContainer, appNativeAdSecond);
                }
            });
            singleSend.setPhoneInfo(phoneNumber, phoneNumberOwner);
        } else {
            // add mode (default)
            singleSend.setCountry(new CountryData("India", "91", R.drawable.flag_india));
            singleSend.setActionBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMobileNumber();

                    loadAd(firstAdContainer, appNativeAdFirst);
                    loadAd(secondAdContainer, appNativeAdSecond);
                }
            });
        }

        // Load label data from database and then attach SingleSend layout to Activity layout
        new GetLabelDataFromDB().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen counts as a new view.
        TrackScreen.now(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad resources are released on each pause, but onResume does not reload them; they load
        // again only through loadAd, in onCreate or after a save.
        if(appNativeAdFirst != null) {
            appNativeAdFirst.releaseResources();
        }
        if(appNativeAdSecond != null) {
            appNativeAdSecond.releaseResources();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the activity only once the exit ad
        // listener calls finish.
        if(activityExitAd != null) {
            activityExitAd.show(AddPhoneNumberActivity.this);
        }
    }

    private final ActivityExitAdListener activityExitAdListener = new ActivityExitAdListener() {
        @Override
        public void onReadyToFinishActivity() {
            // This callback is the only place in this class that calls finish.
            AddPhoneNumberActivity.this.finish();
        }
    };

    /**
     * Clears the container, inflates a fresh native banner layout into it, lets the ad find its
     * widgets in that layout, then loads the ad 125 ms later. fetchViewWidgets must follow addView
     * so that the widgets exist. Nothing happens if the container is null.
     */
    private void loadAd(final ViewGroup parentView, final AppNativeAd appNativeAd) {
        if(parentView != null) {
            parentView.removeAllViews();
            parentView.addView(LayoutInflater.from(parentView.getContext()).inflate(R.layout.dynamic_native_banner_ad, null));
            appNativeAd.fetchViewWidgets();

            // Load the ad after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(appNativeAd != null) {
                        appNativeAd.load();
                    }
                }
            }, 125);
        }
    }

    /**
     * Reads the label off the UI thread, then on the UI thread hands it to the form and attaches
     * the form to contentContainer. A null result leaves the content area empty, with no form
     * shown.
     */
    private class GetLabelDataFromDB extends AsyncTask<Void, Void, LabelData> {

        @Override
        protected LabelData doInBackground(Void... voids) {
            // A new AppDB is made for each call, and labelId is passed as the index, so a -1 from
            // a missing extra goes straight into the lookup.
            return new AppDB(AddPhoneNumberActivity.this).getLabelAtIndex(labelId);
        }

        @Override
        protected void onPostExecute(LabelData labelData) {
            super.onPostExecute(labelData);

            if(labelData != null) {
                singleSend.setLabel(labelData);
                singleSend.attachView(contentContainer);
            }
        }
    }

    private void updateMobileNumber() {
        // Writes the form's number, owner, label id and tel code over the record whose id is
        // itemRecordId.
        PhoneData phoneData = singleSend.getPhoneData();

        if(itemRecordId != -1) {
            // The number and the owner must each be longer than 3 characters. For example, the
            // number "123" fails, shows "Invalid info." and leaves the database untouched.
            if(phoneData.getNumber().length() > 3 && phoneData.getOwner().length() > 3) {
                AppDB db = new AppDB(this);
                db.updatePhoneRecord(phoneData.getNumber(), phoneData.getOwner(), phoneData.getLabelId(),
                        phoneData.getTelCode(), itemRecordId);

                new ActionStatusSnackbar().show(rootViewLayout, true, "Data Updated");
            } else {
                new ActionStatusSnackbar().show(rootViewLayout, false, "Invalid info.");
            }
        } else {
            new ActionStatusSnackbar().show(rootViewLayout, false, "Invalid label selected.");
            MakeLog.error(TAG, "Can't save record because of invalid labelId");
        }
    }

    private void addMobileNumber() {
        // Inserts a new phone under labelId from the intent, using the form's number, owner and
        // tel code. It applies the same length check as updateMobileNumber, so a 4-character
        // number with a 4-character owner passes.
        PhoneData phoneData = singleSend.getPhoneData();

        if(labelId != -1) {
            if(phoneData.getNumber().length() > 3 && phoneData.getOwner().length() > 3) {
                AppDB db = new AppDB(this);
                db.addPhone(labelId, phoneData.getNumber(), phoneData.getOwner(), phoneData.getTelCode());

                new ActionStatusSnackbar().show(rootViewLayout, true, "Added Successfully");
            } else {
                new ActionStatusSnackbar().show(rootViewLayout, false, "Invalid info.");
            }
        } else {
            new ActionStatusSnackbar().show(rootViewLayout, false, "Invalid label selected.");
            MakeLog.error(TAG, "Can't save record because of invalid labelId");
        }
    }
}
