package com.welvotor.sendsdirect.fragments.main_activity_adapter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotor.sendsdirect.AddPhoneNumberActivity;
import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.adapters.ContentAdapter;
import com.welvotor.sendsdirect.adapters.ContentModal;
import com.welvotor.sendsdirect.adapters.ContentType;
import com.welvotor.sendsdirect.app_ads.admob_ads.FullScreenAd;
import com.welvotor.sendsdirect.app_ads.listeners.FullScreenAdNotifyListener;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.structure.CountryData;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.structure.PhoneData;
import com.welvotor.sendsdirect.ui_popups.PopupChooseLabel;
import com.welvotor.sendsdirect.ui_popups.PopupSetMessage;
import com.welvotor.sendsdirect.ui_popups.listeners.OnItemActionListener;
import com.welvotor.sendsdirect.utils.ActionStatusSnackbar;
import com.welvotor.sendsdirect.utils.GestureListener;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.welvotor.sendsdirect.utils.SendMessage;
import com.welvotor.sendsdirect.view_adapters.listeners.SearchResultSelectionListener;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Bulk-send tab: lists the phones of a chosen label with ads between them and sends WhatsApp links
 * through a full screen ad gate.
 */
public class BulkSendFragment extends Fragment {

    // views and full screen ad
    private View mainView;
    private RecyclerView recyclerView;
    private FullScreenAd fullScreenAd;

    // gesture detection for RecyclerView touches
    private GestureDetector gestureDetector;

    // floating buttons for setting the message and adding a phone number
    private FloatingActionButton setMsgFAB, addPhoneFAB;

    // label title display TextView in header
    private TextView labelTextView;

    // select a target label to get all phone numbers saved in
    // that label, and display those in the recyclerView container
    private MaterialCardView selectLabelCV;
    /**
     * Null until a label is picked in the popup; a label ID of -1 means no real label.
     */
    private LabelData labelData;

