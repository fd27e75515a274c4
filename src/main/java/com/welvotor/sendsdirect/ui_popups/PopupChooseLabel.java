/*
 * Shows a drop-down list of the labels read from AppDB at the moment show() is called, so each
 * opening reflects the current labels. An empty list still opens the popup, with its title changed
 * to "No Label found". A tap hands the LabelData at that position to the selection listener and
 * closes the popup, which is 80% of the display width and dims the screen behind it.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.utils.DimPopupWindow;
import com.welvotor.sendsdirect.utils.ScreenParams;
import com.welvotor.sendsdirect.view_adapters.listeners.SearchResultSelectionListener;

import java.util.ArrayList;

/**
 * Lists the stored labels; a tap hands the chosen label to the listener.
 */
public class PopupChooseLabel {
    private final Context context;
    private PopupWindow popupWindow;
    private SearchResultSelectionListener searchResultSelectionListener;

    public PopupChooseLabel(Context context) {
        this.context = context;
    }

    /**
     * Returns this so it can be chained before show().
     */
    public PopupChooseLabel setSearchResultSelectionListener(SearchResultSelectionListener searchResultSelectionListener) {
        this.searchResultSelectionListener = searchResultSelectionListener;
        return this;
    }

    public void show(View anchorView) {
        // Read fresh on each show() and kept final, so the click handler picks from the same list
        // the adapter shows.
        final ArrayList<LabelData> labels = new AppDB(context).getLabels();

        View view = LayoutInflater.from(context).inflate(R.layout.popup_choose_item, null);
        ((TextView) view.findViewById(R.id.popup_title)).setText(labels.isEmpty() ? "No Label found" : "Choose Label");
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<LabelData>(context, android.R.layout.simple_list_item_1, labels) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds; the default
                // toString() text is replaced with the label's text.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getLabelText());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (searchResultSelectionListener != null) {
                    // position indexes labels directly because the adapter shows them in list
                    // order.
                    searchResultSelectionListener.onSelect(labels.get(position));
                }
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, (int) (ScreenParams.getDisplayWidthPixels(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchorView);
        DimPopupWindow.dimBehind(popupWindow);
    }
}
