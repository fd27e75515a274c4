/*
 * Shows the stored labels as a scrolling list and lets the user add, edit and delete them.
 * onCreateView wires the list, the adapter and the add button, and onResume starts GetFromDB to
 * load labels from AppDB into contentModalArrayList. The add dialog and the adapter both report
 * through onItemActionListener. Its handlers write to AppDB and then run GetFromDB again, so the
 * list is always rebuilt from the database rather than patched in place. Touches on the list are
 * also passed to a GestureDetector built on the RecyclerView.
 */
package com.welvotor.sendsdirect.fragments.main_activity_adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.adapters.ContentAdapter;
import com.welvotor.sendsdirect.adapters.ContentModal;
import com.welvotor.sendsdirect.adapters.ContentType;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.ui_dialogs.AddLabelDialog;
import com.welvotor.sendsdirect.ui_popups.listeners.OnItemActionListener;
import com.welvotor.sendsdirect.utils.GestureListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class LabelManagerFragment extends Fragment {

    private View mainView;
    /**
     * The adapter holds this same list object. After onCreateView it is only cleared and refilled,
     * never reassigned, so notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<ContentModal> contentModalArrayList;
    private RecyclerView recyclerView;
    private ContentAdapter contentAdapter;
    /**
     * Built in onCreateView and fed every event that onRecyclerViewItemTouchListener intercepts.
     * The listener dereferences it, so it must exist before the listener is added.
     */
    private GestureDetector gestureDetector;

    private FloatingActionButton floatingActionButton;

    public LabelManagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_label_manager, container, false);
        recyclerView = mainView.findViewById(R.id.recycler_view);
        floatingActionButton = mainView.findViewById(R.id.fab_btn);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new label comes back through onItemActionListener.onAdd, which inserts it
                // and reloads the list.
                new AddLabelDialog(v.getContext())
                        .setDialogTitle("Add Label")
                        .setUsageType(false)
                        .setOnItemActionListener(onItemActionListener)
                        .show();
            }
        });

        // The list starts empty, so the first frame shows no rows until GetFromDB's onPostExecute
        // fills it after onResume.
        contentModalArrayList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        gestureDetector = new GestureDetector(getActivity(), new GestureListener(recyclerView));
        recyclerView.addOnItemTouchListener(onRecyclerViewItemTouchListener);

        // The adapter gets the list reference itself. GetFromDB later mutates that list instead of
        // handing over a new one.
        contentAdapter = new ContentAdapter(contentModalArrayList);
        contentAdapter.setOnItemActionListener(onItemActionListener);
        recyclerView.setAdapter(contentAdapter);

        contentAdapter.notifyDataSetChanged();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackScreen.now(getContext());

        // Reloads on every resume, so the list also picks up label changes made while this
        // fragment was not showing.
        new GetFromDB().execute();
    }

    /**
     * Builds the rows off the main thread, then puts them in contentModalArrayList and tells the
     * adapter in onPostExecute, which runs back on the main thread.
     */
    private class GetFromDB extends AsyncTask<Void, Void, Void> {

        /**
         * A per-task buffer filled on the background thread. The adapter's own list is touched
         * only in onPostExecute on the main thread, so the adapter never sees a half-built list.
         */
        private final ArrayList<ContentModal> rows = new ArrayList<>();

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // When no adapter exists the loaded rows are dropped and the list is left untouched.
            if (contentAdapter != null) {
                contentModalArrayList.clear();
                contentModalArrayList.addAll(rows);
                contentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadLabelsFromDatabase(rows);
            return null;
        }
    }

    /**
     * Rebuilds the row list from the stored labels. Each label becomes a label row followed by a
     * divider. After every fifth label an ad and a divider are added. The list always ends with an
     * ad, a divider and the end-of-labels row. With 7 labels that is 7*2 + 2 + 3 = 19 rows. With
     * no labels the list holds a single no-labels row instead.
     */
    private void loadLabelsFromDatabase(ArrayList<ContentModal> rows) {

        // If onCreateView has not yet created the list, nothing is read, rows stays empty and the
        // adapter is not changed.
        if (contentModalArrayList != null) {
            ArrayList<LabelData> labelDataArrayList = new AppDB(getContext()).getLabels();
            if (labelDataArrayList.size() > 0) {

                int sequence = 0;

                for (LabelData labelData : labelDataArrayList) {

                    // The count starts at 1, so an ad follows the 5th, 10th, and so on. With 12
                    // labels, ads come after labels 5 and 10, plus the trailing one.
                    sequence++;

                    rows.add(new ContentModal(ContentType.CONTENT_LABEL, labelData.getLabelId(), labelData.getLabelText()));
                    rows.add(new ContentModal(ContentType.CONTENT_DIVIDER));

                    if (sequence % 5 == 0){
                        rows.add(new ContentModal(ContentType.CONTENT_NATIVE_AD_BANNER_SIZE));
                        rows.add(new ContentModal(ContentType.CONTENT_DIVIDER));
                    }
                }

                // The trailing ad is added even when the count is a multiple of 5. With 5 labels
                // there is an ad after label 5 and another here, giving 5*2 + 2 + 3 = 15 rows.
                rows.add(new ContentModal(ContentType.CONTENT_NATIVE_AD_BANNER_SIZE));
                rows.add(new ContentModal(ContentType.CONTENT_DIVIDER));
                rows.add(new ContentModal(ContentType.CONTENT_END_OF_LABELS));
            } else {
                rows.add(new ContentModal(ContentType.CONTENT_NO_LABELS));
            }
        }
    }

    private final RecyclerView.OnItemTouchListener onRecyclerViewItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning false leaves every event with the RecyclerView and its rows, so scrolling
            // and row clicks keep working while the detector only observes.
            gestureDetector.onTouchEvent(e);
            return false;
        }

        // Because interception never returns true, the RecyclerView does not route events here.
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Shared by the add dialog and the adapter. Each handler casts newItem to LabelData, so
     * callers must pass one. onAdd uses only the text, onDelete only the id, and onUpdate both.
     */
    private final OnItemActionListener onItemActionListener = new OnItemActionListener() {
        @Override
        public void onAdd(Object newItem) {

            // The insert runs on the calling thread. Only the reload after it goes through
            // GetFromDB.
            AppDB appDB = new AppDB(getContext());
            appDB.addLabel(((LabelData) newItem).getLabelText());

            new GetFromDB().execute();
        }

        @Override
        public void onUpdate(Object newItem) {

            // Update the label in the Database in Background
            new UpdateRecordInDB().execute((LabelData) newItem);
        }

        @Override
        public void onDelete(Object newItem) {
            // Delete the label from the Database in Background
            new DeleteRecordFromDB().execute(((LabelData) newItem).getLabelId());
        }
    };

    /**
     * Writes one edited label off the main thread. The reload is started from onPostExecute, so it
     * runs only after the update has finished.
     */
    private class UpdateRecordInDB extends AsyncTask<LabelData, Void, Void> {
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            new GetFromDB().execute();
        }

        @Override
        protected Void doInBackground(LabelData... params) {

            // Only the first argument is used; onUpdate always passes exactly one label.
            LabelData newLabelData = params[0];

            new AppDB(getContext()).updateLabel(newLabelData.getLabelText(), newLabelData.getLabelId());
            return null;
        }
    }

    // Delete the label from the Database in Background
    private class DeleteRecordFromDB extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // After deleting the label from the Database, get the remaining labels
            new GetFromDB().execute();
        }

        /**
         * params[0] is the label id passed by onDelete, unboxed from Integer for deleteLabel.
         */
        @Override
        protected Void doInBackground(Integer... params) {

            // Delete the label from the Database with this label Id
            new AppDB(getContext()).deleteLabel(params[0]);
            return null;
        }
    }
}