    // content adapter and arraylist
    // and database holder arraylists
    private final ArrayList<ContentModal> contentModalArrayList = new ArrayList<>();
    /**
     * Filled lazily on the background thread, and only the first time it is empty.
     */
    private final ArrayList<CountryData> countryDataArrayList = new ArrayList<>();
    private ContentAdapter contentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }// end of onCreate method


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        mainView = inflater.inflate(R.layout.fragment_bulk_send, container, false);

        // set message pop-up
        setMsgFAB = mainView.findViewById(R.id.fab_set_msg_btn);

        // add phone number page display
        addPhoneFAB = mainView.findViewById(R.id.fab_add_phone_btn);

        // select label pop-up
        selectLabelCV = mainView.findViewById(R.id.select_label);

        // label title display TextView in header
        labelTextView = mainView.findViewById(R.id.target_label_title);

        // phone numbers display container
        recyclerView = mainView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        contentAdapter = new ContentAdapter(contentModalArrayList);
        contentAdapter.setOnItemActionListener(onItemActionListener);
        contentAdapter.setFullScreenAdNotifyListener(fullScreenAdNotifyListener);
        recyclerView.setAdapter(contentAdapter);

        // initialize gesture detector
        gestureDetector = new GestureDetector(
                getActivity(),
                new GestureListener(recyclerView)
        );
        // add onItemTouchListener to RecyclerView
        recyclerView.addOnItemTouchListener(onRecyclerViewItemTouchListener);

        // The ad is loaded after a one second delay rather than straight away while the view is
        // being built.
        fullScreenAd = new FullScreenAd(getContext());
        fullScreenAd.setFullScreenAdNotifyListener(fullScreenAdNotifyListener);
        // load the ad after a 1 sec delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenAd.load();
            }
        }, 1000);

        selectLabelCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupChooseLabel(v.getContext())
                        .setSearchResultSelectionListener(searchResultSelectionListener)
                        .show(v);
            }
        });

        setMsgFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the popup menu
                new PopupSetMessage(v.getContext()).show();
            }
        });

        addPhoneFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a real label is selected, since the new phone needs a
                // label ID.
                if(labelData != null && labelData.getLabelId() != -1){
                    // start AddPhoneNumberActivity
                    Intent intent = new Intent(
                            v.getContext(),
                            AddPhoneNumberActivity.class
                    );
                    intent.putExtra("label_id", labelData.getLabelId());
                    v.getContext().startActivity(intent);
                }
            }
        });

        return mainView;
    }// end of onCreateView method


    // country resources are not loaded. so load those from resources
    // if they are not already loaded.
    private boolean shouldFetchCountryResources(){
        // True only while the list is empty, so the resources are read at most once unless reading
        // fails.
        return (countryDataArrayList.size() <= 0);
    }
    private void fetchCountryResources(){
        if(getContext() != null){
            String[] countryTitles = getContext().getResources().getStringArray(
                    R.array.countries_title
            );
            String[] countryTelCodes = getContext().getResources().getStringArray(
                    R.array.countries_tel_code
            );
            TypedArray countryFlags = getContext().getResources().obtainTypedArray(
                    R.array.countries_flag
            );

            // generate array list
            for(int index = 0; index < countryTitles.length; index++){
                countryDataArrayList.add(new CountryData(
                        countryTitles[index],
                        countryTelCodes[index],
                        countryFlags.getResourceId(index, 0)
                ));
            }// end of generating list

            // recycle resources
            countryFlags.recycle();
        }
    }// end of fetchCountryResources method
    // find and return matched country data
    private CountryData getMatchedCountry(String targetTelCode){
        // Both codes are trimmed before comparing, so stray spaces in stored codes still match;
        // the first match wins.
        for(int i = 0; i < countryDataArrayList.size(); i++){
            CountryData countryData = countryDataArrayList.get(i);
            String countryTelCode = countryData.getTelCode().trim();
            if(countryTelCode.equals(targetTelCode.trim())){
                // match is found in the data list
                return countryData;
            }// end of if current data matches target
        }// end of iterating over the list

        // list doesn't have a matching telephone code. return null
        return null;
    }

    private void openWALink(String targetWALink, String message){
        // A null message blocks sending and shows a snackbar instead of opening WhatsApp.
        if(message != null){
            // a custom message is set by the user to send automatically
            // add the message at the end of WhatsApp API link
            String customizedWALink = SendMessage.getWALinkWithMessage(
                    targetWALink,
                    message
            );

            // open WhatsApp for the message sending
            SendMessage.openWhatsApp(getContext(), customizedWALink);
        }
        else{
            // no message set
            new ActionStatusSnackbar().show(
                    mainView,
                    false,
                    "No Message set."
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }// end of onPause method

    @Override
    public void onResume() {
        super.onResume();
        TrackScreen.now(getContext());
        // Reloads on every resume so phones added in AddPhoneNumberActivity appear when the user
        // comes back.
        loadPhoneNumbers();
    }// end of onResume method

    // if a label is selected, load the phone numbers list
    // stored in that label
    private void loadPhoneNumbers(){
        if(labelData != null && labelData.getLabelId() != -1){
            new GetPhoneNumbersFromDB().execute(labelData.getLabelId());
        }
    }


    //database section
    //contents getter task
    private class GetPhoneNumbersFromDB extends AsyncTask<Integer, Void, Boolean>{

        // rows built off the main thread, handed to the adapter's list in onPostExecute
        private final ArrayList<ContentModal> rows = new ArrayList<>();

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);

            // False means the label has no phones: the list becomes a single empty-state item
            // carrying the label ID.
            if(res){
                contentModalArrayList.clear();
                contentModalArrayList.addAll(rows);
                contentAdapter.notifyDataSetChanged();
            }
            else{
                // no phone number found. add a empty message type header
                // with the target label id
                contentModalArrayList.clear();
                contentModalArrayList.add(new ContentModal(
                        ContentType.CONTENT_NO_PHONE_NUMBERS,
                        labelData.getLabelId()
                ));
                // refresh adapter
                contentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            // Stays false for an empty label, which selects the empty-state branch in
            // onPostExecute.
            Boolean res = false;

            // database instance
            AppDB appDB = new AppDB(getContext());

            // array list holder and fetch all phone numbers
            // of a label from database
            ArrayList<PhoneData> labelPhoneDataArrayList = appDB.getPhoneNumbersOfLabel(
                    integers[0]
            );

            // the label might not have any phone numbers.
            // check for null and non zero size
            if(labelPhoneDataArrayList != null && labelPhoneDataArrayList.size() > 0){

                // generate all country data if not loaded
                if(shouldFetchCountryResources()){
                    // if not loaded, then load now
                    fetchCountryResources();
                }

                // counts added entries to place an ad after every three
                int multipleEntrySeparator = 0;

                for(PhoneData data : labelPhoneDataArrayList){

                    // a phone number object
                    // get the matched country
                    CountryData matchedCountry = getMatchedCountry(data.getTelCode());

                    // Phones whose tel code has no country are skipped silently and are not
                    // counted toward ad placement.
                    if(matchedCountry != null){

                        // the telephone code has a matching country
                        // count the entry for placing ads in the list
                        multipleEntrySeparator++;

                        // phone number record
                        rows.add(
                                new ContentModal(
                                        ContentType.CONTENT_PHONE_NUMBER,
                                        data.getRecordId(),
                                        data.getLabelId(),
                                        data.getOwner(),
                                        data.getNumber(),
                                        matchedCountry.getFlagDrawableId(),
                                        data.getTelCode(),
                                        matchedCountry.getTitle()
                                )
                        );
                        // end of adding phone number records to content list

                        // add a separator line
                        rows.add(new ContentModal(
                                ContentType.CONTENT_DIVIDER
                        ));

                        // add an ad in every three user entries
                        if(multipleEntrySeparator == 3){
                            multipleEntrySeparator = 0;
                            // add ad in every 3 user entries
                            rows.add(new ContentModal(
                                    ContentType.CONTENT_NATIVE_AD_BANNER_SIZE
                            ));
                            // add a line spacing
                            rows.add(new ContentModal(
                                    ContentType.CONTENT_DIVIDER
                            ));
                        }
                        // end of ad adding operation

                    }// end of having a matching country

                }// end of iterating over list records

                // add an ad at the end of the list
                rows.add(new ContentModal(
                        ContentType.CONTENT_NATIVE_AD_BANNER_SIZE
                ));
                // add a line for spacing
                rows.add(new ContentModal(
                        ContentType.CONTENT_DIVIDER
                ));

                // finally add the closing item with the label id
                rows.add(new ContentModal(
                        ContentType.CONTENT_END_OF_PHONE_NUMBERS,
                        labelData.getLabelId()
                ));
                // data is ready for the operation
                res = true;

            }// end of null and zero size checking of phone-labels

            return res;
        }// end of doInBackground method
    }// end of GetPhoneNumbersFromDB inner class


    // delete a row from database
    private class DeleteRecordFromDB extends AsyncTask<Integer, Void, Void>{

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Runs on its own task; any refresh must wait for it or may still see the deleted row.
            new AppDB(getContext()).deletePhoneRecord(integers[0]);
            return null;
        }
    }


    // OnItemActionListener capturing actions from
    // RecyclerView contents
    private final OnItemActionListener onItemActionListener = new OnItemActionListener() {

        @Override
        public void onDelete(Object o) {
            // a number should be deleted and the passed PhoneData
            // tells which number to process
            new DeleteRecordFromDB().execute(
                    ((PhoneData) o).getRecordId()
            );
            // Called right away, not after DeleteRecordFromDB finishes.
            loadPhoneNumbers();
        }

        @Override
        public void onAdd(Object o) {
        }

        @Override
        public void onUpdate(Object o) {
        }

    };

    // Search Result selector Listener interface
    private final SearchResultSelectionListener searchResultSelectionListener = new SearchResultSelectionListener() {
        @Override
        public void onSelect(Object onSelectData) {
            if(onSelectData != null){
                // a label is selected. keep its data
                labelData = (LabelData) onSelectData;

                // this is not a empty record. a label is selected
                if(labelData.getLabelId() != -1){
                    // set the label title on TextView
                    labelTextView.setText(labelData.getLabelText());
                    // fetch the phone records of this label from database
                    new GetPhoneNumbersFromDB().execute(labelData.getLabelId());
                }// end of checking the label data is empty
            }
        }
    };


    // full screen ad listener for making a proper relationship
    // between ad loader and ad insertion
    private final FullScreenAdNotifyListener fullScreenAdNotifyListener = new FullScreenAdNotifyListener() {

        @Override
        public void onBtnTap(String waLink, String message) {
            // the button on which a click triggers a full screen ad
            MakeLog.info("FullScreenAdNotifyListener", "onBtnTap");

            // An ad is considered only after enough taps have opened links directly; every other
            // tap raises the counter and opens the link.
            if(fullScreenAd.isThresholdReached()){
                // threshold is reached of ignored button taps
                // reset its ignoring counter
                fullScreenAd.resetTapCounter();

                // reset tap done. make sure to show the ad
                if(fullScreenAd.shouldShowAd()){
                    // the ad is loaded. show this ad
                    fullScreenAd.show(getActivity(), waLink, message);
                }
                else{
                    // ad is not ready. load a new ad
                    fullScreenAd.load();
                    // open link now without waiting
                    openWALink(waLink, message);
                }
            }
            else{
                // the threshold is not reached so don't ignoring
                // this tap. raise the tap counter
                fullScreenAd.raiseTapCounter();
                // open using default function
                openWALink(waLink, message);
            }// end of ignoring the button tap

        }// end of onBtnTap method

        @Override
        public void onAfterAdShow(String waLink, String message) {
            MakeLog.info("FullScreenAdNotifyListener", "onAfterAdShow");
            // the ad was shown. load a new ad and open the link
            fullScreenAd.load();
            openWALink(waLink, message);
        }// end of onAfterAdShow method

        @Override
        public void onFailedToLoad() {
            MakeLog.info("FullScreenAdNotifyListener", "onFailedToLoad");
            // retry loading the ad after 5 sec
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            fullScreenAd.load();
                        }
                    }, 5000
            );
        }// end of onFailedToLoad method

    };


    // RecyclerView touch listener that passes touch events
    // to the gesture detector
    private final RecyclerView.OnItemTouchListener onRecyclerViewItemTouchListener = new RecyclerView.OnItemTouchListener() {

        // Passes each touch to the gesture detector and returns false, so the RecyclerView and its
        // items still get every event.
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // pass the event to the gesture detector
            gestureDetector.onTouchEvent(e);

            // return false so the event is not intercepted
            return false;
        }// end of onInterceptTouchEvent

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    };

}
